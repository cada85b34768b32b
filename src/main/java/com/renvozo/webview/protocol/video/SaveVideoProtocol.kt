/*
 * Saves a video named by the page to the device gallery and answers the call, under its handler
 * code, with a status and the saved path. Once the request parameters are parsed, a network URL
 * goes to the download manager, and an existing local file is copied through saveToGallery. When
 * the storage permission check fails, the request joins a list shared by the web view, and only
 * one permission request is shown at a time. A grant saves every queued request, while a denial
 * answers each of them with 403.
 */
package com.renvozo.webview.protocol.video

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import com.renvozo.webview.utils.saveToGallery
import java.io.File
import java.io.FileInputStream

/**
 * 保存指定视频到媒体库[saveVideoToPhotosAlbum]协议
 */
class SaveVideoProtocol : MTScript {

    override fun isNeedProcessInterval() = false

    constructor(
        activity: Activity,
        commonWebView: CommonWebView,
        protocolUri: Uri
    ) : super(activity, commonWebView, protocolUri)

    companion object {
        const val PROTOCOL = "saveVideoToPhotosAlbum"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(
            RequestParams::class.java
        ) {

            override fun onReceiveValue(model: RequestParams) {
                val commonWebView = webView
                // The FragmentActivity type is needed later for supportFragmentManager, which
                // shows the permission-denied dialog.
                val activity = activity as FragmentActivity?

                if (commonWebView == null ||
                    activity == null
                ) {
                    return
                }

                // When this check passes, the video is saved at once and the shared queue is never
                // touched.
                if (Utils.checkPermissionLowerThanP(
                        this@SaveVideoProtocol.activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    startDownload(commonWebView, model)
                    return
                }


                // The queue lives on the web view, so calls from separate SaveVideoProtocol
                // instances wait on the same permission result.
                val webViewExtraData = commonWebView.webViewExtraData
                // Each request keeps the script that received it, so its answer later goes out
                // with that script's handlerCode rather than the handler of whichever call
                // triggered the prompt.
                model.script = this@SaveVideoProtocol
                webViewExtraData.videoList.add(model)

                // Only the first queued call starts the prompt; later calls just append to
                // videoList and are served when that single result arrives.
                if (!webViewExtraData.requestPermission) {
                    webViewExtraData.requestPermission = true

                    val permissions = commonWebView.getPermission(
                        *arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )

                    mCommandScriptListener.requestPermissions(activity, permissions, object :
                        RequestPermissionDialogFragment.RequestPermissionCallback {
                        override fun onRequestPermissionsResult(
                            permissions: List<WebViewPermissionBean>,
                            grantResults: IntArray
                        ) {
                            // Only one permission is requested, so the first grant result decides
                            // the outcome for the whole queue.
                            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // The flag is reset before the queue is processed, so a new call
                                // after this point can start its own prompt.
                                webViewExtraData.requestPermission = false

                                webViewExtraData.videoList.forEach {
                                    (it.script ?: this@SaveVideoProtocol).startDownload(commonWebView, it)
                                }

                                // Clearing after the loop stops a later grant or denial from
                                // handling these requests again.
                                webViewExtraData.videoList.clear()
                            } else {
                                PermissionDeniedFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                                    // The reset and the 403 replies run in the lambda passed to
                                    // PermissionDeniedFragment, so queued calls stay pending until
                                    // that lambda runs.
                                    webViewExtraData.requestPermission = false
                                    webViewExtraData.videoList.forEach {
                                        evaluateJavascript(
                                            WebViewResult(
                                                (it.script ?: this@SaveVideoProtocol).handlerCode,
                                                Meta(403, "permission denied", it)
                                            )
                                        )
                                    }

                                    webViewExtraData.videoList.clear()
                                }.show(activity.supportFragmentManager, "PermissionDeniedFragment")

                            }

                        }

                    })

                }

            }

        })

        return true
    }

    /**
     * Answers exactly once per call, in one of three ways: the download manager's own code,
     * description and path; a gallery save result; or a 500 error.
     */
    internal fun startDownload(webView: CommonWebView, model: RequestParams) {
        if (URLUtil.isNetworkUrl(model.src)) {
            MTWebViewDownloadManager.downloadVideoFromNetwork(
                webView.context,
                model.src
            ) { code, desc, filePath ->
                evaluateJavascript(WebViewResult(handlerCode, Meta(code, desc), mapOf("path" to filePath)))
            }
            return
        }

        // Anything that is not a network URL is treated as a local file path.
        val file = File(model.src)
        if (file.exists()) {
            // The target location comes from the app-level listener, keyed by source path and MIME
            // type.
            val savePath = appCommandScriptListener.getVideoSavePath(webView.context, model.src, model.mimeType)
            val saveUri = FileInputStream(file).saveToGallery(webView.context, savePath, model.mimeType)

            // A null Uri from saveToGallery means the copy into the gallery failed.
            if (saveUri == null) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        Meta(500, "保存失败")
                    )
                )
                return
            }

            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta(),
                    mapOf("path" to saveUri)
                )
            )
            return
        }

        // Reached when src is neither a network URL nor an existing file, for example when src is
        // left at its empty default; the model is echoed back in the error.
        evaluateJavascript(
            WebViewResult(
                handlerCode,
                Meta(500, "invalid url ", model)
            )
        )
    }

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        /**
         * The default "video/mp4" stays in place when the page sends no mimeType.
         */
        @SerializedName("mimeType")
        var mimeType: String = "video/mp4"

        @Transient
        internal var script: SaveVideoProtocol? = null
    }
}
