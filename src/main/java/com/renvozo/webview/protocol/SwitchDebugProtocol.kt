/*
 * Handles the page's "setEnableDebug" request. It reads one flag from the page and applies it to
 * the command listener, WebView contents debugging and log writing, then replies with the log
 * state read back afterwards.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

/**
 * 切换调试状态协议
 */
class SwitchDebugProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<SwitchDebugData>(SwitchDebugData::class.java) {
            override fun onReceiveValue(model: SwitchDebugData) {
                // If the web view is already gone, nothing is changed and no reply is sent.
                val webView = webView ?: return
                // The listener is optional; the static switches below apply either way.
                webView.mtCommandScriptListener?.enableDebug(model.enableDebug)
                CommonWebView.setWebContentsDebuggingEnabled(model.enableDebug)
                CommonWebView.setWriteLog(model.enableDebug)
                val data: MutableMap<String, Any> = HashMap()
                // Reports isWriteLog() as read after the change, not the requested value.
                data["enableDebug"] = CommonWebView.isWriteLog()
                val result = WebViewResult(handlerCode, Meta(params = model), data)
                evaluateJavascript(result)
            }
        })

        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class SwitchDebugData : UnProguard {
        @SerializedName("enableDebug")
        var enableDebug = false
    }

    companion object {

        const val PROTOCOL = "setEnableDebug"
    }
}
