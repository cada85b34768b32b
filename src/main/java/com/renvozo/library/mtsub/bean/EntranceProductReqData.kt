/*
 * Gson request body for entrance products by entrance_id; platform and the two flags are body
 * fields, so equals and copy ignore them.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class EntranceProductReqData(
    @SerializedName("app_id")
    var app_id: Long,

    @SerializedName("entrance_id")
    var entrance_id: String
) {
    @SerializedName("platform")
    var platform: Int = -1

    @SerializedName("countdown_flag")
    var countdown_flag: Int = 1

    @SerializedName("user_layer_flag")
    var user_layer_flag: Int = 1
}
