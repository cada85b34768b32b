package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTCommandScriptExecutor
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.mtscript.ThirdPartyScript
import com.renvozo.webview.utils.UnProguard

/**
 * 判断是否支持某协议
 */
class SupportProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view or activity is gone when the page answers, no reply is sent.
                val webView = webView ?: return
                val activity = activity ?: return
                val uri = Uri.Builder().scheme(model.protocol).authority(model.pathname).build()
                // Meta carries code 0, an empty message and the request echoed back.
                val result = WebViewResult(handlerCode, Meta(0, "", model), mapOf("supported" to isSupport(activity, webView, uri)))
                evaluateJavascript(result)
            }
        })

        // Returns at once; the reply is sent later from the callback.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    private fun isSupport(activity: Activity, webView: CommonWebView, uri: Uri): Boolean {
        // A non-null script only shows that a built-in handler exists; it is not executed here.
        val scheme = MTCommandScriptExecutor.createMTScript(activity, webView, uri)
        if (scheme != null) {
            return true
        }

        ThirdPartyScript.getThirdScripts().forEach {
            if (it.isMyScript(webView, uri)) {
                return true
            }
        }


        // A missing listener counts as not supported.
        if (webView.commonWebViewListener?.isScriptSupport(webView, uri)?: false) {
            return true
        }

        return false
    }


    class RequestParams : UnProguard {
        @SerializedName("protocol")
        var protocol = ""

        @SerializedName("pathname")
        var pathname = ""
    }

    companion object {

        const val PROTOCOL = "canIUse"
    }
}
