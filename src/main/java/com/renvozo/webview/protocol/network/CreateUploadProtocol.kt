/*
 * Starts an upload for the page. After the basic-mode check it requests UploadFileParams from the
 * page, validates the path and extension, registers the file with FileCacheManager, and passes the
 * params to ExternalUploadManager.createUpload. Every outcome goes back through handlerCode: 404
 * for a missing file, 422 for an empty extension, 0 with the assigned taskId on success, the
 * ProtocolException's own code, or 500 with the exception text. Here the work runs in execute, and
 * isNeedProcessInterval returns false.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File

class CreateUploadProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "createUploadTask"
    }

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            )
            return true
        }
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<UploadFileParams>(UploadFileParams::class.java) {
            override fun onReceiveValue(uploadFileParams: UploadFileParams) {
                // If the WebView is gone by the time the parameters arrive, nothing is reported to
                // the page.
                val webView = webView ?: return
                // The empty path is tested first, so an empty string never reaches the File
                // existence check.
                if (uploadFileParams.filePath.isEmpty() || !File(uploadFileParams.filePath).exists()) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(404, "file not found!"), uploadFileParams))
                    return
                }
                if (uploadFileParams.extension.isEmpty()) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(422, "extension is empty"), uploadFileParams))
                    return
                }
                // The path is added to FileCacheManager's delete cache before createUpload runs,
                // so this happens even when createUpload throws.
                FileCacheManager.addToDeleteCache(webView, uploadFileParams.filePath)
                try {
                    ExternalUploadManager.createUpload(uploadFileParams)
                    // createUpload may replace taskId with a fresh UUID, so it is read after the
                    // call to return the id the manager actually stored.
                    evaluateJavascript(WebViewResult(handlerCode, Meta(0, "", uploadFileParams), mapOf("taskId" to uploadFileParams.taskId)))
                } catch (e: ProtocolException) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(e.code, e.message, uploadFileParams)))
                } catch (e: Exception) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(500, e.toString(), uploadFileParams)))
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
