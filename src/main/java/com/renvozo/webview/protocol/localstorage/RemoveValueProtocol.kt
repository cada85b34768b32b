/*
 * Answers the page's removeStorage call: RequestParams arrives through the callback given to
 * requestParamsByEvaluateJavascript. Once scope and key are checked, LocalStorageManager.remove
 * runs in a coroutine on the web view's viewScope, and then a WebViewResult is sent under
 * handlerCode.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.launch

class RemoveValueProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "removeStorage"
    }

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // With no web view, nothing is removed and no reply is sent.
                val webView = webView ?: return
                val scope = model.scope
                val key = model.key
                // An empty or missing scope or key gets 422, and remove is never called.
                if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                    evaluateJavascript(WebViewResult(
                        handlerCode,
                        Meta(code = 422, message = "Invalid Parameter Value", params = model)
                    ))
                    return
                }

                webView.viewScope.launch {
                    LocalStorageManager.remove(webView.context, scope, key)
                    // Sent only after remove returns, with code 0 and an empty message; remove's
                    // outcome is not inspected.
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(code = 0, message = "", params = model)
                        )
                    )
                }
            }
        })
        // Always returns true; the reply comes later from the coroutine.
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("key")
        var key: String? = null
    }

}
