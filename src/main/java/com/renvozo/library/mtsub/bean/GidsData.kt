/*
 * Gson response envelope with a status code, an error code, a message and an optional list of gid,
 * uid and purchase-token entries.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class GidsData(
    @SerializedName("data")
    var data: List<ListData>? = null,
    @SerializedName("code")
    var code: Int,
    @SerializedName("error_code")
    var error_code: String,
    @SerializedName("message")
    var message: String,
) {
    data class ListData(
        @SerializedName("gid")
        var gid: String? = null,
        @SerializedName("uid")
        var uid: String? = null,
        @SerializedName("purchase_token")
        var purchase_token: String? = null
    )
}
