package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 查询支付结果返回数据
 */
data class MDPayResultData(
    @SerializedName("transaction_type")
    var transaction_type: Int,//0代表购买美豆，1代表开通VIPSUB订阅
    @SerializedName("transaction_id")
    var transaction_id: String
)
