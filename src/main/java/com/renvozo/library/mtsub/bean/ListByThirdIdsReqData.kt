/*
 * Gson request body for looking up products by their third-party IDs within an app, platform and
 * country.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class ListByThirdIdsReqData(
    @SerializedName("third_product_ids")
    var third_product_ids: String = "",
    @SerializedName("app_id")
    var app_id: Long = -1,
    @SerializedName("platform")
    var platform: Int = -1, //平台
    @SerializedName("trace_id")
    var trace_id: String = ""
) {
    /**
     * Set after construction, and equals and copy ignore it.
     */
    @SerializedName("country_code")
    var country_code: String = "" //国家编码
}
