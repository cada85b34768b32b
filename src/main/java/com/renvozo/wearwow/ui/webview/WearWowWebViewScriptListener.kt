/*
 * Answers page-level commands from the web container. Share and download requests are refused by
 * calling the failure method of their callback. Album and camera requests return false, and
 * synchronous HTTP requests return null. Requests to open a link start another H5 page.
 * Loading-state changes are passed to the optional callback supplied by the page that creates this
 * listener.
 */
package com.renvozo.wearwow.ui.webview

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.NetworkConfig
import com.renvozo.webview.mtscript.OpenWebViewConfig

/**
 * MTWebView 页面级命令监听器
 * 处理分享、文件下载、网络请求等页面级能力
 */
class WearWowWebViewScriptListener(
    private val context: Context,
    private val onLoadingStateChanged: ((Boolean) -> Unit)? = null
) : MTCommandScriptListener {

    /**
     * Both share entry points ignore their content arguments and only signal failure, and with a
     * null callback the request produces no response at all.
     */
    override fun onWebViewShare(
        context: Context,
        shareImageUrl: String,
        shareTitle: String,
        shareContent: String,
        shareLink: String,
        callback: MTCommandScriptListener.ShareCallback?
    ) {
        // WearWow 暂不支持分享，返回失败
        callback?.onShareFailure()
    }

    override fun onWebViewSharePhoto(
        context: Context,
        shareTitle: String,
        imageUrl: String,
        imageType: Int,
        callback: MTCommandScriptListener.ShareCallback?
    ) {
        // WearWow 暂不支持分享，返回失败
        callback?.onShareFailure()
    }

    override fun onWebViewLogEvent(
        context: Context,
        eventId: String?,
        eventParams: HashMap<String, String>
    ) {
        // 暂不处理埋点事件
        if (eventId?.isNotEmpty() == true) {
        }
    }


    override fun onOpenWebViewActivity(
        context: Context?,
        isLocal: Boolean,
        url: String,
        extraData: String,
        config: OpenWebViewConfig
    ) {
        // Opens a page only when the context is non-null and the url is non-empty. isLocal,
        // extraData and config are not read.
        if (context != null && !url.isNullOrEmpty()) {
            // The cast needs the context to be an Activity, and any other Context throws
            // ClassCastException here.
            WebViewHelper.openH5(context as Activity, "", url)
        }
    }

    override fun onDownloadFile(
        context: Context,
        url: String,
        path: String,
        downloadCallback: MTCommandScriptListener.DownloadCallback?
    ) {
        // WearWow 暂不支持文件下载，返回失败
        downloadCallback?.onError()
    }

    override fun onDoHttpGetSyncRequest(
        context: Context,
        url: String,
        headers: HashMap<String, String>,
        config: NetworkConfig
    ): String? {
        // 暂不需要同步 GET 请求能力
        return null
    }

    override fun onDoHttpPostSyncRequest(
        context: Context,
        url: String,
        params: HashMap<String, String>,
        headers: HashMap<String, String>,
        config: NetworkConfig
    ): String? {
        // 暂不需要同步 POST 请求能力
        return null
    }

    /**
     * Returns false on every call, whatever data holds.
     */
    override fun onOpenAlbum(context: Context, data: String): Boolean {
        // WearWow 暂不支持选择相册图片
        return false
    }

    override fun onOpenCamera(context: Context, data: String): Boolean {
        // WearWow 暂不支持调用相机
        return false
    }

    override fun onRequestProxyShowError(context: Context, webView: WebView, requestUrl: String) {
        // 暂不需要处理代理错误页面
    }

    override fun onWebViewBouncesEnableChanged(context: Context, enable: Boolean) {
        // 暂不需要处理回弹效果变化
    }

    override fun onWebViewLoadingStateChanged(context: Context, isShow: Boolean) {
        // Passes isShow on unchanged, and when no callback was supplied the change is dropped.
        onLoadingStateChanged?.invoke(isShow)
    }
}
