package com.renvozo.lib.videocache3.statistic

/**
 * trace may be null; contentLength is 0 unless given.
 */
data class ResponseTraceBean(val url: String, val trace: ArrayList<Response>?, val contentLength: Int = 0)
