/*
 * Gson request body naming an app and an account for a valid-contract lookup.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class GetValidContractReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("account_type")
    var account_type: Int, //账户类型
    @SerializedName("account_id")
    var account_id: String,//账户类型对应的账户ID
) {
    /**
     * Declared in the body, so Gson writes it but equals and copy ignore it.
     */
    @SerializedName("platform")
    var platform: Int = 1//平台
}
