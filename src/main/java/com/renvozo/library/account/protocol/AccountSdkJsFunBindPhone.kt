package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView

/**
 * The page asks to bind a phone: opens the bind-phone page, whose result goes back to the page's
 * handler.
 */
class AccountSdkJsFunBindPhone : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        if (activity == null) return false
        val script = AccountSdkMTScript(activity, webView, uri)
        iDealCallback?.handleIntent(
            AccountSdkBindActivity.getIntent(activity, BindUIMode.CANCEL_AND_BIND, script.handlerCode, false)
        )
        return true
    }

    override fun afterProcess(uri: Uri) {
    }

    companion object {
        private fun post(intent: Intent, map: Map<String, Any?>): String =
            "javascript:WebviewJsBridge.postMessage({handler: ${intent.getStringExtra("handle_code")}, data:${AccountSdkJsonUtil.toJson(map)}});"

        /** The bound phone, for the page's handler. */
        @JvmStatic
        fun getJsScriptResult(intent: Intent, phoneCC: String?, phoneNum: String?): String =
            post(intent, mapOf("phone" to phoneNum, "phone_cc" to phoneCC, "is_bind" to true))

        /** The phone linked to the account, and the account it came from. */
        @JvmStatic
        fun getAssocJsScriptResult(intent: Intent, phoneCC: String?, phoneNum: String?, assocUid: String?): String =
            post(intent, mapOf("phone" to phoneNum, "phone_cc" to phoneCC, "assoc_uid" to assocUid, "is_assoc" to true))
    }
}
