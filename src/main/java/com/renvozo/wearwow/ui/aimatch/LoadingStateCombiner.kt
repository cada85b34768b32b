/*
 * Merges the loading flag, refresh flag and card list into the triple consumed by the
 * loading-state collector.
 */
package com.renvozo.wearwow.ui.aimatch

import com.renvozo.wearwow.data.model.PersonalWardrobeItem

/**
 * isFullShow：showLoading 或 refreshing 时为 true，显示加载蒙层
 * isSimpleLoading：showLoading 且列表为空时为 true（首次加载）
 */
internal class LoadingStateCombiner {
    /**
     * Example: showLoading=false and refreshing=true give (true, false, cards), so the overlay
     * shows the simple-loading view.
     */
    suspend operator fun invoke(showLoading: Boolean, refreshing: Boolean, cards: List<PersonalWardrobeItem>): Triple<Boolean, Boolean, List<PersonalWardrobeItem>> =
        Triple(showLoading || refreshing, showLoading && cards.isEmpty(), cards)
}
