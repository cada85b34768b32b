package com.renvozo.wearwow.ui.closet.model

/**
 * 子分类项
 */
data class SubCategoryItem(
    val id: String,
    val name: String,
    val parentCategoryId: String,  // 父分类 ID
    val isSelected: Boolean = false
)
