/*
 * Handles a page's request to share the web view's current share entity straight to one named
 * channel, and reports the result back to the page. execute reads the channel from the page
 * through JavaScript. The callback then checks the activity, the web view's shareEntity and the
 * app's supported channels, and replies with code 500 if the entity is missing or the channel is
 * unknown. The share itself waits until the activity is resumed, and its code and message go back
 * with a reached flag.
 */
package com.renvozo.webview.protocol.share

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class DirectToShareProtocol(activity: Activity, val commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "directToShare"
    }

    class RequestParams : UnProguard {
        @SerializedName("channel")
        var channel: String = ""
    }

    /**
     * Returns true, unlike getShareInfo, so the base class applies its interval processing to this
     * call.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val activity = activity
                val webView = webView ?: return
                // Returns with no reply to the page when the activity is gone or is not a
                // FragmentActivity, because lifecycleScope below needs a lifecycle owner.
                if (activity == null || activity !is FragmentActivity) return
                val shareEntity = webView.shareEntity
                if (shareEntity == null) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(500, "shareEntity is null!", model)))
                    return
                }
                if (!appCommandScriptListener.getSupportedShareChannels().contains(model.channel)) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(500, "channel is invalid!", model)))
                    return
                }
                // launchWhenResumed holds the share until the activity is resumed; reached is true
                // only when the returned code is 0.
                activity.lifecycleScope.launchWhenResumed {
                    shareScriptListener.share(activity, webView, shareEntity, model.channel) { code, msg ->
                        evaluateJavascript(
                                WebViewResult(
                                        handlerCode,
                                        Meta(code, msg, model),
                                        mapOf("reached" to (code == 0))
                                )
                        )
                    }
                }
            }
        })
        // Returns at once; the page gets its reply later from the callback.
        return true
    }
}
