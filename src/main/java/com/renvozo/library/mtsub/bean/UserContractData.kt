/*
 * Maps a Gson response listing a user's contracts. The outer data list may be null. Each entry
 * carries billing fields and a nested VipStatus with its own validity window.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class UserContractData(
    @SerializedName("data") var data: MutableList<ListData>? = null
) {
    /**
     * Numeric fields default to 0 and strings to empty when built in Kotlin; vip_status has no
     * default, so callers must pass it explicitly.
     */
    data class ListData(
        @SerializedName("invalid_time")
        var invalid_time: Long = 0,
        //下次扣费周期时间戳
        @SerializedName("next_withhold_time")
        var next_withhold_time: Long = 0,
        //签约订阅商品id
        @SerializedName("contract_id")
        var contract_id: Long = 0,
        // 签约金额
        @SerializedName("plan_amount")
        var plan_amount: Long = 0,
        //签约生效时间戳
        @SerializedName("valid_time")
        var valid_time: Long = 0,
        // 商户id
        @SerializedName("receiver_id")
        var receiver_id: Long = 0,
        // 商户类型
        @SerializedName("receiver_type")
        var receiver_type: Long = 0,
        // 商户分组id
        @SerializedName("receiver_gid")
        var receiver_gid: Long = 0,
        // 金额单位
        @SerializedName("money_unit")
        var money_unit: String = "",
        // 金额标志
        @SerializedName("money_symbol")
        var money_symbol: String = "",

        // 订阅周期
        @SerializedName("sub_period")
        var sub_period: Long = 0,
        @SerializedName("vip_status")
        var vip_status: VipStatus
    )

    /**
     * Holds the VIP validity window, kept separate from the contract's own valid_time and
     * invalid_time above.
     */
    data class VipStatus(
        //VIP结束时间戳
        @SerializedName("invalid_time")
        var invalid_time: Long = 0,
        //VIP开始时间戳
        @SerializedName("valid_time")
        var valid_time: Long = 0
    )
}
