/*
 * Turns the page's sign-in command into a call on the host callback for the named platform, and
 * stores the command's handler code in a companion field. After the platform sign-in,
 * dispatchResult builds JSON from the token and posts it to the page under that stored handler.
 * The field is shared by all instances, so a later command replaces an earlier one. If no command
 * has run, the script carries "handler: null".
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.webview.core.CommonWebView
import org.json.JSONObject

/**
 * The page asks for a third-party sign-in (query "platform" names it): the host starts it, and
 * the platform's token goes back to the page's handler through [dispatchResult].
 */
class AccountSdkJsFunLoginAuth : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        if (activity == null) return false
        // This is stored before the callback and platform checks, so even a command that returns
        // false replaces the handler.
        handler = AccountSdkMTScript(activity, webView, uri).handlerCode
        val callback = iDealCallback ?: return false
        // A missing or non-numeric "action" gives request code 0.
        val requestCode = uri.getQueryParameter("action")?.toIntOrNull() ?: 0
        // Platforms not listed here, including an unrecognised value, return false without calling
        // the host.
        when (AccountSdkPlatform.fromValue(uri.getQueryParameter("platform"))) {
            AccountSdkPlatform.QQ -> callback.QQLogin(requestCode)
            AccountSdkPlatform.SINA -> callback.WeiBoLogin(requestCode)
            AccountSdkPlatform.FACEBOOK -> callback.FaceBookLogin(requestCode)
            AccountSdkPlatform.WECHAT -> callback.WeiXinLogin(requestCode)
            AccountSdkPlatform.GOOGLE -> callback.GoogleLogin(requestCode)
            AccountSdkPlatform.HUAWEI -> callback.HuaweiLogin(requestCode)
            AccountSdkPlatform.TAOBAO -> callback.TaoBaoLogin(requestCode)
            AccountSdkPlatform.YY_LIVE -> callback.YYLogin(requestCode)
            else -> return false
        }
        return true
    }

    override fun afterProcess(uri: Uri) {
    }

    companion object {
        private var handler: String? = null

        /** Answers the page's last sign-in request with the platform's token. */
        @JvmStatic
        fun dispatchResult(
            webView: CommonWebView, errorCode: Int, platformToken: PlatformToken,
            platform: AccountSdkPlatform, dataSupplier: JSONObject?
        ) {
            // Fields are put into the supplied object itself, so the caller's JSONObject is
            // modified and any same-named keys are replaced.
            val data = dataSupplier ?: JSONObject()
            data.put("platform", platform.value)
            data.put("code", errorCode)
            data.put("access_token", platformToken.accessToken)
            data.put("refresh_token", platformToken.refreshToken)
            data.put("expires_in", platformToken.expiresIn)
            // The JSONObject's string form is inserted as a JavaScript object literal in the
            // posted script.
            webView.loadUrl("javascript:WebviewJsBridge.postMessage({handler: $handler, data:$data});")
        }
    }
}
