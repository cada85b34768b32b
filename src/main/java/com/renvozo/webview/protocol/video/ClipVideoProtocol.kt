/*
 * Handles the clipVideo request from page script. It reads the request JSON into RequestParams,
 * checks that src names an existing file and that startTime is not negative, then launches in the
 * web view's coroutine scope and asks videoScriptListener to clip into a fresh cache path. The
 * page gets every answer through evaluateJavascript with the handler code: 404 or 422 for bad
 * input, the output path and its byte size on success, and 500 or the exception's own code on
 * failure. Each reply echoes the request model in Meta.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.launch

/**
 * 剪切视频文件到指定的时间范围
 */

class ClipVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "clipVideo"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {

                // If the web view is gone when the parameters arrive, the callback returns without
                // sending any reply to the page.
                val commonWebView = webView
                if (commonWebView == null) {
                    return
                }

                // An empty src and a path with no file on disk both answer 404 before any work
                // starts.
                if(model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(404, "file not found!", model)))
                    return
                }

                // Only startTime is range-checked here; endTime goes to clipVideo unchanged,
                // including its -1.0 default.
                if (model.startTime < 0) {
                    evaluateJavascript(WebViewResult(handlerCode,
                            Meta(422, "Invalid Parameter Value. startTime(${model.startTime}) < 0", model)))
                    return
                }

                commonWebView.viewScope.launch {
                    // The path is made before the try so the success reply can report it; size is
                    // File.length of that path.
                    val resultFilePath = FileCacheManager.generateVideoCachePath(commonWebView)
                    try {
                        val isSuccess = videoScriptListener.clipVideo(commonWebView.context, model.src, model.startTime, model.endTime, resultFilePath)
                        if (isSuccess) {
                            evaluateJavascript(WebViewResult(handlerCode, Meta(params = model),
                                    mapOf("tempFilePath" to resultFilePath, "size" to File(resultFilePath).length())))
                        } else {
                            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "clip fail", model)))
                        }
                    } catch (e: ProtocolException) {
                        // A ProtocolException supplies its own status code, which is passed
                        // through in place of 500.
                        evaluateJavascript(WebViewResult(handlerCode, Meta(e.code, e.message, model)))
                    } catch (e: Exception) {
                        evaluateJavascript(WebViewResult(handlerCode, Meta(500, e.message, model)))
                    }
                }
            }
        })
        // Returns true at once, while the reply is sent later from the callback.
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src = ""

        @SerializedName("startTime")
        var startTime = 0.0

        /**
         * Keeps -1.0 when the request omits endTime, because Gson leaves the initializer value for
         * absent keys.
         */
        @SerializedName("endTime")
        var endTime = -1.0
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }


}
