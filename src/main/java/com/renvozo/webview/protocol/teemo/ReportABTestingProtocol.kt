/*
 * Reports A/B testing codes sent by the web page. execute asks the page for its parameters through
 * requestParamsByEvaluateJavascript, and the callback receives them parsed into RequestParams. An
 * empty code list is rejected at once. Otherwise the codes are passed to abTestingListener inside
 * a coroutine, and the outcome is written back to the page under handlerCode.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportABTestingProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {
    companion object {
        const val PROTOCOL = "reportABTesting"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScript.MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view is already gone when the parameters arrive, the page gets no
                // reply at all.
                val webView = webView ?: return
                val codes = model.codes
                // Null and empty arrays are treated the same: the page gets code 500 with no
                // message, and the listener is never called.
                if (codes == null || codes.isEmpty()) {
                    evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(code = 500)))
                    return
                }

                // The listener call and the reply both run on the main dispatcher in the web
                // view's own scope, not directly in this callback.
                webView.viewScope.launch(Dispatchers.Main) {
                    try {
                        abTestingListener.enterABTestingCodes(webView.context, codes)
                        evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta()))
                    } catch (e: ProtocolException) {
                        evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(code = e.code, message = e.message)))
                    } catch (e: Exception) {
                        evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(code = 500, message = e.message)))
                    }
                }
            }
        })
        // Returns true before the codes are reported, because the result reaches the page later
        // through evaluateJavascript.
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    class RequestParams : UnProguard {
        /**
         * A missing "codes" key leaves this null, which the empty check rejects.
         */
        @SerializedName("codes")
        var codes: IntArray? = null
    }
}
