package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 衣橱分类信息的数据类
 *
 * - children: 子分类列表
 */
data class ClosetCategoryInfo(
    @SerializedName("rid")
    val rid: Long = 0L,
    @SerializedName("prid")
    val prid: Long = 0L,
    @SerializedName("tid")
    val tid: Long = 0L,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("value")
    val value: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("multi")
    val multi: Int = 1,
    @SerializedName("custom")
    val custom: Boolean = false,
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("children")
    val children: List<ClosetCategoryInfo>? = null
) : Serializable
