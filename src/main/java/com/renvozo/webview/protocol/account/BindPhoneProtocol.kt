/*
 * Forwards a page request to bind a phone number to the login listener registered on the manager,
 * then relays the listener's callback as a WebViewResult. In basic mode, or when no listener is
 * registered, it answers at once with a failure meta. Otherwise the reply is sent later from the
 * listener's callback.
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
 * [PROTOCOL] bindPhoneNumber 绑定手机号
 * output:
 *      Fail:
 *          Meta 401001 : Disagree Privacy Policy
 *               403 : Scheme Not Support
 */
class BindPhoneProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "bindPhoneNumber"
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        // Checked first, so in basic mode neither the activity nor the listener is consulted.
        if (CommonWebView.isBasicMode()) {
            val result = WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            evaluateJavascript(result)
            return true
        }
        // Without an activity the page gets no reply at all.
        val activity = getActivity() ?: return true
        val listener: MTAccountLoginManager.MTAccountLoginListener? = MTAccountLoginManager.mtAccountLoginListener
        if (listener == null) {
            val result = WebViewResult(handlerCode, Meta(403, "Scheme Not Support"))
            evaluateJavascript(result)
        } else {
            listener.bindPhoneNumber(activity, object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, msg: String, data: Any?) {
                    // A null data becomes an empty map, so the response field is never null.
                    val result = WebViewResult(handlerCode, Meta(code, msg), data ?: emptyMap<Any, Any>())
                    evaluateJavascript(result)
                }
            })
        }
        // Unlike the early exits, this path returns false, whether or not a listener was found.
        return false
    }
}
