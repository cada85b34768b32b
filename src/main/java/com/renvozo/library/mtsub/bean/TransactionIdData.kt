/*
 * Gson-mapped response with a code, error code and message, plus an optional list of transaction
 * id and purchase token pairs.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class TransactionIdData(
    @SerializedName("data")
    var data: List<ListData>? = null,
    @SerializedName("code")
    var code: Int,
    @SerializedName("error_code")
    var error_code: String,
    @SerializedName("message")
    var message: String
) {
    data class ListData(
        @SerializedName("transaction_id")
        var transaction_id: String = "",
        @SerializedName("purchase_token")
        var purchase_token: String = ""
    )
}
