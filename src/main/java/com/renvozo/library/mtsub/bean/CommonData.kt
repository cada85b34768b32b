/*
 * Maps a status reply's numeric code, error code and message for Gson.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so absent keys stay zero or empty.
 */
data class CommonData(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("error_code")
    var error_code: String = "",
    @SerializedName("message")
    var message: String = ""
)
