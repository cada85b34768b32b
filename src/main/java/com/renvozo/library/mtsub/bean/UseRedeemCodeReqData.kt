/*
 * Holds the Gson request body for redeeming a code; trace_id takes a new MTSubUUID.getUUID() value
 * whenever no trace_id is passed.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class UseRedeemCodeReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("redeem_code")
    var redeem_code: String,
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID()
)
