/*
 * Holds one category's display fields and selected flag; isAll matches the id against the fixed
 * ID_ALL value.
 */
package com.renvozo.wearwow.ui.closet.model

/**
 * 分类项数据模型
 */
data class CategoryItem(
    val id: String,
    val name: String,
    val icon: String? = null,
    val count: Int = 0,
    val isSelected: Boolean = false
) {
    /**
     * 判断是否是"全部"分类
     */
    fun isAll(): Boolean {
        return id == ID_ALL
    }
    
    companion object {
        /**
         * "全部"分类的固定ID
         */
        const val ID_ALL = "all"
    }
}
