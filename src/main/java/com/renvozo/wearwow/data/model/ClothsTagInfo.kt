package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 服饰标签目录
 * @param id 目录id
 * @param name 目录名
 * @param count 数量
 * @param picture 目录图片
 * @param cagteorys 子目录
 * */
data class ClothsTagInfo(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("url")
    val picture: String = "",

    @SerializedName("items")
    val items: List<ClothsTagItemInfo>? = null,

    @SerializedName("children")
    val cagteorys: List<ClothsTagInfo>? = null
)
