package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 筛选分类项
 * @param name 分类名称
 * @param itemId 分类ID
 */
data class FilterCategory(
    @SerializedName("value")
    val itemId: String = "",
    @SerializedName("key")
    val name: String = "",
    @SerializedName("url")
    val url: String = ""
)
