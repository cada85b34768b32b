/*
 * Gson reads an image URL, a title and a second image URL from snake_case keys into nullable
 * fields.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class AIInspModel(
    @SerializedName("img_url") val imgUrl: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("parse_img_url") val parseImgUrl: String? = null
)
