/*
 * Saves a file for the page, either by downloading a network URL or by decoding a base64 data URI
 * to disk. isNeedProcessInterval requests the parameters from the page, and the callback stores
 * them in model before choosing a path. Network downloads run on Dispatchers.IO in the web view's
 * scope and report through the DownloadCallback methods: throttled progress, then one success or
 * failure. A detach listener cancels the task if the view leaves its window, and either final
 * callback removes it. Base64 saves write the file in one step and answer with a single result at
 * 100%.
 */
package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.download.DownloadCallback
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.Base64Util
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.UnProguard
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 下载文件，也支持保存base 64
 */
class DownloadProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri),
    DownloadCallback {

    companion object {
        const val PROTOCOL = "downloadFile"
    }

    /**
     * Time in ms of the last progress message; starting at 0 lets the first progress callback pass
     * the throttle.
     */
    private var lastTime = 0L

    /**
     * Assigned in the parameter callback before either save path starts, and read by every
     * callback after that.
     */
    private lateinit var model: RequestParams

    /**
     * Holds only the most recent listener, so the final callbacks can remove it.
     */
    private var detachListener: View.OnAttachStateChangeListener? = null

    /**
     * Removal is posted to the view, so it runs on the view's thread whichever thread the callback
     * arrived on. Nothing happens if the web view is already gone.
     */
    private fun removeDetachListener() {
        val view = webView ?: return
        view.post {
            detachListener?.let { view.removeOnAttachStateChangeListener(it) }
            detachListener = null
        }
    }

    override fun isNeedProcessInterval(): Boolean {

        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {

            override fun onReceiveValue(model: RequestParams) {
                this@DownloadProtocol.model = model
                // Any src that is not an http or https URL is treated as base64. An empty src goes
                // this way too and then fails the semicolon check.
                if (URLUtil.isNetworkUrl(model.src)) {
                    downloadFile()
                } else {
                    // 是 base64
                    saveFromBase64()
                }
            }
        })

        // All the work starts from the callback above, and execute only returns true.
        return false
    }

    override fun execute(): Boolean = true

    private fun downloadFile() {

        // Without a web view there is no scope to launch in, so the request is dropped without a
        // reply.
        val webView = webView ?: return

        // This object is the callback, so results come back through downloadSuccess, downloading
        // and downloadFail.
        webView.viewScope.launch(Dispatchers.IO) {
            MTWebViewDownloadManager.downloadFile(
                model.src,
                model.contentType,
                model.persisted,
                model.timeout,
                model.useCached,
                this@DownloadProtocol
            )
        }

        // Detaching the web view cancels the task by src, the same key AbortDownloadProtocol uses.
        // A new listener is added on every call and removed once the download ends.
        detachListener = object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                // donothing
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Removes itself first, so a later attach and detach does not cancel the task
                // again.
                v.removeOnAttachStateChangeListener(this)
                MTWebViewDownloadManager.cancelDownload(model.src)
            }
        }
        webView.addOnAttachStateChangeListener(detachListener)
    }

    /**
     * Expects src as data:<mime>;base64,<payload>. The mime type is cut from index 5 to the first
     * semicolon, and the payload is everything after the first comma.
     */
    private fun saveFromBase64() {

        val webView = webView ?: return

        val imgBase64Str = model.src

        // header: data:image/jpeg;base64, => header: image/jpeg;base64
        val headerEndIndex = imgBase64Str.indexOf(";")

        // Without a semicolon no mime type can be cut out, so the page gets code 500.
        if (headerEndIndex == -1) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta(code = 500, message = "invalid parameter", params = model)
                )
            )
            return
        }

        // header: data:image/jpeg;base64, => image/jpeg
        var mimeType = imgBase64Str.substring(5, headerEndIndex)

        // body: data:;base64,/9j/4AAQSkZJRgABAQEASABIAAD/4QC4RXhpZgAATU0AKgAAAAgAA
        val headerBodyEndIndex = imgBase64Str.indexOf(",")

        // Without a comma there is no payload boundary, and the page gets the same code 500 reply.
        if (headerBodyEndIndex == -1) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta(code = 500, message = "invalid parameter", params = model)
                )
            )
            return
        }

        // Decoding and file errors are caught and sent to the page as code 500 with the exception
        // text.
        webView.viewScope.launch(Dispatchers.IO) {

            try {
                val persisted = model.persisted
                // The name is generated from the whole data URI, payload included.
                val fileName = FileNameGenerator.generate(model.src)
                var savePath = FileCacheManager.generateSavePath(persisted, fileName)

                // An extension is added only when the platform knows the mime type, e.g. image/png
                // gives a path ending in .png. For an unknown type the path has no extension.
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let {
                    if (it.isNotEmpty()) {
                        savePath = "$savePath.$it"
                    }
                }

                val realImgBase64Str = imgBase64Str.substring(headerBodyEndIndex + 1)

                val imageBuffer = Base64Util.decode(realImgBase64Str)
                // use closes the stream even if write throws.
                FileOutputStream(savePath).use { it.write(imageBuffer) }

                // Uses the same fields as downloadSuccess, so the page can handle both paths
                // alike. Received and expected bytes are both the decoded size.
                val result = HashMap<String, Any>()
                result["progress"] = 100
                result["totalBytesReceived"] = imageBuffer.size
                result["totalBytesExpectedToReceive"] = imageBuffer.size
                result["statusCode"] = 200
                result["tempFilePath"] = savePath

                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        Meta(params = model),
                        result
                    )
                )

            } catch (e: Exception) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        Meta(500, e.toString(), model)
                    )
                )
            }
        }
    }

    // region DownloadCallback
    override fun downloadSuccess(
        statusCode: Int,
        downloadBytes: Long,
        totalBytes: Long,
        path: String
    ) {

        // The download is over, so detaching must no longer cancel it.
        removeDetachListener()

        val result = HashMap<String, Any>()
        // A finished download with an unknown total reports 100; e.g. 300 of 1200
        // bytes gives 25.
        result["progress"] = if (totalBytes > 0) 100 * downloadBytes / totalBytes else 100L
        result["totalBytesReceived"] = downloadBytes
        result["totalBytesExpectedToReceive"] = totalBytes
        result["statusCode"] = statusCode
        result["tempFilePath"] = path

        evaluateJavascript(
            WebViewResult(
                handlerCode,
                Meta(params = model),
                result
            )
        )
    }

    /**
     * Sends at most one message per timeInterval ms. None is sent once downloadBytes equals
     * totalBytes, or while the total is 0 or less, which also keeps the division below defined.
     * Example: with timeInterval 1000 and the last send at 5000, a callback at 5800 is skipped and
     * one at 6100 is sent.
     */
    override fun downloading(statusCode: Int, downloadBytes: Long, totalBytes: Long) {

        val currentTime = System.currentTimeMillis()
        val passedTime = currentTime - lastTime

        // 距上次通知超过 timeInterval 毫秒且尚未下载完成时才通知前端
        if (passedTime > model.timeInterval &&
            downloadBytes != totalBytes &&
            totalBytes > 0
        ) {
            val result = HashMap<String, Any>()
            // Integer percentage, e.g. 512 of 2048 bytes gives 25.
            result["progress"] = 100 * downloadBytes / totalBytes
            result["totalBytesReceived"] = downloadBytes
            result["totalBytesExpectedToReceive"] = totalBytes
            result["statusCode"] = statusCode

            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta(params = model),
                    result
                )
            )
            // Stamped after sending, so the interval counts from when the message went out.
            lastTime = System.currentTimeMillis()
        }
    }

    /**
     * code and message come from the manager and become the Meta code and message for the page.
     */
    override fun downloadFail(code: Int, statusCode: Int, downloadBytes: Long, totalBytes: Long, message: String) {

        removeDetachListener()

        val result = HashMap<String, Any>()
        // coerceAtLeast(1) keeps the division defined when totalBytes is 0 or negative.
        result["progress"] = 100 * downloadBytes / totalBytes.coerceAtLeast(1)
        result["totalBytesReceived"] = downloadBytes
        result["totalBytesExpectedToReceive"] = totalBytes
        result["statusCode"] = statusCode

        evaluateJavascript(
            WebViewResult(
                handlerCode,
                Meta(code, message, model),
                result
            )
        )
    }
    // endregion

    class RequestParams : UnProguard {
        // 下载地址
        @SerializedName("src")
        var src: String = ""

        // 请求的 contentType
        @SerializedName("contentType")
        var contentType: String? = null

        // 是否需要持久化
        @SerializedName("persisted")
        var persisted: Boolean = false

        /**
         * Passed unchanged to the manager. The default is 60 * 1000.
         */
        @SerializedName("timeout")
        var timeout: Long = 60 * 1000

        /**
         * Minimum gap in ms between progress messages, checked in downloading.
         */
        @SerializedName("timeInterval")
        var timeInterval: Int = 1000

        /**
         * Passed unchanged to the manager along with the other options.
         */
        @SerializedName("useCached")
        var useCached: Boolean = true
    }
}
