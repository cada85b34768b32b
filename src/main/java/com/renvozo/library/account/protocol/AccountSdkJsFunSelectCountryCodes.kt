package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView

/**
 * The page asks for a country calling code: the host opens the code picker and answers the
 * handler kept here.
 */
class AccountSdkJsFunSelectCountryCodes : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        if (activity == null) return false
        mHandler = AccountSdkMTScript(activity, webView, uri).handlerCode
        iDealCallback?.selectCountryCallCodes(null)
        return true
    }

    override fun afterProcess(uri: Uri) {
    }

    companion object {
        @JvmField
        var mHandler: String? = null
    }
}
