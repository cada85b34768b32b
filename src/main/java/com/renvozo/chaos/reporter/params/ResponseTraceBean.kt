package com.renvozo.chaos.reporter.params

import java.util.ArrayList

/**
 * 请求链路信息：请求的url、各次响应及内容长度
 */
data class ResponseTraceBean(
    val url: String,
    val trace: ArrayList<Response>?,
    val contentLength: Int = 0
)
