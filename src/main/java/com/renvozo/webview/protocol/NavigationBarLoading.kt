/*
 * Forwards show and hide requests for the navigation bar loading indicator to the web view's
 * command listener, then always replies success to the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript

class NavigationBarLoading(
    activity: Activity,
    val commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL_SHOW = "showNavigationBarLoading"
        const val PROTOCOL_HIDE = "hideNavigationBarLoading"
    }

    override fun execute(): Boolean {
        val protocolHost = protocolUri.host
        val mtCommandScriptListener = commonWebView.mtCommandScriptListener
        if (PROTOCOL_SHOW == protocolHost) {
            mtCommandScriptListener?.showNavigationBarLoading()
        } else {
            mtCommandScriptListener?.hideNavigationBarLoading()
        }
        val webviewResult = WebViewResult(handlerCode, Meta())
        evaluateJavascript(webviewResult)
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}
