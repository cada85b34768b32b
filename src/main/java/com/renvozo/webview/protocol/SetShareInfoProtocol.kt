/*
 * Stores the page's share settings on the web view and replies to the page with code 0 and the
 * received entity. An image share is kept only when images is non-empty, and an H5 share only when
 * link is non-empty; any other case clears shareEntity to null.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript

class SetShareInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "setShareInfo"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<ShareEntity>(ShareEntity::class.java) {
            override fun onReceiveValue(shareEntity: ShareEntity) {
                val webView = webView ?: return
                if (shareEntity.isShareImage()) {
                    if (shareEntity.images.isEmpty()) {
                        webView.shareEntity = null
                    } else {
                        webView.shareEntity = shareEntity
                    }
                } else if (shareEntity.isShareH5()) {
                    if (shareEntity.link.isEmpty()) {
                        webView.shareEntity = null
                    } else {
                        webView.shareEntity = shareEntity
                    }
                } else {
                    webView.shareEntity = null
                }
                // The reply is the same even when the entity was rejected and shareEntity cleared,
                // so the page cannot tell from the code whether it was stored.
                evaluateJavascript(WebViewResult(handlerCode, Meta(0, "", shareEntity)))
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
