package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 标签项
 * @param id: 标签id
 * @param name: 标签名
 * @param emoji: 表情符号
 * @param imageUrl: 标签图片
 */
data class ClothsTagItemInfo(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("emoji")
    val emoji: List<String>? = null,

    @SerializedName("img")
    val imageUrl: String = ""
)
