/*
 * Replies at once, without reading any parameters, with code 403 and the message "Scheme Not
 * Support" under the request's handlerCode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript

class NoSupportProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) :
    MTScript(activity, commonWebView, protocol) {
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        val resultModel = WebViewResult(
            handlerCode,
            Meta(403, "Scheme Not Support")
        )
        evaluateJavascript(resultModel)
        return true
    }
}
