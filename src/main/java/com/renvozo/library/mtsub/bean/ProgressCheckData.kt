package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 进度查询接口data
 * @param transaction_type: 交易类型
 * @param transaction_id: 交易Id
 * @param pay_status: 支付状态
 * @param transaction_status: 交易状态
 * @param delivery_status: 发货状态
 * @param resume： 是否恢复
 *
 */
data class ProgressCheckData(
    @SerializedName("transaction_type")
    var transaction_type: Int = 0,

    @SerializedName("transaction_id")
    var transaction_id: Long = 0,

    @SerializedName("transaction_status")
    var transaction_status: Int = 0,

    @SerializedName("delivery_status")
    var delivery_status: Int = 0,

    @SerializedName("pay_status")
    var pay_status: Int = 0
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; Gson still reads the
     * "resume" key, else it stays false.
     */
    @SerializedName("resume")
    var resume: Boolean = false

}
