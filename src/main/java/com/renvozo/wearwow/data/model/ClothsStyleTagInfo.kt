package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 标签目录
 * @param id: 目录id
 * @param name: 目录名
 * @param items 标签项
 * */
data class ClothsStyleTagInfo(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("category")
    val name: String? = null,

    @SerializedName("items")
    val items: List<ClothsTagItemInfo>? = null
)
