package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 衣橱服装图片模型
 */
data class ClothImageModel(
    @SerializedName("img_url")
    val imgUrl: String = "",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("matting_url")
    val mattingUrl: String = ""
)
