/*
 * Small helpers for handling URL strings: stripping the query, pulling a real address out of a url
 * query parameter, taking the last path segment, and UTF-8 percent-encoding and decoding.
 */
package com.danikula.videocache.lib3

import android.net.Uri
import android.text.TextUtils

import com.renvozo.chaos.utils.CommonUtil

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

object UrlUtils {
    /**
     * 只保留 http://domain/file，去除 ? 之后的参数
     */
    @JvmStatic
    fun getUrlWithoutParams(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        // Drops everything from the first '?' onward, so any fragment after the query is removed
        // too.
        return url.replace("\\?.*".toRegex(), "")
    }

    /**
     * 如果这个url带有非空的 url 参数，获取出其中的真实url
     * 否则返回原来的url
     */
    @JvmStatic
    fun getSourceUrl(url: String): String {
        Uri.parse(url).getQueryParameter("url")?.let {
            if (!TextUtils.isEmpty(it)) {
                return it
            }
        }
        return url
    }

    /**
     * 如果这个url带有非空的 url 参数，获取出其中的真实url，再去除了参数
     * 否则只有返回原来的url，去除了参数
     */
    @JvmStatic
    fun optSourceUrl(url: String): String {
        var sourceUrl = getSourceUrl(url)
        // The query is stripped with CommonUtil rather than with this object's
        // getUrlWithoutParams.
        sourceUrl = CommonUtil.getUrlWithoutParams(sourceUrl)
        return sourceUrl
    }

    /**
     * 从url中获取文件名称
     */
    @JvmStatic
    fun getFileName(url: String): String {
        val workUrl = getUrlWithoutParams(url)
        val index = workUrl.lastIndexOf("/")
        if (index > -1) {
            return workUrl.substring(workUrl.lastIndexOf("/") + 1)
        }
        return workUrl
    }

    @JvmStatic
    fun encode(url: String?): String {
        try {
            return URLEncoder.encode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Error encoding url", e)
        }
    }

    @JvmStatic
    fun decode(url: String?): String {
        try {
            return URLDecoder.decode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Error decoding url", e)
        }
    }
}
