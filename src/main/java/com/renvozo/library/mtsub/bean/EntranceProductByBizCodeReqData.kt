/*
 * Gson request body for entrance products by business code. Only app_id and entrance_biz_code are
 * constructor parameters, so only they count in equals, hashCode, toString and copy. The body
 * fields keep their defaults unless set.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class EntranceProductByBizCodeReqData(
    @SerializedName("app_id")
    var app_id: Long,

    @SerializedName("entrance_biz_code")
    var entrance_biz_code: String
) {
    @SerializedName("business_flag")
    var business_flag: Int = 0

    @SerializedName("platform")
    var platform: Int = -1

    @SerializedName("vip_group")
    var vip_group: String = ""

    @SerializedName("countdown_flag")
    var countdown_flag: Int = 1

    @SerializedName("user_layer_flag")
    var user_layer_flag: Int = 1

    @SerializedName("user_layer_code")
    var user_layer_code: String = ""

    @SerializedName("close_user_layer")
    var close_user_layer: Int = -1

    /**
     * Evaluated at construction, so each new instance calls MTSubUUID.getUUID() once; copy() also
     * builds a new instance and calls it again.
     */
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID()
}
