/*
 * Keeps one lazily built OkHttpClient for file downloads and exposes only newCall, so every
 * download call shares its connection pool and settings.
 */
package com.renvozo.lib.videocache3.http

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

object FileDownloadHttpClient {

    /**
     * 默认连接超时时间
     */
    private const val connectTimeOut = 3000L

    /**
     * 默认读取超时时间
     */
    private const val readTimeout = 5000L

    private val httpClient: OkHttpClient by lazy {
        // With redirects disabled, 3xx responses reach the caller instead of being followed;
        // writes reuse the 5 s read timeout value.
        OkHttpClient.Builder()
                //不跟随重定向
                .followRedirects(false)
                .followSslRedirects(false)
                .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
    }

    fun newCall(request: Request): Call {
        return httpClient.newCall(request)
    }
}
