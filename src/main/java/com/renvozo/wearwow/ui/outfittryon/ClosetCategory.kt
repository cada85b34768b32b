/*
 * Describes a closet tab and builds tab lists from server categories. fromCategoryInfoList reuses
 * the first category's name for the catch-all tab with rid -1, inserts the fixed outfit tab right
 * after it, and then keeps the remaining categories with their own rids.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.data.model.ClosetCategoryInfo

/**
 * 衣柜分类数据模型
 *
 * 用于表示分类tab，与 [ClosetCategoryInfo] 对应
 */
data class ClosetCategory(
    val name: String,
    val rid: Long,
    val isEmptyTab: Boolean = false
) {
    companion object {
        /** 套装tab的固定rid */
        const val OUTFIT_TAB_RID = -2L

        /**
         * 从 ClosetCategoryInfo 创建
         */
        fun fromCategoryInfo(info: ClosetCategoryInfo): ClosetCategory {
            return ClosetCategory(
                name = info.name,
                rid = info.rid,
                isEmptyTab = false
            )
        }

        /**
         * 创建套装tab（固定）
         */
        fun createOutfitTab(): ClosetCategory {
            return ClosetCategory(
                name = "套装",
                rid = OUTFIT_TAB_RID,
                isEmptyTab = true
            )
        }

        /**
         * 默认分类列表（空数据时使用）
         */
        fun createDefaultList(): List<ClosetCategory> = listOf(
            ClosetCategory(name = "全部", rid = -1),
            createOutfitTab()
        )

        /**
         * 从 API 分类列表创建，第一个的rid改为"全部"的标识，添加套装tab
         */
        fun fromCategoryInfoList(categories: List<ClosetCategoryInfo>): List<ClosetCategory> {
            // With no categories, the result holds only the outfit tab, unlike createDefaultList,
            // which also adds a catch-all tab.
            if (categories.isEmpty()) return listOf(createOutfitTab())

            val result = mutableListOf<ClosetCategory>()
            
            // 第0个位置：第一个分类，作为"全部"
            val firstItem = categories.first()
            result.add(ClosetCategory(
                name = firstItem.name,
                rid = -1, // 使用 -1 作为"全部"的标识
                isEmptyTab = false
            ))

            // 第1个位置：套装（紧挨着"全部"）
            result.add(createOutfitTab())

            // 第2个及以后：原来的分类
            result.addAll(categories.drop(1).map { fromCategoryInfo(it) })
            
            return result
        }
    }
}
