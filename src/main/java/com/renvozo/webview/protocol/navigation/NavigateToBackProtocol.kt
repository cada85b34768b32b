/*
 * Moves the web view back by a number of history steps that the page supplies. When that many
 * steps do not exist, it falls back to the first history entry, and then it echoes the parameters
 * to the page.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class NavigateToBackProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "navigateBack"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val webView = webView ?: return

                // The page's delta is negated because goBackOrForward takes negative steps for
                // going back, so delta 2 becomes -2 and a negative delta moves forward.
                if (webView.canGoBackOrForward(-model.delta)) {
                    webView.goBackOrForward(-model.delta)
                } else {
                    // When the jump is out of range, it goes back to index 0 instead: at index 3
                    // with delta 5, the -5 step fails and -3 is used, and at index 0 nothing
                    // moves.
                    val currentIndex = webView.copyBackForwardList().currentIndex
                    if (currentIndex > 0) {
                        webView.goBackOrForward(-currentIndex)
                    }
                }
                // The reply is sent whether or not any navigation happened.
                evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(params = model)))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * delta defaults to 1, a single step back, when the page omits it.
     */
    class RequestParams : UnProguard {
        @SerializedName("delta")
        var delta = 1
    }
}
