/*
 * Gson-mapped record for one image, with each property bound to a JSON key of the same name.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ClothesDetailImage(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("key")
    val key: String = "",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("ext")
    val ext: String = ""
)
