/*
 * Request body with app id, contract id and pay channel.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class RetentionJudgeReqData(
    @SerializedName("app_id")
    var app_id: String,
    @SerializedName("contract_id")
    var contract_id: String, //用户合约id
    @SerializedName("pay_channel")
    var pay_channel: String
) {
    /**
     * Kept out of the constructor, so callers assign it after construction.
     */
    @SerializedName("ab_codes")
    var ab_codes: String = "" //abtest信息
}
