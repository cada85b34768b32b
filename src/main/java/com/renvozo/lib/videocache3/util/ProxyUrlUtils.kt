/*
 * Builds and parses proxy URLs that carry an encoded parameter block in front of a source URL.
 * toUrl puts the parameters before the source under the MTDT or V3 scheme. parseUrl splits such a
 * string at its first "http" into decoded parameters and the URL that follows. The other helpers
 * take the host, path, query or file name from a URL, URL-encode and decode in UTF-8, and read a
 * source URL or VideoDataBean from JSON text.
 */
package com.renvozo.lib.videocache3.util

import android.net.Uri
import android.text.TextUtils

import com.renvozo.lib.videocache3.bean.ProxyUrlParams
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.Request
import com.renvozo.lib.videocache3.main.VideoCacheLog

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

import org.json.JSONObject

internal object ProxyUrlUtils {
    private const val SCHEME_MTDT = "MTDT"
    private const val SCHEME_V3 = "V3"


    @JvmStatic
    fun toUrl(request: Request, preload: Boolean): String {
        val builder = request.builder
        val sourceUrl = builder.sourceUrl
        val params = ProxyUrlParams(builder)
        // Requests with videoData get the MTDT scheme unless they are preloads. Other requests get
        // V3 only when the source is not local and there are parameters to append. Every other
        // case returns the source URL unchanged.
        return if (builder.videoData != null) {
            if (preload) { // preloading uses the plain source url
                sourceUrl
            } else {
                params.appendProxyUrl("$SCHEME_MTDT://") + "&" + sourceUrl
            }
        } else {
            if (builder.isLocalSource || !params.hasAppendParams()) {
                sourceUrl
            } else {
                params.appendProxyUrl("$SCHEME_V3://") + "&" + sourceUrl
            }
        }
    }

    /** parseUrl时处理以下三种情况：
     *  1. 普通的链接，原样返回
     *  2. MTDT开头，解析出代理参数和其后的http链接
     *  3. V3开头，解析出代理参数和其后的http链接
     **/
    @JvmStatic
    fun parseUrl(data: String, block: (url: String?, isMtData: Boolean, params: ProxyUrlParams?) -> Unit) {
        if (data.startsWith(SCHEME_MTDT) || data.startsWith(SCHEME_V3)) {
            val isMtData = data.startsWith(SCHEME_MTDT)
            var params: ProxyUrlParams? = null
            var url: String? = null
            try {
                // The first "http" marks where the source URL begins, and everything before it is
                // the scheme plus the encoded parameters. If "http" is absent, start is -1, so url
                // and params stay null.
                val start = data.indexOf("http")
                if (start > 0) {
                    val tempParams = data.substring(0, start)
                    decode(tempParams)?.let {
                        params = if (isMtData) {
                            ProxyUrlParams(it, 7)
                        } else {
                            ProxyUrlParams(it, 5)
                        }
                    }
                    url = data.substring(start)
                } else {
                    params = null
                }
            } catch (e: Exception) {
                if (VideoCacheLog.logEnable) {
                    e.printStackTrace()
                }
            }
            block(url, isMtData, params)
            return
        }
        // Strings without either scheme pass through as a plain URL with no params.
        block(data, false, null)
    }

    /**
     * 去掉url的scheme和host部分：
     * 1.取Url的path和query参数
     * 2.忽略fragment
     *
     * https://a.b.c:1024/d/f/g?e=123456#sss
     * 返回格式为：/d/f/g?e=123456
     * 区分大小写
     * 不检测合法性，例如不检测可见字符
     */
    @JvmStatic
    fun removeUrlHost(url: String): String {
        val uri = Uri.parse(url)
        return if (TextUtils.isEmpty(uri.query)) {
            uri.path ?: ""
        } else {
            uri.path + "?" + uri.query
        }
    }

    /**
     * 返回url的host,如：http://a.b.c/d/e/f?g=h  ------->  a.b.c ,如果解析失败返回null
     */
    @JvmStatic
    fun getUrlHost(url: String?): String? {
        return if (TextUtils.isEmpty(url)) {
            null
        } else {
            Uri.parse(url).host
        }
    }

    /**
    获取文件名
     */
    @JvmStatic
    fun getFileName(url: String): String {
        val withOutParams = getUrlWithoutParams(url)
        return if (withOutParams.lastIndexOf("/") > -1) {
            withOutParams.substring(withOutParams.lastIndexOf("/") + 1)
        } else withOutParams
    }

    /**
     * 获取没有参数的url
     */
    @JvmStatic
    fun getUrlWithoutParams(url: String): String {
        // The regex removes everything from the first "?" onward, fragment included. A fragment
        // that has no "?" before it stays in place.
        return when {
            TextUtils.isEmpty(url) -> ""
            else -> url.replace("\\?.*".toRegex(), "")
        }
    }

    @JvmStatic
    fun encode(url: String): String {
        try {
            return URLEncoder.encode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            // UTF-8 support is required on the Java platform, so this wrap only turns the checked
            // exception into an unchecked one.
            throw RuntimeException("Error encoding url", e)
        }
    }

    @JvmStatic
    fun decode(url: String): String? {
        try {
            return URLDecoder.decode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Error decoding url", e)
        }
    }

    @JvmStatic
    fun optSourceUrl(url: String): String? {
        return try {
            // Only text starting with "{" is parsed as JSON. Malformed JSON or a missing
            // "sourceUrl" key is logged and gives null, and any other text is returned as it is.
            if (url.startsWith("{")) {
                JSONObject(url).getString("sourceUrl")
            } else {
                url
            }
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                e.printStackTrace()
            }
            null
        }
    }

    @JvmStatic
    fun optVideoDataBean(url: String): VideoDataBean? {
        try {
            // Text that does not start with "{" gives null without parsing, and a parse failure is
            // logged and also gives null.
            return if (url.startsWith("{")) {
                VideoDataBean.parse(url)
            } else {
                null
            }
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                e.printStackTrace()
            }
            return null
        }
    }
}
