/*
 * Builds a preview address for an image the page names. Unless basic mode is on, execute requests
 * the page's parameters through JavaScript. The callback then fills in a missing size from the
 * screen, builds a URI carrying file, width and height, and returns it under the key path along
 * with the parsed model. In basic mode the page gets an error result straight away instead.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

class PreviewImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getPreviewImage"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // This is checked before any parameters are requested, so in basic mode the page gets
        // Meta.BASIC_MODE without a JavaScript round trip.
        if (CommonWebView.isBasicMode()) {
            val resultModel = WebViewResult(
                handlerCode, Meta(Meta.BASIC_MODE,
                    "Disagree Privacy Policy")
            )
            evaluateJavascript(resultModel)
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                val webView = webView ?: return
                val dataMap: MutableMap<String?, String?> = HashMap()
                val screenMetrics = webView.screenDisplayMetrics
                // Without a given size, preview at full screen size
                if (model.width == 0 && model.height == 0) {
                    model.width = screenMetrics.widthPixels
                    model.height = screenMetrics.heightPixels
                }
                dataMap["path"] = Uri.Builder().scheme("mt-hogger-preview")
                    .encodedAuthority("image").appendQueryParameter("file", model.path)
                    .appendQueryParameter("width", model.width.toString())
                    .appendQueryParameter("height", model.height.toString()).build().toString()
                val resultModel = WebViewResult(
                    handlerCode,
                    Meta(params = model), dataMap
                )
                evaluateJavascript(resultModel)
            }
        })
        return true
    }

    class Data : UnProguard {
        @SerializedName("src")
        var path = ""

        @SerializedName("width")
        var width = 0

        @SerializedName("height")
        var height = 0
    }
}
