/*
 * Gson-mapped transaction with a type, an id, a financial_content string and a pay mode, each
 * defaulting to zero or empty.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class TransactionCreateData(
    @SerializedName("transaction_type") var transaction_type: Int = 0,
    @SerializedName("transaction_id") var transaction_id: String = "",
    @SerializedName("financial_content") var financial_content: String = "",
    @SerializedName("pay_mode") var pay_mode: Int = 0
)
