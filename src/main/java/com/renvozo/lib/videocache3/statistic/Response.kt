package com.renvozo.lib.videocache3.statistic

/** One http answer of a download, as the statistics report it: range asked, status code, time taken. */
class Response {
    var range: String? = null
    var code: Int = 0
    var cost: Long = 0

    override fun toString(): String = "{range:$range,code:$code,cost:$cost}"
}
