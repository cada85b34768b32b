/*
 * Cancels a running download at the page's request. It reads the request parameters from the page
 * through script and passes the id field to MTWebViewDownloadManager.cancelDownload. The page gets
 * code 0 with RESULT_CANCEL_SUCCESS when the cancel succeeds, otherwise code 404 with
 * RESULT_CANCEL_FAIL. Both replies echo the request model.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * @description 取消下载任务
 */
class AbortDownloadProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "abortDownload"

        /**
         * 取消下载的结果
         */
        private const val RESULT_CANCEL_SUCCESS = "success"
        /**
         * Sent with code 404 whenever cancelDownload returns false.
         */
        private const val RESULT_CANCEL_FAIL = "未找到下载任务"
    }

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {

        // The parameters arrive later through this callback, so the reply is sent from inside it
        // and not from execute.
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                // The id is the same src string DownloadProtocol hands to the manager, so only a
                // task started with that exact src can be cancelled here.
                if (MTWebViewDownloadManager.cancelDownload(model.src)) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(
                                code = 0,
                                message = RESULT_CANCEL_SUCCESS,
                                params = model
                            )
                        )
                    )
                } else {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(
                                code = 404,
                                message = RESULT_CANCEL_FAIL,
                                params = model
                            )
                        )
                    )
                }
            }
        })

        // Returns at once; the page's answer comes from the callback above.
        return true
    }

    /**
     * If the page sends no id, src stays empty and is still passed to cancelDownload.
     */
    class RequestParams : UnProguard {
        // 需要取消下载的源地址，目前当做唯一id
        @SerializedName("id")
        var src: String = ""
    }
}
