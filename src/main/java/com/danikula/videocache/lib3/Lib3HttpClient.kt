/*
 * Keeps one shared OkHttpClient, restricted to HTTP/1.1, whose connect and read timeouts can only
 * grow. getDispatchHttpClient creates it lazily with the current timeouts. setDispatchTimeOut
 * replaces it with a copy that carries the larger values, so callers should fetch the client again
 * after raising the timeouts.
 */
package com.danikula.videocache.lib3

import com.renvozo.chaos.utils.Logg

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient
import okhttp3.Protocol

object Lib3HttpClient {
    //记录是否 调用过 getDispatchHttpClient
    private var getHttpClientFlag: Boolean = false

    //最小的超时时间 ，单位毫秒
    private var MIN_DISPATCH_CONNECT_TIMEOUT = 1200L
    private var MIN_DISPATCH_READ_TIMEOUT = 2000L

    //OKHTTPClient 对象的 超时时间，方便对比
    private var dispatchConnectTimeOut = MIN_DISPATCH_CONNECT_TIMEOUT
    private var dispatchReadTimeout = MIN_DISPATCH_READ_TIMEOUT

    @Volatile
    private var httpClient: OkHttpClient? = null

    @JvmStatic
    fun  setDispatchTimeOut(connectTimeout: Long, readTimeout: Long) {
        // The client is rebuilt only when either value goes up. For example, with current values
        // of 1200/2000, a request of 1000/3000 gives 1200/3000.
        if (connectTimeout > dispatchConnectTimeOut || readTimeout > dispatchReadTimeout) {
            synchronized(Lib3HttpClient::class) {
                httpClient =  getDispatchHttpClient().newBuilder()
                    .connectTimeout(Math.max(connectTimeout, dispatchConnectTimeOut), TimeUnit.MILLISECONDS)
                    .readTimeout(Math.max(readTimeout, dispatchReadTimeout), TimeUnit.MILLISECONDS)
                    .build()
            }
            dispatchConnectTimeOut = Math.max(connectTimeout, dispatchConnectTimeOut)
            dispatchReadTimeout = Math.max(readTimeout, dispatchReadTimeout)
        }
    }

    @JvmStatic
    fun getDispatchTimeout(): Long {
        // Reports only the connect timeout, not the read timeout.
        return dispatchConnectTimeOut
    }

    @JvmStatic
    fun getDispatchHttpClient(): OkHttpClient {
        // The null check is repeated inside the lock, so concurrent first callers build just one
        // client, and the creation log fires only once.
        if (httpClient == null) {
            synchronized(Lib3HttpClient::class) {
                httpClient =  httpClient ?: OkHttpClient.Builder()
                    .connectTimeout(dispatchConnectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(dispatchReadTimeout, TimeUnit.MILLISECONDS)
                    .protocols(arrayListOf(Protocol.HTTP_1_1))
                    .build()
                if(!getHttpClientFlag){
                    Logg.d("first create OKHttpClient with Timeout: ${dispatchConnectTimeOut} ")
                }
                getHttpClientFlag = true
            }
        }
        return httpClient!!
    }
}
