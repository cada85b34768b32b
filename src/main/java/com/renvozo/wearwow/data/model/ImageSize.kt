/*
 * Holds an image's width and height, mapped from JSON keys by Gson.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Missing dimensions stay zero.
 */
data class ImageSize(
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
)
