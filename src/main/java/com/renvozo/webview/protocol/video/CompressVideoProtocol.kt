/*
 * Handles the compressVideo request. Unless the web view is in basic mode, it reads
 * CompressVideoParams from page script and checks the web view, the host activity and the source
 * file. It then passes the whole model and a new cache path to videoScriptListener.compressVideo
 * on the main dispatcher of the web view's scope. The page gets a result through
 * evaluateJavascript: 404 for a missing file, the path and size on success, and 500 or the
 * exception's code on failure. Unlike clipping, these replies do not echo the request in Meta.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 对视频进行压缩
 */

class CompressVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "compressVideo"
    }

    override fun execute(): Boolean {
        // 这里需要添加隐私政策进程拦截
        if (CommonWebView.isBasicMode()) {
            // Replies before any parameters are read, so no file is touched in basic mode.
            evaluateJavascript(WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy")))
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<CompressVideoParams>(CompressVideoParams::class.java) {
            override fun onReceiveValue(model: CompressVideoParams) {

                // A null web view or a null activity ends the callback without sending a reply.
                val commonWebView = webView
                if (commonWebView == null) {
                    return
                }

                val hostActivity = activity
                if (hostActivity == null) {
                    return
                }

                if(model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(404, "file not found.", model)))
                    return
                }

                // Dispatchers.Main is given explicitly, so compressVideo is called from a
                // coroutine on the main thread.
                commonWebView.viewScope.launch(Dispatchers.Main) {
                    val resultFilePath = FileCacheManager.generateVideoCachePath(commonWebView)
                    try {
                        val isSuccess = videoScriptListener.compressVideo(hostActivity, model, resultFilePath)
                        if (isSuccess) {
                            evaluateJavascript(WebViewResult(handlerCode, Meta(),
                                    mapOf("tempFilePath" to resultFilePath, "size" to File(resultFilePath).length())))
                        } else {
                            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "compressVideo fail")))
                        }
                    } catch (e: ProtocolException) {
                        evaluateJavascript(WebViewResult(handlerCode, Meta(e.code, e.message)))
                    }catch (e: Exception) {
                        // This generic failure still reports tempFilePath and size; File.length
                        // gives 0 if nothing was written.
                        evaluateJavascript(WebViewResult(handlerCode, Meta(500, e.toString()), mapOf("tempFilePath" to resultFilePath, "size" to File(resultFilePath).length())))
                    }
                }
            }
        })
        // Returns false once the parameter request is issued; the result reaches the page later
        // from the callback.
        return false
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
