/*
 * Gson-mapped paged query for virtual-currency records; only app_id is needed to construct it, and
 * the other fields are set afterwards.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class VirtualRecordReqData(
    @SerializedName("app_id")
    var app_id: String, //app_id
) {
    /**
     * Body properties are left out of the data class equals, hashCode and copy.
     */
    @SerializedName("account_type")
    var account_type: Int =0 //账号类型
    @SerializedName("count")
    var count: Int=0 //页面条数
    @SerializedName("page")
    var page: Int=0 //页面
    /**
     * Declared as Number, so either an Int or a Long timestamp can be assigned.
     */
    @SerializedName("start_time")
    var start_time: Number =0 //开始时间戳
    @SerializedName("end_time")
    var end_time: Number =0 //结束时间戳
    @SerializedName("biz_app_id")
    var biz_app_id: String="" //biz_app_id
    @SerializedName("device_type")
    var device_type: String="" //device_type
    @SerializedName("account_id")
    var account_id: String =""
}
