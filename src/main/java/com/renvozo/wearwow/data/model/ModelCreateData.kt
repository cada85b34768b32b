/*
 * Holds the server's reply to creating a model: its id, image URL, check status and check-failure
 * strings, with every field nullable.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class ModelCreateData(
    @SerializedName("model_id")
    val modelId: String? = null,
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("check_status")
    val checkStatus: String? = null,
    @SerializedName("check_fail")
    val checkFail: List<String>? = null
)
