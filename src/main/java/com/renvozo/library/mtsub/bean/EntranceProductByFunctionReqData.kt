/*
 * Gson request body for entrance products by function code; the keys functionCode and traceId are
 * camelCase, unlike the others.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class EntranceProductByFunctionReqData(
    @SerializedName("app_id")
    var app_id: Long,

    @SerializedName("functionCode")
    var functionCode: String,

    @SerializedName("count")
    var count: String,

    @SerializedName("traceId")
    var traceId: String = MTSubUUID.getUUID()
) {
    /**
     * Declared outside the constructor, so these values are left out of equals and are reset to
     * their defaults by copy().
     */
    @SerializedName("countdown_flag")
    var countdown_flag: Int = 1

    @SerializedName("user_layer_flag")
    var user_layer_flag: Int = 1

    @SerializedName("custom_data")
    var custom_data: String = ""
}
