/*
 * Holds the request for the valid contract in one VIP group for a given app and account; Gson
 * writes each field under its SerializedName key.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * Here app_id is a Long, while the other requests in this package use a String; trace_id defaults
 * to a fresh MTSubUUID.
 */
data class GetValidContractByGroupReqData(

    /**
     * 业务线id
     */
    @SerializedName("app_id")
    var app_id: Long,

    /**
     * 用于获取该订阅组下的签约信息
     */
    @SerializedName("vip_group")
    var vip_group: String,

    /**
     * 业务帐号类型
     */
    @SerializedName("account_type")
    var account_type: Int,

    /**
     * 业务端的uid
     */
    @SerializedName("account_id")
    var account_id: String,

    /**
     * 唯一id
     */
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID(),
) {
    /**
     * 支付平台，默认1
     */
    @SerializedName("platform")
    var platform: Int = 1

    /**
     * platform and google_id sit in the class body, so they are set after construction; the data
     * class's generated equals, hashCode, copy and toString ignore both.
     */
    @SerializedName("google_id")
    var google_id: String = ""
}
