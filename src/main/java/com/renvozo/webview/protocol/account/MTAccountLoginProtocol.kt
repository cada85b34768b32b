/*
 * Starts account login for the page through the registered login listener. execute first refuses
 * in basic mode, then asks the page for its parameters. The raw parameter string, not the parsed
 * model, drives startLogin, which hands it to the listener and carries it in the meta of every
 * reply. Replies come at once when no listener exists, or later from the listener's callback.
 */
package com.renvozo.webview.protocol.account

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.login.MTAccountLoginManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * [PROTOCOL] 启动登录
 * output:
 *      Fail:
 *          Meta 401001 : Disagree Privacy Policy
 *               403 : Scheme Not Support
 */
class MTAccountLoginProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "loginMeituAccount"
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            val result = WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            evaluateJavascript(result)
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java) {
            // The parsed model has no fields, so nothing is done with it; the notify override
            // below receives the raw string instead.
            override fun onReceiveValue(model: Data) {}
            override fun notify(params: String) {
                startLogin(params)
            }
        })
        return true
    }

    /**
     * Has no fields; it only gives the typed params callback a class to parse into.
     */
    class Data : UnProguard {}

    /**
     * Does not check basic mode itself; from execute it is reached only after that check has
     * passed.
     */
    fun startLogin(params: String) {
        // Without an activity the page gets no reply.
        val activity = this.activity ?: return
        val listener: MTAccountLoginManager.MTAccountLoginListener? = MTAccountLoginManager.mtAccountLoginListener
        if (listener == null) {
            // The params string rides along in the meta here, just as it does in the callback
            // reply.
            val result = WebViewResult(handlerCode, Meta(403, "Scheme Not Support", params))
            evaluateJavascript(result)
        } else {
            listener.startLogin(activity, params, object : MTAccountLoginManager.MTAccountCallback {
                override fun onResult(code: Int, msg: String, data: Any?) {
                    // A null data is replaced by an empty map.
                    val result = WebViewResult(handlerCode, Meta(code, msg, params), data ?: emptyMap<Any, Any>())
                    evaluateJavascript(result)
                }
            })
        }
    }
}
