/*
 * Answers a page request with a preview URI for a local video. The JSON src is read into
 * RequestParams, and the reply always has meta code 0, echoes the parameters, and carries the
 * built path. The file is not checked for existence.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class PreviewVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol) {

    class RequestParams : UnProguard {

        /**
         * 本地视频文件路径
         */
        @SerializedName("src")
        var src: String = ""
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {

                val path = Uri.Builder().scheme("mt-hogger-preview").authority("video").appendQueryParameter("file", model.src)
                    .build().toString()
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        Meta(0, "", model),
                        mapOf("path" to path)
                    )
                )
            }
        })
        return true
    }

    companion object {
        const val PROTOCOL = "getPreviewVideo"
    }
}
