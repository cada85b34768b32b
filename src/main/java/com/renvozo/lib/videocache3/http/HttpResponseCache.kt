/*
 * Holds one already opened call and response for a fixed byte range, so a later request for
 * exactly that range can reuse the open connection instead of starting a new one. Both methods are
 * synchronized, so acquire and release cannot both claim the same response.
 */
package com.renvozo.lib.videocache3.http

import kotlin.Pair
import okhttp3.Call
import okhttp3.Response

/**
 * 网络连接缓存，request/response
 * 使用request:range根据预请的异步 执行
 * 请求的绝对值范围start与end对应预请时的范围一致
 */
class HttpResponseCache(
    private var call: Call?,
    private var response: Response?,
    private val rangeStart: Long,
    private val rangeEnd: Long
) {

    /**
     * 尝试获取网络连接缓存
     * @param rangeStart 尝试获取的缓存range.start
     * @param rangeEnd 尝试获取的缓存range.end
     */
    @Synchronized
    fun tryAcquireCache(rangeStart: Long, rangeEnd: Long): Pair<Call, Response>? {
        if (response == null || call == null) {
            return null
        }
        if (rangeStart != this.rangeStart || rangeEnd != this.rangeEnd) {
            return null
        }
        // Ownership passes to the caller here, and the fields are cleared. The pair is handed out
        // at most once, and a later release will not close it.
        val pair = Pair(call!!, response!!)
        call = null
        response = null
        return pair
    }

    @Synchronized
    fun release() {
        // Closes the response only if it was never acquired, since acquisition clears the field.
        response?.close()//关闭缓存的响应
        call = null
        response = null
    }
}
