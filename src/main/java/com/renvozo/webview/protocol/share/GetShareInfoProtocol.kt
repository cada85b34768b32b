/*
 * Answers a page's getShareInfo request at once with the web view's share entity, or a new empty
 * ShareEntity if none is set, after filling in the app's supported channels.
 */
package com.renvozo.webview.protocol.share

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.WebViewResult

class GetShareInfoProtocol(activity: Activity, val commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "getShareInfo"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // When an entity exists, the channels are written onto that same object, so it keeps them
        // after this call.
        val shareEntity = commonWebView.shareEntity ?: ShareEntity()
        shareEntity.supportedChannels = appCommandScriptListener.getSupportedShareChannels()
        evaluateJavascript(WebViewResult(handlerCode, Meta(), shareEntity))
        return true
    }
}
