/*
 * Answers the page's getPrivacyInfo call: the page's parameters arrive as PermissionRequestParams,
 * the status for their type comes from appCommandScriptListener, and the reply goes back under
 * handlerCode with code 0, the echoed params and a status field. execute only starts this and
 * returns true.
 */
package com.renvozo.webview.protocol.permission

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class GetPrivacyStatusProtocol
constructor(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) :
        MTScript(activity, commonWebView, protocol) {

    companion object {

        const val PROTOCOL = "getPrivacyInfo"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<PermissionRequestParams>(PermissionRequestParams::class.java) {
            override fun onReceiveValue(model: PermissionRequestParams) {
                // With no web view left, no reply is sent.
                val webView = webView ?: return
                var status = appCommandScriptListener.getPrivacyStatus(webView.context, model.type)
                evaluateJavascript(WebViewResult(handlerCode, Meta(0, "", model), mapOf("status" to status)))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
