/*
 * Gson-serialized request asking for one account's VIP info by entrance business code, with string
 * identifiers.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * Each new instance draws its own trace_id from MTSubUUID unless the caller passes one in.
 */
data class VipInfoByEntranceReqData(
    @SerializedName("app_id")
    var app_id: String, // 应用 app_id
    @SerializedName("account_type")
    var account_type: String, // 帐号类型
    @SerializedName("account_id")
    var account_id: String, // 用户id
    @SerializedName("entrance_biz_code")
    var entrance_biz_code: String, // 入口侧业务码
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID() // 请求ID
)
