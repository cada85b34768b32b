/*
 * Gson-mapped result that pairs a response body of any type with its numeric status code and
 * OkHttp headers.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import okhttp3.Headers

data class AgentData(
    @SerializedName("data") var data: Any,
    @SerializedName("statusCode") var statusCode: Number,
    @SerializedName("header") var header: Headers?
)
