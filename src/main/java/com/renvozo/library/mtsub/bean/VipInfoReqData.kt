/*
 * Gson-mapped request body that identifies an app, a commodity and an account, each sent under its
 * snake_case key.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class VipInfoReqData(
    @SerializedName("app_id")
    var app_id: Long, //AppId
    @SerializedName("commodity_id")
    var commodity_id: Int, //商品Id
    @SerializedName("account_type")
    var account_type: Int, //账号类型
    @SerializedName("account_id")
    var account_id: String, //账号id
)
