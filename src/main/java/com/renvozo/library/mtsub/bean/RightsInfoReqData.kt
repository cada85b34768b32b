/*
 * Holds the app, account and commodity ids sent as snake_case Gson keys, plus a trace_id that
 * defaults to a fresh MTSubUUID.getUUID() value for each new instance.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class RightsInfoReqData(
    @SerializedName("app_id")
    var app_id: String,

    @SerializedName("account_type")
    var account_type: String,

    @SerializedName("account_id")
    var account_id: String,

    @SerializedName("commodity_id")
    var commodity_id: String,

    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID()
)
