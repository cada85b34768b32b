/*
 * Registers a navigation listener on the web view so that later back and close events are pushed
 * to the page. Each event is sent as a separate reply under the same handlerCode, with a type of
 * "back" or "close". Registration itself sends no immediate reply, so the page hears back only
 * when an event fires.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class SetNavigationListenerProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "observeNavigateChange"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // If webView is null, no listener is set, yet execute still returns true.
        webView?.setNavigationListener(object : CommonWebView.NavigationListener {

            // Each callback builds a fresh map whose only entry is the event type, so the page can
            // tell back from close under one handlerCode.
            override fun goBack() {
                val map = mapOf(
                    "type" to "back",
                )
                evaluateJavascript(WebViewResult(handlerCode, Meta(), map))
            }

            override fun navigatorClose() {
                val map = mapOf(
                    "type" to "close",
                )
                evaluateJavascript(WebViewResult(handlerCode, Meta(), map))
            }
        })
        return true
    }
}
