/*
 * Saves an image requested by the web page into the gallery and reports the outcome back to the
 * page through evaluateJavascript. execute fetches RequestParams from the page, then either saves
 * at once or queues the request on the web view's webViewExtraData while one
 * WRITE_EXTERNAL_STORAGE request is pending. onPermissionGrant picks a route from src: a data: URI
 * is decoded off the main thread, a network URL goes to MTWebViewDownloadManager, and an existing
 * local path is copied. Each route answers with a path on success or an error Meta.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.Base64Util
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import com.renvozo.webview.utils.saveToGallery
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 保存图片到相册
 */
class SaveImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "saveImageToPhotosAlbum"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(requestParams: RequestParams) {
                // An empty src cannot be routed, so the page gets code 500 with its own parameters
                // echoed back.
                if (requestParams.src.isEmpty()) {
                    evaluateJavascript(WebViewResult(handlerCode, Meta(500, "invalid parameter", requestParams)))
                    return
                }

                val activity = activity
                // Without a FragmentActivity no dialog can be shown, so the request ends here and
                // the page gets no reply.
                if (activity !is FragmentActivity) {
                    return
                }

                val webView = webView ?: return

                // When Utils.checkPermissionLowerThanP returns true the save starts immediately;
                // otherwise the request joins the shared queue below.
                if (Utils.checkPermissionLowerThanP(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onPermissionGrant(requestParams)
                } else {
                    val webViewExtraData = webView.webViewExtraData
                    // The owner is stored so that, when the shared queue is drained, each request
                    // answers through the protocol instance and handlerCode that received it, not
                    // through the instance that asked for permission.
                    requestParams.owner = this@SaveImageProtocol
                    webViewExtraData.imageList.add(requestParams)
                    // The requestPermission flag makes only the first queued request open the
                    // permission prompt; later requests just wait in imageList until it resolves.
                    if (!webViewExtraData.requestPermission) {
                        webViewExtraData.requestPermission = true
                        val webViewPermissionBeanArray = webView.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        mCommandScriptListener.requestPermissions(activity, webViewPermissionBeanArray, object : RequestPermissionDialogFragment.RequestPermissionCallback {
                            override fun onRequestPermissionsResult(webViewPermissionBeanList: List<WebViewPermissionBean>, grantResults: IntArray) {
                                // Only the first result is checked. The flag is reset before
                                // draining, so a later request can ask again.
                                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    webViewExtraData.requestPermission = false
                                    for (image in webViewExtraData.imageList) {
                                        (image.owner ?: this@SaveImageProtocol).onPermissionGrant(image)
                                        // Clearing owner drops the reference to the protocol
                                        // instance once its request has been handled.
                                        image.owner = null
                                    }
                                    webViewExtraData.imageList.clear()
                                } else {
                                    // On denial the queue is drained only when the
                                    // PermissionDeniedFragment callback runs; until then the flag
                                    // stays set and new requests keep queuing. Each waiting
                                    // request then gets code 403.
                                    val dialogFragment = PermissionDeniedFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                                        webViewExtraData.requestPermission = false
                                        for (image in webViewExtraData.imageList) {
                                            val owner = image.owner ?: this@SaveImageProtocol
                                            image.owner = null
                                            owner.evaluateJavascript(WebViewResult(owner.handlerCode, Meta(403, "permission denied", image)))
                                        }
                                        webViewExtraData.imageList.clear()
                                    }
                                    dialogFragment.show(activity.supportFragmentManager, "PermissionDeniedFragment")
                                }
                            }
                        })
                    }
                }
            }
        })
        return true
    }

    /**
     * Routes by the form of src, checked in this order: a data: prefix, then a network URL, then
     * an existing file; anything else gets code 500.
     */
    internal fun onPermissionGrant(requestParams: RequestParams) {
        if (requestParams.src.startsWith("data:")) {
            //base64
            saveFromBase64(requestParams)
        } else if (URLUtil.isNetworkUrl(requestParams.src)) {
            //网络url
            downloadFromNetwork(requestParams)
        } else if (File(requestParams.src).exists()) {
            //本地文件
            saveFile(webView!!.context, requestParams.src)
        } else {
            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "invalid url ", requestParams)))
        }
    }

    private fun saveFile(context: Context, src: String?) {
        // The MIME type comes from the file extension, e.g. /sdcard/a.png gives png and so
        // image/png; an unknown or missing extension falls back to image/jpeg.
        var mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(File(src).extension)

        if (mimeType == null) {
            mimeType = "image/jpeg"
        }

        // appCommandScriptListener decides the destination; the file is streamed into the gallery
        // on the calling thread, and a null result means the save failed.
        val path = appCommandScriptListener.getImageSavePath(context, src, mimeType)
        val result = FileInputStream(src).saveToGallery(context, path, mimeType)
        if (result == null) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "保存失败")))
        } else {
            evaluateJavascript(WebViewResult(handlerCode, Meta(), mapOf("path" to result)))
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    private fun downloadFromNetwork(requestParams: RequestParams) {
        val webView = webView ?: return
        // The download manager's status code and message are forwarded unchanged, together with
        // the path it reports.
        MTWebViewDownloadManager.downloadFromNetwork(webView.context, requestParams.src, false) { statusCode: Int, message: String, path: String ->
            evaluateJavascript(WebViewResult(handlerCode, Meta(statusCode, message), mapOf("path" to path)))
        }
    }

    private fun saveFromBase64(requestParams: RequestParams) {
        val webView = webView ?: return
        val src = requestParams.src
        // Parses a data URI such as data:image/png;base64,AAAA: the first semicolon is at index
        // 14, so the MIME type is substring(5, 14) = image/png, and the payload starts after the
        // first comma, at index 22.
        val indexOfa = src.indexOf(";")
        if (indexOfa == -1) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "invalid parameter", requestParams)))
            return
        }
        val mimeType = src.substring(5, indexOfa) //5是"data:"的长度
        val indexOfb = src.indexOf(",")
        if (indexOfb == -1) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(500, "invalid parameter", requestParams)))
            return
        }
        // Decoding and writing run on the IO dispatcher inside the web view's viewScope, and the
        // reply is sent from that coroutine after the write finishes.
        webView.viewScope.launch(Dispatchers.IO) {
            //在IO线程中执行
            val destinationFilePath = appCommandScriptListener.getImageSavePath(webView.context, null, mimeType)
            val base64Data = src.substring(indexOfb + 1) //","的长度
            val uploadFileBytes = Base64Util.decode(base64Data) //把base64转换为byte[]
            val result = ByteArrayInputStream(uploadFileBytes).saveToGallery(webView.context, destinationFilePath, mimeType)
            if (result != null) {
                evaluateJavascript(WebViewResult(handlerCode, Meta(), mapOf("path" to result)))
            } else {
                evaluateJavascript(WebViewResult(handlerCode, Meta(500, "")))
            }
        }
    }

    class RequestParams : UnProguard {
        /**
         * 图片链接/图片base64/本地文件路径
         */
        @SerializedName("src")
        var src: String = ""

        @Transient
        internal var owner: SaveImageProtocol? = null
    }
}
