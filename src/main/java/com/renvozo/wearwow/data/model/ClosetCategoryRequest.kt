package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 衣橱分类查询请求参数
 */
data class ClosetCategoryRequest(
    @SerializedName("category_ids")
    val categoryIds: List<Int> = emptyList(),
    @SerializedName("tag_ids")
    val tagIds: List<Int> = emptyList(),
    @SerializedName("status")
    val status: List<Int> = emptyList(),
    @SerializedName("sort")
    val sort: Int = 1,
    @SerializedName("source")
    val source: String = "closet"
)
