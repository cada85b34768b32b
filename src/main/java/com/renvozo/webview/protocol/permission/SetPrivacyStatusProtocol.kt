/*
 * Handles the page's setPrivacyInfo call: once the page's parameters arrive as
 * PermissionRequestParams, the privacy status for their type is stored through
 * appCommandScriptListener, and a reply with code 0 and the echoed params goes back under
 * handlerCode. execute only starts this and returns true.
 */
package com.renvozo.webview.protocol.permission

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class SetPrivacyStatusProtocol
constructor(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) :
        MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "setPrivacyInfo"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<PermissionRequestParams>(PermissionRequestParams::class.java) {
            override fun onReceiveValue(model: PermissionRequestParams) {
                val webView = webView ?: return
                // A missing status is stored as false.
                appCommandScriptListener.setPrivacyStatus(webView.context, model.type, model.status ?: false)
                evaluateJavascript(WebViewResult(handlerCode, Meta(0, "", model)))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
