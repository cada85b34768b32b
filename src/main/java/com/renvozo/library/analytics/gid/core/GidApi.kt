/*
 * Gets and sets gid data over HTTP, choosing the test or production address for each call from the
 * config's isTestEnvironment flag. Typed request objects build the body that is posted. Their
 * decodeResponse output becomes the result, and the HTTP status is copied onto it. Public getters
 * turn a missing or failed result into an empty default object, so they do not return null. The
 * preLinkRunning flag limits the HEAD pre-connect to one caller at a time.
 */
package com.renvozo.library.analytics.gid.core

import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * gid 在测试环境及正式环境的相关请求
 */
object GidApi {
    /**
     * 防止短时间内的并发
     */
    private val preLinkRunning = AtomicBoolean(false)

    /**
     * @param gidConfig 配置
     * @param request 此次请求的实例
     * @param url 请求地址
     *
     * @return 解析后的响应结果
     */
    private fun executeRequest(
        gidConfig: BaseTConfig?,
        request: EncryptedRequest<out GidBaseResult>?,
        url: String
    ): GidBaseResult? {
        // Stays null when config or request is null or the url is empty; public callers then fall
        // back to an empty result.
        var result: GidBaseResult? = null
        if (gidConfig != null && request != null && !TextUtils.isEmpty(url)) {
            val data = request.buildRequestData()
            // The client is picked per environment; the raw body goes to the request's own
            // decoder, which may return null.
            val httpResult = NetworkFactory.createClient(gidConfig.isTestEnvironment).post(url, data)
            val body = httpResult.body
            val httpCode = httpResult.httpCode
            result = request.decodeResponse(body)
            if (result != null) {
                // The status is kept only on a decoded result, so a body that fails to decode
                // loses its HTTP code.
                result.httpCode = httpCode
            }
            if (BaseLog.getLevel() <= Log.DEBUG) {
                BaseLog.d("GidApi", "result: $result")
            }
        }
        return result
    }

    /**
     * 根据默认环境地址访问 GID 管理端【GID扩展设备ID】信息获取
     * 此地址为 post 请求,返回解密后的值
     */
    @JvmStatic
    fun getGidExtendRequest(gidConfig: BaseTConfig, vararg types: String): GidExtendResult {
        val request = GidExtendRequest(gidConfig, *types)
        // The cast to a nullable GidExtendResult plus the elvis means a missing or undecodable
        // response gives an empty GidExtendResult, never null.
        return executeRequest(
            gidConfig,
            request,
            if (gidConfig.isTestEnvironment) Constants.uData.tGexUL
            else Constants.uData.gexUL
        ) as GidExtendResult? ?: GidExtendResult()
    }

    @JvmStatic
    fun getGidRefreshUrl(gidConfig: BaseTConfig?, isBak: Boolean = false): String = if (gidConfig?.isTestEnvironment == true) {
        if (isBak) Constants.uData.tRgbUL else Constants.uData.tRgUL
    } else {
        if (isBak) Constants.uData.rgbUL else Constants.uData.rgUL
    }

    /**
     * 请求拉取当前设备的基本信息
     */
    @JvmStatic
    fun getGidRelatedInfo(gidConfig: BaseTConfig): GidRelatedInfo? {
        val request = GidDeviceIdRequest(gidConfig)
        val data = request.buildRequestData()
        val url = if (gidConfig.isTestEnvironment) Constants.uData.tQgiUL else Constants.uData.qgiUL
        if (TextUtils.isEmpty(url)) {
            BaseLog.e("GidApi", "getGidRelatedInfo failed, url is null")
            return GidRelatedInfo()
        }
        val httpResult = NetworkFactory.createClient(gidConfig.isTestEnvironment).post(url, data)
        val result = request.decodeResponse(httpResult.body)
        // The HTTP code is merged into the decoded JSON before Gson mapping, so a failed decode
        // still yields an object carrying only httpCode.
        val json = (if (result == null) JsonUtil.with(JSONObject()) else JsonUtil.with(result))
            .put("httpCode", httpResult.httpCode)
            .toString()
        val information = GsonHelper.toClass(json, GidRelatedInfo::class.java)
        BaseLog.d("GidApi", "getGidRelatedInfo: ${information?.toString() ?: ""}")
        return information
    }

    /**
     * 预连接
     */
    @JvmStatic
    fun preLinkGidRequest(gidConfig: BaseTConfig?): Boolean {
        // A cheap early exit; the compareAndSet below still decides when two threads pass this
        // check at once.
        if (preLinkRunning.get()) {
            return false
        }
        // Pre-connect runs only in production; a test config or a null config returns false
        // without any request.
        if (gidConfig != null && !gidConfig.isTestEnvironment) {
            if (!preLinkRunning.compareAndSet(false, true)) {
                return false
            }
            try {
                val result = NetworkFactory.createClient(gidConfig.isTestEnvironment).head(Constants.uData.hgUL)
                if (BaseLog.getLevel() < Log.INFO) {
                    BaseLog.d("GidApi", "pre:$result")
                }
                // Success means errorCode 0; the finally block clears the flag even if head
                // throws, so later calls are not locked out.
                return result.errorCode == 0
            } finally {
                preLinkRunning.set(false)
            }
        }
        return false
    }

    /**
     * GID扩展设备ID 信息类型扩展设置接口
     */
    @JvmStatic
    fun setGidExtendRequest(gidConfig: BaseTConfig, type: String?, extraInfo: JSONObject?): GidBaseResult {
        // A null or empty type returns a default result with no request, which is why the !! below
        // cannot throw.
        if (TextUtils.isEmpty(type)) {
            return GidBaseResult()
        }
        val request = TypedGidRequest(gidConfig, type!!, extraInfo)
        return executeRequest(
            gidConfig,
            request,
            if (gidConfig.isTestEnvironment) Constants.uData.tGeccUL
            else Constants.uData.geccUL
        ) ?: GidBaseResult()
    }

    /**
     * Same environment choice as getGidRefreshUrl, with no backup address.
     */
    fun getGidTraceUrl(config: BaseTConfig?): String = if (config != null && config.isTestEnvironment) {
        Constants.uData.tGtrUL
    } else {
        Constants.uData.gtrUL
    }
}
