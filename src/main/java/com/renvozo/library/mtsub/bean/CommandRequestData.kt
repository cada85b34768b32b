package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 【云端】>【端】命令请求
 *
 * @property url String 接口地址
 * @property method String 接口的方法
 * @property header Map<String, String> 接口请求头部字段Map
 * @property timeout Long 超时毫秒时间
 * @property data HashMap<String, String> 接口的data负载
 * @property uid String 请求的uid
 */
data class CommandRequestData(
    @SerializedName("url")
    var url: String,
    @SerializedName("method")
    var method: String,
    @SerializedName("header")
    var header: Map<String, String>,
    @SerializedName("timeout")
    var timeout: Long,
    @SerializedName("data")
    var data: HashMap<String, String>,
    @SerializedName("uid")
    var uid: String
)
