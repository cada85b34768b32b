package com.renvozo.wearwow.ui.closet.model

/**
 * 二级显示分组
 */
data class ClothingGroup(
    val subCategory: SubCategoryItem,
    val items: List<ClothingItem>,
    val totalCount: Int
)
