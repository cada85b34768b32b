package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 下单并进行虚拟币结算
 */
data class VirtualCurrencySettlementData(
    @SerializedName("transaction_type")
    var transactionType: Long,
    @SerializedName("transaction_id")
    var transactionId: Long,
)
