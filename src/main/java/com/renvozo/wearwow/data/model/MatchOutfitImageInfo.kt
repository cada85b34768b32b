package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * 搭配单品图片信息
 */
data class MatchOutfitImageInfo(
    @SerializedName("url") val url: String = "",
    @SerializedName("key") val key: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("ext") val ext: String = ""
)
