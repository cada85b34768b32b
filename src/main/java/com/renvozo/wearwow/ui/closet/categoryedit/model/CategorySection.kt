/*
 * A titled group of tags, keyed by a string id for list diffing.
 */
package com.renvozo.wearwow.ui.closet.categoryedit.model

data class CategorySection(
    val id: String,
    val name: String,
    val categoryRid: Long = 0L, // 用于新增标签时传递
    val tags: List<CategoryTag>,
)
