/*
 * Answers the page's getStorageInfo call: the parameters arrive as a RequestParams model in the
 * callback given to requestParamsByEvaluateJavascript. The storage info for that scope is then
 * fetched in a coroutine on the web view's viewScope and sent back under handlerCode.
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

class GetStorageInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "getStorageInfo"
    }

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view is gone when the parameters arrive, the page gets no reply at
                // all.
                val webView = webView ?: return
                webView.viewScope.launch {
                    // scope is not validated, so a missing or empty value goes straight to
                    // LocalStorageManager.
                    val info = LocalStorageManager.getStorageInfo(webView.context, model.scope)
                    evaluateJavascript(WebViewResult(
                        handlerCode,
                        Meta(params = model),
                        info
                    ))
                }
            }
        })
        // Returns true at once; the reply is sent later from the coroutine.
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null
    }

}
