/*
 * Calls the two server endpoints the cache depends on, both through the shared
 * CommonSingleHttpClient and with requests built by BaseApi. dispatcher sends an unsigned
 * asynchronous GET with the common parameters and reports a parsed DispatchCdnBean. When that
 * request fails, returns a non-200 code or cannot be parsed, dispatcher falls back to the last
 * result stored in VideoCachePreferences. refreshPlayUrl sends a signed synchronous GET for a
 * fresh play URL and returns it, or null.
 */
package com.renvozo.lib.videocache3.http

import android.content.Context
import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import com.renvozo.lib.videocache3.db.VideoCachePreferences
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.util.IOUtils
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

object VideoCacheApi {

    private const val TAG = "VideoCacheApi"
    private const val URL_DISPATCHER = "/api/v2/dispatcher"
    private const val URL_REFRESH_CDN_URL = "/resource/refresh_cdn_url"

    @JvmStatic
    fun dispatcher(context: Context, resultCallback: (dispatchCdnBean: DispatchCdnBean?) -> Unit) {
        val config = MTVideoCache.getGlobalConfig(context)
        val testEnv = config.testEnv
        CommonSingleHttpClient.getSingleHttpClient().newCall(
                BaseApi.buildRequest(BaseApi.getDispatchUrl(testEnv, URL_DISPATCHER), HashMap<String, String>().apply {
                    BaseApi.addCommonParams(context, config, this)
                }, true)
                        .build()
        ).enqueue(object : Callback {
            // Runs on an OkHttp worker thread, so resultCallback is invoked off the calling thread
            // in every case.
            override fun onFailure(call: Call, e: IOException) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("$TAG", "dispatcher request exception $e")
                }
                responseDispatchCache(context, resultCallback)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body?.string()
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("$TAG", "dispatcher request result: code = ${response.code}, text = $result")
                }
                try {
                    // The raw JSON is stored only after a non-null parse and only after the
                    // callback has run. A null parse passes null to the callback and leaves the
                    // stored result unchanged.
                    if (response.code == 200 && result != null) {
                        val dispatchCdnBean = GsonFactory.gson.fromJson<DispatchCdnBean?>(result, DispatchCdnBean::class.java)
                        resultCallback(dispatchCdnBean)
                        dispatchCdnBean?.let { VideoCachePreferences.keepDispatchResult(context, result) }
                    } else {
                        responseDispatchCache(context, resultCallback)
                    }
                } catch (e: Throwable) {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("$TAG", "dispatcher request exception $e")
                    }
                    responseDispatchCache(context, resultCallback)

                } finally {
                    // Closing in finally releases the connection on every path, including parse
                    // failures.
                    IOUtils.closeHttpResponse(response)
                }
            }

        })
    }

    /**
     * When nothing has been stored yet, resultCallback is never invoked, so callers cannot count
     * on receiving a result.
     */
    private fun responseDispatchCache(context: Context, resultCallback: (dispatchCdnBean: DispatchCdnBean?) -> Unit) {
        val dispatchResult = VideoCachePreferences.getDispatchResult(context)
        dispatchResult?.let {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("$TAG", "dispatcher use cache $dispatchResult")
            }
            resultCallback(it)
        }
    }

    /**
     * Blocks until the response arrives, so it must not run on Android's main thread. An
     * IOException from execute propagates to the caller, while a missing config returns null
     * without any request.
     */
    @JvmStatic
    fun refreshPlayUrl(playUrl: String): String? {
        var newUrl: String? = null
        val config = MTVideoCache.getConfig()
                ?: run {
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("$TAG", "refreshPlayUrl but context is null")
                    }
                    return null
                }

        val context = config.context
        val testEnv = config.testEnv

        val url = BaseApi.getUrl(testEnv, URL_REFRESH_CDN_URL)
        val hashMap = HashMap<String, String>().apply {
            this["url"] = playUrl
        }
        BaseApi.addCommonParams(context, config, hashMap)
        // Signing follows addCommonParams, so the play url together with the app, version and
        // device values are all covered by sig.
        BaseApi.signAllParams(context, url, hashMap)

        CommonSingleHttpClient.getSingleHttpClient().newCall(
                BaseApi.buildRequest(url, hashMap, true)
                        .build()
        ).execute().let { response ->
            try {
                val result = response.body?.string()
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("$TAG", "refreshPlayUrl request result: code = ${response.code}, text = $result")
                }

                if (response.code == 200 && result != null) {
                    // Yields null when the code is not 200, the body is absent or the JSON lacks a
                    // url field. Malformed JSON throws from the JSONObject constructor after
                    // finally has closed the response.
                    newUrl = JSONObject(result).optString("url", null)
                }

            } finally {
                IOUtils.closeHttpResponse(response)
            }
        }

        return newUrl
    }
}
