/*
 * Lets the page declare whether back and close should be proxied. It reads the two flags through
 * requestParams, stores them on the web view, and echoes them to the page. These stored flags are
 * what GetNavigationConfigProtocol later reports as proxyBack and proxyClose.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class NavigatorProxyProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "setNavigateConfig"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Navigation>(Navigation::class.java) {
            override fun onReceiveValue(navigation: Navigation) {
                // If the web view is gone, the flags are neither stored nor echoed.
                val webView = webView ?: return

                // Both flags are written on every call, so each call replaces the previous pair
                // rather than merging with it.
                webView.setNavigatorBack(navigation.navigatorBack)
                webView.setNavigatorClose(navigation.navigatorClose)
                evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(params = navigation)))
            }
        })
        return true
    }

    /**
     * The JSON keys proxyBack and proxyClose map to these fields; a key left out keeps its default
     * of false, so omitting one turns that proxy off.
     */
    class Navigation : UnProguard {
        @SerializedName("proxyBack")
        var navigatorBack: Boolean = false

        @SerializedName("proxyClose")
        var navigatorClose: Boolean = false
    }
}
