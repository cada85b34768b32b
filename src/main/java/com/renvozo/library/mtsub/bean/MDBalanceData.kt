/*
 * Gson-mapped wrapper holding a single user balance as a Long.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MDBalanceData(
    @SerializedName("balance")
    var balance: Long//用户余额
)
