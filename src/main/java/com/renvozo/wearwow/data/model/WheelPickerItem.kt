/*
 * Builds a tree of wheel picker entries from closet categories. Each entry copies rid and name,
 * converts its children recursively, and keeps the source category in tag.
 */
package com.renvozo.wearwow.data.model

import java.io.Serializable

/**
 * 轮选控件项
 */
data class WheelPickerItem(
    val id: Long,
    val displayName: String,
    val children: List<WheelPickerItem>? = null,
    val tag: Any? = null  // 额外数据，如来源 ClosetCategoryInfo
) : Serializable {
    companion object {
        /** 从 ClosetCategoryInfo 转换，子分类递归转换 */
        fun from(category: ClosetCategoryInfo): WheelPickerItem = WheelPickerItem(
            id = category.rid,
            displayName = category.name,
            children = category.children?.map { from(it) },
            tag = category
        )

        /**
         * Maps each top-level category in order, so the result has the same length.
         */
        fun fromList(categories: List<ClosetCategoryInfo>): List<WheelPickerItem> =
            categories.map { from(it) }

    }
}
