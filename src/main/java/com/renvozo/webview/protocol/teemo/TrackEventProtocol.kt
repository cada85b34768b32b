/*
 * Forwards a tracking event from the web page to eventListener. Parameters fetched through
 * requestParamsByEvaluateJavascript are parsed into RequestParam, and their fields are passed on.
 * Every reply, whether success or error, echoes the parsed request back in Meta params under
 * handlerCode. Unlike ReportABTestingProtocol, the work runs directly in the callback, with no
 * coroutine and no web view check.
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

class TrackEventProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {
    companion object {
        const val PROTOCOL = "track"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScript.MTScriptParamsCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                try {
                    // The argument order is type, source, id, data. This differs from the field
                    // order in RequestParam.
                    eventListener.trackEvent(model.type, model.eventSource, model.eventId, model.params)
                    evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(params = model)))
                } catch (e: ProtocolException) {
                    // A ProtocolException supplies its own code, while any other exception below
                    // becomes 500.
                    evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(code = e.code, message = e.message, params = model)))
                } catch (e: Exception) {
                    evaluateJavascript(WebViewResult(handleCode = handlerCode, meta = Meta(code = 500, message = e.message, params = model)))
                }
            }
        })
        // Returns true before tracking finishes, since the reply is sent from the callback.
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    class RequestParam : UnProguard {
        /**
         * If the JSON omits this key, the default of 1 is kept.
         */
        @SerializedName("type")
        var type: Int = 1

        @SerializedName("eventId")
        var eventId: String = ""

        /**
         * The JSON key "source" fills eventSource.
         */
        @SerializedName("source")
        var eventSource: Int = 0

        /**
         * The "data" object can be absent, so null is passed to trackEvent as is.
         */
        @SerializedName("data")
        var params: Map<String, String>? = null
    }
}
