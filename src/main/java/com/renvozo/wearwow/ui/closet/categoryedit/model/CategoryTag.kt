package com.renvozo.wearwow.ui.closet.categoryedit.model

/**
 * 分类标签（树结构节点）
 */
data class CategoryTag(
    val id: String,
    val name: String,
    val parentCategoryId: String,
    val isSystemPreset: Boolean = true, // true=系统预设，false=用户自定义
) {
    /** 系统预设不可删除，自定义标签可删除 */
    val canDelete: Boolean
        get() = !isSystemPreset
}
