/*
 * Holds the Gson request body for user contract data; platform and google_id sit outside the
 * constructor, so equals and copy ignore them.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class UserContractReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("account_type")
    var account_type: Int,
    @SerializedName("account_id")
    var account_id: String
) {
    @SerializedName("platform")
    var platform: Int = 1

    @SerializedName("google_id")
    var google_id: String = ""
}
