/*
 * Handles a page's request to cancel an upload task. Unless basic mode is on, it fetches the task
 * parameters from the page through a callback and asks ExternalUploadManager to cancel that task.
 * It then reports success or a 404 back through handlerCode. The work is done in
 * isNeedProcessInterval, while execute only returns true.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult

class AbortUploadProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "abortUploadTask"
    }

    override fun isNeedProcessInterval(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            )
            // In basic mode the page gets a BASIC_MODE result, and no parameters are requested
            // from it.
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
            override fun onReceiveValue(uploadFileParams: UploadFileParams) {
                // cancelUpload returns false when the taskId is not in the manager's uploading
                // map, for example a task moved to the cache or never created, which maps to the
                // 404 reply.
                if (ExternalUploadManager.cancelUpload(uploadFileParams)) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(message = "success")))
                } else {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(404, "Abort Not Exist Upload Task")))
                }
            }
        })
        return true
    }

    /**
     * execute has no work of its own; the request is served from isNeedProcessInterval.
     */
    override fun execute(): Boolean {
        return true
    }
}
