/*
 * Closes the page on request. A listener registered on the web view is given the activity to
 * close; otherwise the activity is finished directly. The page then receives an empty success
 * reply.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class NavigateToCloseProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    val commonWebView = commonWebView

    companion object {
        const val PROTOCOL = "navigateClose"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // With no activity, nothing is closed, but the reply below is still sent.
        activity?.let {
            commonWebView.mtCommandScriptListener?.let { listener ->
                listener.closeWebView(it)
            } ?: run {
                it.finish()
            }
        }
        // The reply is sent after the close has been requested, whichever path handled it.
        evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta()))
        return true
    }
}
