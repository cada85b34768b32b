/*
 * Holds a transaction-id request built around an app id and a purchase token string; Gson writes
 * each field under its snake_case key.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * Only app_id and purchase_tokens are required; trace_id gets a new MTSubUUID per instance, is_pix
 * defaults to false, and product_id and gid default to empty strings.
 */
data class GetTransactionIdReqData(

    /**
     * appId
     */
    @SerializedName("app_id")
    var app_id: String,

    /**
     * 支付返回的purchaseToken（支付字符串）
     */
    @SerializedName("purchase_tokens")
    var purchase_tokens: String,

    /**
     * 唯一id
     */
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID(),

    /**
     * 是否是pix
     */
    @SerializedName("is_pix")
    var is_pix: Boolean = false,

    /**
     * 商品id
     */
    @SerializedName("product_id")
    var product_id: String = "",

    /**
     * gid
     */
    @SerializedName("gid")
    var gid: String = "",
)
