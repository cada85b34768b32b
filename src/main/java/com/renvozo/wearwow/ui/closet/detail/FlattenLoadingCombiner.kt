/*
 * Merges four standby-card loading flags into one loading flag for the flatten overlay.
 */
package com.renvozo.wearwow.ui.closet.detail

/** 变平铺 loading：任一状态为 true 则显示遮罩 */
internal class FlattenLoadingCombiner {
    suspend operator fun invoke(
        upStandbyPlayingCard1Preview: Boolean,
        upStandbyPlayingCard2Rec: Boolean,
        downStandbyPlayingCard2Preview: Boolean,
        downStandbyPlayingCard1Rec: Boolean,
    ): Boolean = upStandbyPlayingCard1Preview || upStandbyPlayingCard2Rec ||
        downStandbyPlayingCard2Preview || downStandbyPlayingCard1Rec
}
