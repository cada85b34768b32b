/*
 * Reply payload for a page call, serialized by Gson as handler, meta and response, where response
 * defaults to an empty map.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

data class WebViewResult(
    @SerializedName("handler") var handleCode: String,
    @SerializedName("meta") val meta: Meta,
    @SerializedName("response") val response: Any = emptyMap<Any, Any>()
)
