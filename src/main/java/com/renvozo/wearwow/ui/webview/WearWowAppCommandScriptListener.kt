/*
 * Gives the web container values that hold for the whole app. getAppInfo builds a new map on every
 * call with the analytics gid, the language and country codes from LanguageManager, and one client
 * id stored under two keys. No request interceptors are added.
 */
package com.renvozo.wearwow.ui.webview

import android.content.Context
import com.renvozo.library.analytics.Teemo
import com.renvozo.wearwow.utils.LanguageManager
import com.renvozo.webview.listener.MTAppCommandScriptListener
import okhttp3.Interceptor

/**
 * MTWebView 应用级命令监听器
 * 提供应用基础信息、HTTP 拦截器等全局能力
 */
class WearWowAppCommandScriptListener(private val appContext: Context) : MTAppCommandScriptListener {

    override fun getHttpSigAppId(): String = ""

    override fun getAppInfo(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("previousVersion", 0)
            // A null gid is stored as an empty string, so the map never holds null.
            put("gid", Teemo.getGid() ?: "")
            put("channel", "wearwow")
            put("clientId", getClientId())
            put("superClientId", getClientId())
            put("language", LanguageManager.getSystemLanguageCode())
            put("countryCode", LanguageManager.getCountryCode())
        }
    }

    override fun getRequestInterceptors(verifyFields: Array<String>): List<Interceptor> {
        // verifyFields is not read, and the empty list means requests get no extra OkHttp
        // interceptors.
        return emptyList()
    }

    /**
     * 获取云端配置的 clientId
     */
    private fun getClientId(): String {
        return "YOUR_CLIENT_ID"
    }
}
