/*
 * Tracks one category's paged clothes list together with its loading flags and totals. isAllLoaded
 * judges completion from the API total when one is set, otherwise from the category's own count.
 * reset puts every field back to its starting value so loading can begin again at page 1.
 */
package com.renvozo.wearwow.ui.closet.model

import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.ClosetClothesItem

/**
 * 分类区块数据类
 * 独立存储每个分类的分页状态和数据
 */
data class CategorySectionData(
    val category: ClosetCategoryInfo,
    
    /** 当前加载的页码 */
    var currentPage: Int = 1,
    
    /** 该分类下加载的数据列表 */
    val clothesList: MutableList<ClosetClothesItem> = mutableListOf(),
    
    /** 是否正在预加载 */
    var isPreLoading: Boolean = false,
    
    /** 是否正在加载 */
    var isLoading: Boolean = false,
    
    /** 是否还有更多数据 */
    var hasMoreData: Boolean = true,

    /** 接口返回的列表总数 */
    var apiTotal: Int? = null
) {
    /**
     * 判断是否全部加载完成。
     * 优先按接口 total 与已加载数量比较；未返回 total 时按 ClosetCategoryInfo.count 比较。
     */
    fun isAllLoaded(): Boolean {
        // Copied into a local so the null check smart-casts, which the mutable property would not
        // allow.
        val total = apiTotal
        return if (total != null) {
            // With apiTotal 20 and 20 items loaded, this returns true even if category.count is
            // 25.
            clothesList.size >= total
        } else {
            clothesList.size >= category.count
        }
    }
    
    /**
     * 重置数据
     */
    fun reset() {
        currentPage = 1
        clothesList.clear()
        isPreLoading = false
        isLoading = false
        hasMoreData = true
        apiTotal = null
    }
}
