/*
 * Handles the page's showShareBottomSheet request: it reads the request parameters from the page,
 * checks that the host is a FragmentActivity and that the web view holds a share entity, and then
 * works out the share channels. It keeps only the channels the app reports as supported. Once the
 * activity is resumed, it opens the share UI through shareScriptListener. The callback from that
 * UI sends the result to the page under handlerCode. Every failure that gets a reply uses code 500
 * and echoes the request params back.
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
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class ShowShareBottomSheetProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(
    activity, commonWebView, protocolUri
) {
    companion object {
        const val PROTOCOL = "showShareBottomSheet"
    }

    override fun isNeedProcessInterval() = true

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val activity = activity
                val webView = webView
                // The page gets no reply in this case; the FragmentActivity check also smart-casts
                // activity so that lifecycleScope at the launch below compiles.
                if (activity == null || webView == null || activity !is FragmentActivity) {
                    return
                }
                val shareEntity: ShareEntity? = this@ShowShareBottomSheetProtocol.webView?.shareEntity
                if (shareEntity == null) {
                    evaluateJavascript(WebViewResult(
                        handlerCode,
                        Meta(500, "shareEntity is null!", model)))
                    return
                }
                // If the page gives no channels, every supported channel is used; otherwise the
                // requested ones are kept in request order if supported, e.g. requested ["a","x"]
                // with supported ["a","b"] gives ["a"].
                val defaultChannels = appCommandScriptListener.getSupportedShareChannels()
                val channelsList = ArrayList<String>()
                if (model.channels.isEmpty()) {
                    channelsList.addAll(defaultChannels)
                } else {
                    model.channels.forEach {
                        if (defaultChannels.contains(it)) {
                            channelsList.add(it)
                        }
                    }
                }
                // Reached when the app supports no channels at all or none of the requested ones
                // match.
                if (channelsList.isEmpty()) {
                    evaluateJavascript(WebViewResult(
                        handlerCode,
                        Meta(500, "channels is empty!", model)))
                    return
                }
                // launchWhenResumed suspends until the activity is resumed, so the sheet is never
                // shown over a backgrounded activity; the block is cancelled if the lifecycle is
                // destroyed first.
                activity.lifecycleScope.launchWhenResumed {
                    shareScriptListener.showShareUI(
                        activity,
                        webView,
                        shareEntity,
                        model.forwardEntry,
                        channelsList,
                        model.getLightTheme(),
                        model.trackParams
                    ) { code: Int, message: String?, action: String? ->
                        // A null action means the sheet was closed without choosing a channel
                        val extParams = when (action) {
                            null -> mapOf("name" to "close", "reached" to false)
                            else -> mapOf("name" to action, "reached" to true)
                        }
                        // The code and message come straight from the share UI callback; only the
                        // extra params are built here.
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(
                                    code,
                                    message,
                                    model
                                ), extParams
                            )
                        )
                    }
                }
            }
        })
        // Returns at once; any reply reaches the page later, from the parameter callback or the
        // share UI callback.
        return true
    }

    /**
     * The SerializedName keys map the page's JSON fields onto these properties, which start from
     * the defaults shown.
     */
    class RequestParams : UnProguard {

        @SerializedName("channels")
        var channels: ArrayList<String> = ArrayList()

        @SerializedName("theme")
        var theme = "light"

        @SerializedName("forwardEntry")
        var forwardEntry = false

        @SerializedName("trackParams")
        var trackParams: Map<String, Any>? = null

        /**
         * An empty theme or "light" means light; any other value, such as "dark", gives false.
         */
        fun getLightTheme(): Boolean {
            return theme.isEmpty() || theme == "light"
        }
    }
}
