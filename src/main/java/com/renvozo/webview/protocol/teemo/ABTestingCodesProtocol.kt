/*
 * Answers the page's getCurrentABTesting request with the current A/B testing codes. It first
 * reads the parameters from the page. It then asks abTestingListener for the codes on the main
 * dispatcher inside the web view's viewScope, optionally excluding published codes. The result
 * goes back under "codes" with a default Meta.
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

class ABTestingCodesProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(
    activity,
    commonWebView,
    protocolUri
) {
    companion object {
        const val PROTOCOL = "getCurrentABTesting"
    }

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                // Without a web view the request is dropped and the page gets no reply.
                val webView = webView ?: return
                webView.viewScope.launch(Dispatchers.Main) {
                    try {
                        val codes = abTestingListener.getABTestingCodes(
                            webView.context,
                            model.excludePublishedCodes
                        )
                        val extParams = mapOf("codes" to codes)
                        evaluateJavascript(WebViewResult(handlerCode, Meta(), extParams))
                    } catch (e: ProtocolException) {
                        evaluateJavascript(WebViewResult(handlerCode, Meta(e.code, e.message)))
                    } catch (e: Exception) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(500, e.message)
                            )
                        )
                    }
                }
            }
        })
        return true
    }

    class RequestParam : UnProguard {

        /**
         * Unless the page sends true, published codes are included in the result.
         */
        @SerializedName("excludePublishedCodes")
        var excludePublishedCodes: Boolean = false
    }
}
