/*
 * Row types for the mixed closet list: section headers with name and count, clothing entries, and
 * one shared footer.
 */
package com.renvozo.wearwow.ui.closet.model

/**
 * 衣橱衣物列表项（支持头部和内容的混合列表）
 */
sealed class ClothingListItem {
    data class Header(val subCategoryName: String, val count: Int, val sectionIndex: Int = 0) : ClothingListItem()
    data class Item(val clothing: ClothingItem) : ClothingListItem()
    object Footer : ClothingListItem()
}
