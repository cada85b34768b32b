/*
 * Supplies a default for each command hook of MTCommandScriptListener that it overrides, and every
 * default logs a warning under the MTSubWeb tag. Subclasses override only the hooks they support.
 * Beyond the warning, the share, loading, log-event, web-activity and bounce hooks do nothing.
 * Both sync HTTP hooks return an empty string, download reports failure through its callback, and
 * camera and album return false.
 */
package com.renvozo.library.mtsubxml.h5

import android.content.Context
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.NetworkConfig
import com.renvozo.webview.mtscript.OpenWebViewConfig

/**
 * Being abstract, it is used only through subclasses, and each hook a subclass leaves alone stays
 * a warning-only refusal.
 */
abstract class MTSubCommandScriptAdapter : MTCommandScriptListener {
    private val TAG = "MTSubWeb"
    override fun onWebViewShare(
        context: Context?,
        shareImageUrl: String?,
        shareTitle: String?,
        shareContent: String?,
        shareLink: String?,
        callback: MTCommandScriptListener.ShareCallback?
    ) {
        // The share callback is never invoked, so a caller waiting on it gets no result from here.
        SSLog.w(TAG, null, "share not supported!")
    }

    override fun onWebViewSharePhoto(
        context: Context?,
        shareTitle: String?,
        imageUrl: String?,
        imageType: Int,
        callback: MTCommandScriptListener.ShareCallback?
    ) {
        SSLog.w(TAG, null, "share p not supported!")
    }

    override fun onWebViewLoadingStateChanged(
        context: Context?,
        isShow: Boolean
    ) {
        SSLog.w(TAG, null, "not support loading state change !")
    }

    override fun onWebViewLogEvent(
        context: Context?,
        eventId: String?,
        eventParams: HashMap<String, String>?
    ) {
        SSLog.w(TAG, null, "not supported: old event $eventId")
    }

    override fun onOpenWebViewActivity(
        context: Context?,
        isLocal: Boolean,
        url: String?,
        extraData: String?,
        config: OpenWebViewConfig?
    ) {
        SSLog.w(TAG, null, "not support web activity")
    }

    override fun onDoHttpGetSyncRequest(
        context: Context?,
        url: String?,
        headers: HashMap<String, String>?,
        config: NetworkConfig?
    ): String? {
        SSLog.w(TAG, null, "not support get sync request")

        // Returns an empty string rather than null, so a caller sees no content instead of a null.
        return ""
    }

    override fun onDoHttpPostSyncRequest(
        context: Context?,
        url: String?,
        params: HashMap<String, String>?,
        headers: HashMap<String, String>?,
        config: NetworkConfig?
    ): String? {
        SSLog.w(TAG, null, "not support post sync request")
        return ""
    }

    override fun onDownloadFile(
        context: Context?,
        url: String?,
        path: String?,
        downloadCallback: MTCommandScriptListener.DownloadCallback?
    ) {
        SSLog.w(TAG, null, "not support download file")
        // Unlike the share hooks, this one tells its callback about the failure, and the ?. call
        // skips that step when the callback is null.
        downloadCallback?.onError()
    }

    override fun onOpenCamera(
        context: Context?,
        data: String?
    ): Boolean {
        SSLog.w(TAG, null, "not support opencamera !")
        // False reports that the camera request was not handled, and the album hook below does the
        // same.
        return false
    }

    override fun onOpenAlbum(
        context: Context?,
        data: String?
    ): Boolean {
        SSLog.w(TAG, null, "not support open album !")
        return false
    }

    override fun onWebViewBouncesEnableChanged(
        context: Context?,
        enable: Boolean
    ) {
        SSLog.w(TAG, null, "not support bounce!")
    }
}
