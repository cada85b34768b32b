/*
 * Row types for a paged outfit list: one entry per outfit, plus a single shared footer row.
 */
package com.renvozo.wearwow.ui.closet.model

import com.renvozo.wearwow.data.model.MatchOutfitItem

/**
 * 穿搭列表项（支持穿搭项和底部提示的混合列表，用于分页加载）
 */
sealed class OutfitListItem {
    data class Item(val outfit: MatchOutfitItem) : OutfitListItem()
    object Footer : OutfitListItem()
}
