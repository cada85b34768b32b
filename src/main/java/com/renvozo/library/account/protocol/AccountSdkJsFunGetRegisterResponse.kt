package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView

/**
 * The profile page of a new user asks for the sign-in answer that is kept here until the page
 * takes it.
 */
class AccountSdkJsFunGetRegisterResponse : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        if (activity == null) return false
        val handler = AccountSdkMTScript(activity, webView, uri).handlerCode
        iDealCallback?.doJsPostMessage("javascript:WebviewJsBridge.postMessage({handler: $handler, data:${responseData ?: "{}"}});")
        return true
    }

    override fun afterProcess(uri: Uri) {
    }

    companion object {
        /** The sign-in answer as JSON, or null. */
        @JvmField
        var responseData: String? = null
    }
}
