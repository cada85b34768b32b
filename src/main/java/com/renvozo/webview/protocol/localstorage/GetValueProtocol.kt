/*
 * Answers the page's getStorage call by reading one stored entry. RequestParams arrives through
 * the callback given to requestParamsByEvaluateJavascript and is checked, then looked up with
 * LocalStorageManager.getValue in a coroutine on the web view's viewScope. While a web view
 * exists, each path sends one WebViewResult under handlerCode: 422 for bad input, 404 for no
 * entry, or the entry's fields.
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

class GetValueProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "getStorage"
    }

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // With no web view the request is dropped silently, before even the 422 check.
                val webView = webView ?: return
                val scope = model.scope
                val key = model.key
                // Both must be non-empty: scope "a" with key "" or no key gets 422, and no lookup
                // runs.
                if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                    evaluateJavascript(WebViewResult(
                        handlerCode,
                        Meta(code = 422, message = "Invalid Parameter Value", params = model)
                    ))
                    // This early return lets scope and key be used as non-null strings inside the
                    // coroutine.
                    return
                }

                webView.viewScope.launch {
                    val storage = LocalStorageManager.getValue(webView.context, scope, key)
                    // A null from getValue is the only not-found case.
                    if (storage == null) {
                        evaluateJavascript(WebViewResult(
                            handlerCode,
                            Meta(code = 404, message = "Storage Not found", params = model)
                        ))
                    } else {
                        // Only these five fields of the entry reach the page, under these keys.
                        val data = mapOf(
                            "value" to storage.value,
                            "createdDate" to storage.createdDate,
                            "updatedDate" to storage.updatedDate,
                            "expiredDate" to storage.expiredDate,
                            "updateBy" to storage.updateBy,
                        )

                        evaluateJavascript(WebViewResult(
                            handlerCode,
                            Meta(params = model),
                            data
                        ))
                    }
                }
            }
        })
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("key")
        var key: String? = null
    }

}
