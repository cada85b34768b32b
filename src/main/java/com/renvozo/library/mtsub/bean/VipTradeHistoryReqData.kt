/*
 * Gson-mapped request body carrying app, supplier and uid ids.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class VipTradeHistoryReqData(
    @SerializedName("app_id")
    var app_id: Int,//平台id
    @SerializedName("supplier_id")
    var supplier_id: Int,//	供应商
    @SerializedName("uid")
    var uid: Int,//	账号id
) {
    /**
     * Because it is declared in the body, cursor is left out of equals, hashCode and copy, and
     * must be set after construction.
     */
    @SerializedName("cursor")
    var cursor: String = "";//	游标
}
