package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 衣柜中的衣服的item中的图片信息
 */
data class WardrobeClothesItemImage(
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
