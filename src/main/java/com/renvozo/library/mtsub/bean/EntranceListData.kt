package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/*入口列表 *//* 响应数据*/
data class EntranceListData(
    /** 入口列表返回的数据 */
    @SerializedName("data") var data: List<ListData>? = null,
    /** 返回 code */
    @SerializedName("code") var code: Int=0,
    /** 返回 错误码 */
    @SerializedName("error_code") var error_code: String="",
    /** 返回 信息 */
    @SerializedName("message") var message: String=""
){

    /** 入口列表*/
    data class ListData(
        /** 入口编码 */
        @SerializedName("entrance_id") var entrance_id: String = "",
        /** 入口名称 */
        @SerializedName ("entrance_name") var entrance_name: String= "",
        /** 入口类型 */
        @SerializedName("entrance_type") var entrance_type: String= ""
    )
}
