package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 商品升级说明文案
 * @param title 标题
 * @param low_vip_name 低级会员名称
 * @param low_vip_duration 低级会员时长
 * @param low_vip_expire 低级会员失效日
 * @param low_vip_desc 低级会员描述
 * @param high_vip_name 高级会员名称
 * @param high_vip_duration 高级会员时长
 * @param high_vip_desc 高级会员描述
 * @param period 周期
 * @param up_vip_desc 升级会员描述
 * @param up_vip_duration 升级会员时长
 * @param up_vip_period 升级会员周期
 * @param count_rule_desc 计次规则描述
 * @param explain_title 说明标题
 * @param explain_list 说明列表
 */
data class ProductLevelUpExplainData(
    @SerializedName("title")
    var title: String = "",

    @SerializedName("low_vip_name")
    var low_vip_name: String = "",

    @SerializedName("low_vip_duration")
    var low_vip_duration: Number = 0,

    @SerializedName("low_vip_expire")
    var low_vip_expire: String = "",

    @SerializedName("low_vip_desc")
    var low_vip_desc: String = "",

    @SerializedName("high_vip_name")
    var high_vip_name: String = "",

    @SerializedName("high_vip_duration")
    var high_vip_duration: Number = 0,

    @SerializedName("high_vip_desc")
    var high_vip_desc: String = "",

    @SerializedName("period")
    var period: String = "",

    @SerializedName("up_vip_desc")
    var up_vip_desc: String = "",

    @SerializedName("up_vip_duration")
    var up_vip_duration: Number = 0,

    @SerializedName("up_vip_period")
    var up_vip_period: String = "",

    @SerializedName("count_rule_desc")
    var count_rule_desc: String = "",

    @SerializedName("explain_title")
    var explain_title: String = "",

    @SerializedName("explain_list")
    var explain_list: List<String>? = null,
)
