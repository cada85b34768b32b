package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

//入口分类列表 请求参数
data class EntranceCategoryListByGroupReqData(
    /** 入口组编码*/
    @SerializedName ("category_group_code") var category_group_code: String,
    /** 业务线 ID*/
    @SerializedName ("app_id") var app_id: Long,
    /** TraceId*/
    @SerializedName("trace_id") var trace_id: String = MTSubUUID.getUUID()
){
    /** 业务类型*/
    @SerializedName("business_flag")
    var business_flag :Int= 0

    /** 平台分类，默认 1 */
    @SerializedName("platform")
    var platform :Int = 1
}
