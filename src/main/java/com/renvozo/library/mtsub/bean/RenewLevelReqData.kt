/*
 * Request body carrying app id, Google order number and product id.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * trace_id takes a new MTSubUUID value per instance unless supplied.
 */
data class RenewLevelReqData(
    @SerializedName("app_id")
    var app_id: String,
    @SerializedName("google_order_Id")
    var google_order_Id: String, //google订单号
    @SerializedName("product_id")
    var product_id: String, //产品ID
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID() //唯一值
)
