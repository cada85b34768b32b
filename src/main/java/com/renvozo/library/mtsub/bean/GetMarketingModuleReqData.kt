/*
 * Holds the request body for fetching a marketing module; Gson writes each field under the
 * snake_case key in its SerializedName.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * Callers must supply the entrance code, app id and VIP group; appoint_vip_type defaults to 1, and
 * trace_id gets a fresh MTSubUUID on each construction.
 */
data class GetMarketingModuleReqData(

    /**
     * 入口业务码
     */
    @SerializedName("entrance_biz_code")
    var entrance_biz_code: String,

    /**
     * appId
     */
    @SerializedName("app_id")
    var app_id: String,

    /**
     * 订阅组别
     */
    @SerializedName("vip_group")
    var vip_group: String,

    /**
     * 指定vip类型，默认1
     */
    @SerializedName("appoint_vip_type")
    var appoint_vip_type: Int = 1,

    /**
     * 唯一id
     */
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID(),
)
