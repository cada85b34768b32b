package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 衣柜中的衣服图片
 */
data class WardrobeClothesImage(
    /**
     * 图片url地址
     */
    @SerializedName("url")
    val url: String? = null,
    /**
     * 图片key
     */
    @SerializedName("key")
    val key: String? = null,
    /**
     * 宽度
     */
    @SerializedName("width")
    val width: Float = 1f,
    /**
     * 高度
     */
    @SerializedName("height")
    val height: Float = 1f
) : Serializable
