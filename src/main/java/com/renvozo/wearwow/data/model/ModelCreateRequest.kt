/*
 * Request body that carries an image URL and an integer action, with Gson field names.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class ModelCreateRequest(
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("action") val action: Int
)
