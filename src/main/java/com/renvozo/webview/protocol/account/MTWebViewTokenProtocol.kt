/*
 * Gets a token for the page from the registered login listener's getWebViewToken and relays the
 * callback's code, message and data as a WebViewResult. It needs no activity or page parameters
 * and fails fast in basic mode or without a listener. It returns true on every path, whether the
 * reply is immediate or delivered later by the callback.
 */
package com.renvozo.webview.protocol.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

/**
 * [PROTOCOL] 获取web的token
 * output:
 *      Fail:
 *          Meta 401001 : Disagree Privacy Policy
 *               403 : Scheme Not Support
 */
class MTWebViewTokenProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getMeituAccountEncryptedToken"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // Basic mode takes precedence, so the listener is never asked for a token in that mode.
        if (CommonWebView.isBasicMode()) {
            val result = WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            evaluateJavascript(result)
            return true
        }
        val listener: MTAccountLoginManager.MTAccountLoginListener? = MTAccountLoginManager.mtAccountLoginListener
        // A missing listener yields an immediate 403 reply instead of a callback.
        if (listener == null) {
            val result = WebViewResult(handlerCode, Meta(403, "Scheme Not Support"))
            evaluateJavascript(result)
        } else {
            listener.getWebViewToken(object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, msg: String, data: Any?) {
                    // The callback's code and msg become the meta unchanged; a null data turns
                    // into an empty map.
                    val result = WebViewResult(handlerCode, Meta(code, msg), data ?: emptyMap<Any, Any>())
                    evaluateJavascript(result)
                }
            })
        }
        return true
    }
}
