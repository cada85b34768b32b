/*
 * Answers a page's request for a local video's metadata. In basic mode it replies with
 * Meta.BASIC_MODE at once, without reading any parameters. Otherwise it parses src, then on the IO
 * dispatcher inside the web view's viewScope it returns 404 for a missing file. For an existing
 * file, videoScriptListener builds a VideoItem, which is sent as the result, and a null item or
 * any exception becomes a 500 carrying the request.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * 获取指定视频的基本信息[getVideoInfo]协议
 */
class VideoInfoProtocol : MTScript {
    override fun isNeedProcessInterval() = false

    constructor(
        activity: Activity,
        commonWebView: CommonWebView,
        protocol: Uri
    ) : super(activity, commonWebView, protocol)

    companion object {
        const val PROTOCOL = "getVideoInfo"
    }

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(
                handlerCode,
                Meta(Meta.BASIC_MODE, "Disagree Privacy Policy")
            ))
            return true
        }

        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(
            RequestParams::class.java
        ) {

            override fun onReceiveValue(model: RequestParams) {
                // If the web view is gone by the time the parameters arrive, no reply is sent.
                val commonWebView = webView ?: return

                // The file check and the metadata lookup run off the main thread, inside the web
                // view's own coroutine scope.
                commonWebView.viewScope.launch(Dispatchers.IO) {
                    val file = File(model.src)
                    if (!file.exists()) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(404, "not found", model)
                            )
                        )
                        return@launch
                    }

                    // Catching Exception turns any listener failure into a 500 reply carrying
                    // e.toString(), so the page is still answered.
                    try {
                        val item = videoScriptListener.getVideoItem(commonWebView, model.src)

                        if (item != null) {
                            evaluateJavascript(WebViewResult(
                                handlerCode,
                                Meta(params = model),
                                item
                            ))
                        } else {
                            evaluateJavascript(WebViewResult(
                                handlerCode,
                                Meta(500, "failed", model),
                            ))
                        }
                    } catch (e: Exception) {
                        evaluateJavascript(WebViewResult(
                            handlerCode,
                            Meta(500, e.toString(), model),
                        ))
                    }
                }

            }

        })

        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}
