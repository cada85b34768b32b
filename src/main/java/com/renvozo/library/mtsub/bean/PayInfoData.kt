/*
 * Gson-mapped payment info; only orderId may be null, and every field defaults to empty.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class PayInfoData(
    @SerializedName("transactionId")
    var transactionId: String = "",
    @SerializedName("data")
    var data: String = "",
    @SerializedName("orderId")
    var orderId: String? = ""
)
