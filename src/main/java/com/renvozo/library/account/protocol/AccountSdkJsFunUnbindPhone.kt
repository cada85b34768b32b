/*
 * Opens the unbind-phone screen for a web page and builds the reply script. process creates a
 * script only to read its handler code, puts that code into the bind activity's intent, and
 * returns true. Afterwards getJsScriptResult reads handle_code from the returned intent and
 * reports is_unbind true to that handler.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView

class AccountSdkJsFunUnbindPhone : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        // Without an activity no intent can be built, so the request is declined.
        if (activity == null) return false
        val script = AccountSdkMTScript(activity, webView, uri)
        // If iDealCallback is null, the intent is dropped, yet true is still returned.
        iDealCallback?.handleIntent(
            AccountSdkBindActivity.getIntent(
                activity,
                BindUIMode.UNBIND_PHONE,
                script.handlerCode,
                false
            )
        )
        return true
    }

    override fun afterProcess(uri: Uri) {
    }

    companion object {

        fun getJsScriptResult(intent: Intent): String {
            val map = HashMap<String, Any>()
            map["is_unbind"] = true
            return "javascript:WebviewJsBridge.postMessage({handler: ${intent.getStringExtra("handle_code")}, data:${AccountSdkJsonUtil.toJson(map)}});"
        }

    }
}
