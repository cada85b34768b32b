/*
 * Holds a member's subscription state as decoded from JSON. Each field is bound to a JSON key by
 * @SerializedName, so the Kotlin names must match the keys exactly. It carries the membership
 * validity window, trial and grace periods with their own end times, renewal and contract flags,
 * the active product and order, and an optional nested Membership with the level. Fields with
 * defaults take false, zero or an empty string when the constructor is called without them; the
 * rest must be supplied. The class only stores data and has no behaviour beyond what a Kotlin data
 * class generates.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 会员状态
 */
data class VipInfoData(
    @SerializedName("account_type")
    var account_type: Int,
    @SerializedName("account_id")
    var account_id: String = "",

    // 是否为有效期内的会员
    @SerializedName("is_vip")
    var is_vip: Boolean = false,

    // 是否可以享受付费内容
    @SerializedName("use_vip")
    var use_vip: Boolean = false,

    @SerializedName("limit_type")
    var limit_type: Int = 0,

    // 开始享受会员的时间
    @SerializedName("valid_time")
    var valid_time: Long = 0,

    // 会员到期的时间
    @SerializedName("invalid_time")
    var invalid_time: Long = 0,
    @SerializedName("derive_type")
    var derive_type: Int = 0,
    @SerializedName("derive_type_name")
    var derive_type_name: String = "",
    @SerializedName("have_valid_contract")
    var have_valid_contract: Boolean = false,
    @SerializedName("show_renew_flag")
    var show_renew_flag: Boolean = false,
    @SerializedName("in_trial_period")
    var in_trial_period: Boolean = false,
    @SerializedName("trial_period_invalid_time")
    var trial_period_invalid_time: Long = 0,
    @SerializedName("sub_type")
    var sub_type: Int = 0,
    @SerializedName("expire_days")
    var expire_days: Int = 0,
    @SerializedName("sub_type_name")
    var sub_type_name: String = "",
    @SerializedName("membership")
    var membership: Membership?,
    @SerializedName("active_promotion_status")
    var active_promotion_status: Int,
    @SerializedName("active_product_d")
    var active_product_d: Long,
    @SerializedName("active_order_id")
    var active_order_id: Long,

    // 显示提示
    @SerializedName("show_tips")
    var show_tips: String,
    @SerializedName("active_third_product_id")
    var active_third_product_id: String,
    @SerializedName("active_sub_period")
    var active_sub_period: Int,
    @SerializedName("active_sub_period_duration")
    var active_sub_period_duration: Int,
    @SerializedName("in_grace_period")
    var in_grace_period: Boolean,
    @SerializedName("grace_period_invalid_time")
    var grace_period_invalid_time: Long
) {
    // Nested record for the membership level, reached only through the nullable membership field.
    // Its id and level are Long values, and display_name and level_name hold the text.
    data class Membership(
        @SerializedName("id")
        var id: Long,
        @SerializedName("display_name")
        var display_name: String,
        @SerializedName("level")
        var level: Long,
        @SerializedName("level_name")
        var level_name: String
    )
}
