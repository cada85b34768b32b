package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 判断是否有资格享受学生优惠
 *
 * @property app_id Long AppID
 * @property account_id String 账号ID
 */
data class CheckStudentReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("account_id")
    var account_id: String
)
