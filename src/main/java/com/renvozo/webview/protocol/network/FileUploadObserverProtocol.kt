/*
 * Lets the page follow an upload's progress. It reads UploadFileParams from the page and registers
 * a listener with ExternalUploadManager.observerFileUpload. That listener forwards each Meta and
 * response map to the page through handlerCode.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class FileUploadObserverProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "observeUploadProgress"
    }

    class RequestParams : UnProguard {
        @SerializedName("filePath")
        var filePath = ""
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
            override fun onReceiveValue(uploadFileParams: UploadFileParams) {
                // For an unknown taskId, the lambda is called once, directly, with a 404 "Task Not
                // Found" and an empty map.
                ExternalUploadManager.observerFileUpload(uploadFileParams) { meta, response ->
                    evaluateJavascript(WebViewResult(handlerCode, meta, response))
                    // The lambda returns true once the WebView is gone, and that Boolean is passed
                    // back to the TaskCallback through the manager's listener.
                    webView == null
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
