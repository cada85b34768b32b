/*
 * Transaction id and type, serialized under capitalized JSON keys.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class TransactionInfoData(
        @SerializedName("TransactionId")
        var TransactionId: String,
        @SerializedName("TransactionType")
        var TransactionType: String
)
