/*
 * Answers the page in a single reply with its position in the web view's history and with whether
 * back and close are currently proxied. The proxy flags are the values that NavigatorProxyProtocol
 * stores on the web view.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class GetNavigationConfigProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    val commonWebView = commonWebView

    companion object {
        const val PROTOCOL = "getNavigateConfig"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // The back count is the current index, and the forward count is the number of entries
        // after it; for example, size 5 at index 2 gives 2 back and 2 forward.
        val currentIndex = commonWebView.copyBackForwardList().currentIndex
        val size = commonWebView.copyBackForwardList().size
        val map = mapOf(
            "backHistoryLength" to currentIndex,
            "forwardHistoryLength" to (size - currentIndex - 1),
            "proxyBack" to commonWebView.isNavigatorBack(),
            "proxyClose" to commonWebView.isNavigatorClose(),
        )
        evaluateJavascript(WebViewResult(handlerCode, Meta(), map))
        return true
    }

}
