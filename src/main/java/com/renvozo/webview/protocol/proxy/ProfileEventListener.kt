/*
 * Records timings and byte counts for each OkHttp call in one shared listener. Each callback
 * fetches or creates the call's Profile through getProfile and stamps fields with
 * System.currentTimeMillis. getProfile(call) also returns that same Profile to readers. Profiles
 * sit in a WeakHashMap, so an entry goes once its Call is unreachable. Fields stay null for events
 * that never fire on a call, such as DNS and connect events when a pooled connection is reused.
 */
package com.renvozo.webview.protocol.proxy

import com.google.gson.annotations.SerializedName
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.WeakHashMap

object ProfileEventListener : EventListener() {
    private val profiles = WeakHashMap<Call, Profile>()

    /**
     * Synchronized because WeakHashMap is not thread-safe; the first lookup for a call creates and
     * stores an empty Profile.
     */
    @Synchronized
    fun getProfile(call: Call): Profile {
        return profiles.getOrElse(call, {
            // This return exits getProfile itself, since getOrElse is inline, after storing the
            // new Profile.
            return Profile().also {  profiles[call] = it }
        })
    }

    /**
     * Timing fields are epoch milliseconds, and the byte counts are totals in bytes. The names are
     * the JSON keys used when a Profile is serialized with Gson.
     */
    class Profile {
        //初始化入队时间
        @SerializedName("fetchStart")
        var fetchStart: Long? = null

        //dns解析的开始时间
        @SerializedName("domainLookupStart")
        var domainLookupStart: Long? = null

        //dns解析结束时间
        @SerializedName("domainLookupEnd")
        var domainLookupEnd: Long? = null

        //连接开始，socket握手
        @SerializedName("connectStart")
        var connectStart: Long? = null

        //连接结束
        @SerializedName("connectEnd")
        var connectEnd: Long? = null

        //开始连接的安全协议
        @SerializedName("secureConnectionStart")
        var secureConnectionStart: Long? = null

        //结束连接的安全协议
        @SerializedName("secureConnectionEnd")
        var secureConnectionEnd: Long? = null

        //发送请求的时间
        @SerializedName("requestStart")
        var requestStart: Long? = null

        //请求结束
        @SerializedName("requestEnd")
        var requestEnd: Long? = null

        //接受响应的时间(响应请求的第一个字节)
        @SerializedName("responseStart")
        var responseStart: Long? = null

        //响应结束(响应请求的最后一个字节)
        @SerializedName("responseEnd")
        var responseEnd: Long? = null

        //发送总字节大小
        @SerializedName("sendBytesCount")
        var sendBytesCount: Long? = null
        //收到总字节大小
        @SerializedName("receivedBytesCount")
        var receivedBytesCount: Long? = null
    }

    @Synchronized
    override fun callStart(call: Call) {
        super.callStart(call)
        getProfile(call).apply {
            // Marks when the call begins; every later timing can be measured from fetchStart.
            fetchStart = System.currentTimeMillis()
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        getProfile(call).apply {
            domainLookupStart = System.currentTimeMillis()
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        getProfile(call).apply {
            domainLookupEnd = System.currentTimeMillis()
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        getProfile(call).apply {
            connectStart = System.currentTimeMillis()
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        getProfile(call).apply {
            secureConnectionStart = System.currentTimeMillis()
        }
    }

    /**
     * Fires only for TLS connections, so both secure fields stay null for plain HTTP.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        getProfile(call).apply {
            secureConnectionEnd = System.currentTimeMillis()
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        getProfile(call).apply {
            connectEnd = System.currentTimeMillis()
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        // A failed attempt also closes the connect interval. If OkHttp then tries another route,
        // that attempt overwrites connectStart and connectEnd.
        getProfile(call).apply {
            //同连接完成
            connectEnd = System.currentTimeMillis()
        }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        getProfile(call).apply {
            requestStart = System.currentTimeMillis()
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        getProfile(call).apply {
            //无请求body
            requestEnd = System.currentTimeMillis()
            sendBytesCount = 0
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        getProfile(call).apply {
            requestEnd = System.currentTimeMillis()
            // byteCount covers the request body only; header bytes are not counted.
            sendBytesCount = byteCount
        }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        getProfile(call).apply {
            responseStart = System.currentTimeMillis()
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        getProfile(call).apply {
            // Set only once the response body has been fully read or closed. Until then,
            // responseEnd and receivedBytesCount stay null.
            responseEnd = System.currentTimeMillis()
            receivedBytesCount = byteCount
        }
    }
}
