/*
 * Lazily creates one shared OkHttpClient restricted to HTTP/1.1, with a 1.2 s connect timeout and
 * a 2 s read timeout. Double-checked locking on the @Volatile field makes concurrent first callers
 * build it only once.
 */
package com.renvozo.lib.videocache3.http

import com.renvozo.lib.videocache3.main.VideoCacheLog
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * 默认单例[OkHttpClient]，1.2s连接超时、2s读取超时
 */

object CommonSingleHttpClient {

    @Volatile
    private var httpClient: OkHttpClient? = null
    private var getHttpClientFlag: Boolean = false
    private var MIN_CONNECT_TIMEOUT = 1200L
    private var MIN_READ_TIMEOUT = 2000L

    /**默认连接超时时间*/
    private var connectTimeOut = MIN_CONNECT_TIMEOUT
    /**默认读取超时时间*/
    private var readTimeout = MIN_READ_TIMEOUT

    @JvmStatic
    fun getSingleHttpClient(): OkHttpClient {
        if (httpClient == null) {
            synchronized(CommonSingleHttpClient::class) {
                // The timeout fields are read only here, at first creation, so changing them later
                // has no effect on the client already built.
                if (httpClient == null) httpClient = OkHttpClient.Builder().run {
                    connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    //统一指定http/1.1版本
                    protocols(arrayListOf(Protocol.HTTP_1_1))
                    build()
                }
                // The flag limits this log line to the first build.
                if (!getHttpClientFlag) {
                    VideoCacheLog.d("first create Common OKHttpClient with Timeout: $connectTimeOut ")
                }
                getHttpClientFlag = true
            }
        }
        return httpClient!!
    }
}
