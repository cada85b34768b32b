/*
 * Gson-serialized request for one account's VIP info by product group, with a numeric app id and
 * account type.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * The body properties below start as empty strings or platform 1, are set after construction, and
 * are left out of equals, hashCode and copy.
 */
data class VipInfoByGroupReqData(
    @SerializedName("app_id")
    var app_id: Long, //应用 app_id
    @SerializedName("vip_group")
    var vip_group: String, //会员产品组别
    @SerializedName("account_type")
    var account_type: Int, //帐号类型
    @SerializedName("account_id")
    var account_id: String
) {
    /**
     * 业务码，当需要处理多品类的时候，用来区分业务通道。
     * 一般情况下可以不用设置。
     */
    @SerializedName("bizCode")
    var bizCode = ""

    /**
     * 请填写1,android
     */
    @SerializedName("platform")
    var platform = 1

    /**
     * GoogleId
     */
    @SerializedName("google_id")
    var google_id: String = ""

    /**
     * Pix帐号
     */
    @SerializedName("pix_uid")
    var pix_uid: String = ""
}
