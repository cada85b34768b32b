/*
 * A JavaScript bridge handler that opens the account switch screen for a web page and later builds
 * the reply telling the page whether the account changed. process saves the open time and the
 * current access token in companion fields, then hands over an intent carrying the page's handler
 * code. When that screen returns, getIntent compares the saved token with the current one and adds
 * either a reply script or a reload flag. The companion fields are shared by every instance, so
 * the most recent process call decides what getIntent compares against.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView

class AccountSdkSwitchAccount : AccountSdkJsFunDeal() {

    /**
     * startTime and accessToken take their first values when the companion loads. Each accepted
     * process call overwrites both.
     */
    companion object {
        // 打开页面的时间
        private var startTime = System.currentTimeMillis()

        // 打开页面的时候的 accessToken
        private var accessToken = MTAccount.getAccessToken()

        @JvmStatic
        fun getSwitchAccountData(handleCode: String): String {
            val data = mapOf(
                    "is_switch" to 1, "access_token" to MTAccount.getAccessToken(),
                    "refresh_token" to MTAccount.getRefreshAccessToken(),
                    "expires_at" to MTAccount.getAccessTokenExpireAt(),
                    "refresh_expires_at" to MTAccount.getRefreshAccessTokenExpireAt()
            )
            // handleCode is placed into the script unquoted, so it is read as a JavaScript literal
            // exactly as given.
            return "javascript:WebviewJsBridge.postMessage({handler: $handleCode," + " data:${AccountSdkJsonUtil.toJson(data)}});"
        }

        @JvmStatic
        fun getNoSwitchAccountData(handleCode: String): String {
            return "javascript:WebviewJsBridge.postMessage({handler: $handleCode," + " data:{\"is_switch\":0}});"
        }

        /**
         * Example: process ran at t=0 and the token has changed. A return at 2 minutes gets the
         * new-token script. At 4 minutes (240000 ms, not under 180000) it gets reload_web_view and
         * no js_script.
         */
        fun getIntent(intent: Intent): Intent {
            // A missing handle code becomes an empty string in the script.
            val handleCode = intent.getStringExtra("handle_code") ?: ""
            if (accessToken != MTAccount.getAccessToken()) {
                val now = System.currentTimeMillis()
                if (now - startTime < 3 * 60 * 1000L) { //3分钟
                    intent.putExtra("js_script", getSwitchAccountData(handleCode))
                } else {
                    intent.putExtra("reload_web_view", true)
                }
            } else {
                intent.putExtra("js_script", getNoSwitchAccountData(handleCode))
            }
            return intent
        }
    }

    override fun preProcess(uri: Uri) {
    }

    /**
     * lastTime belongs to each instance, so the one-second throttle only covers calls on the same
     * instance.
     */
    private var lastTime = 0L
    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView?): Boolean {
        val now = System.currentTimeMillis()
        // Calls less than 1000 ms after the last accepted one are dropped but still return true.
        // lastTime advances even when activity is null.
        if (now - lastTime > 1000L) {
            if (activity != null) {
                // These are set before launching, so getIntent compares against the token as it
                // was when the screen opened.
                startTime = System.currentTimeMillis()
                accessToken = MTAccount.getAccessToken()
                val script = AccountSdkMTScript(activity, webView, uri)
                val intent = SwitchAccountActivity.getIntent(activity, true)
                intent.putExtra("handle_code", script.handlerCode)
                // The intent goes to the callback and is not started here. If iDealCallback is
                // null, nothing opens.
                iDealCallback?.handleIntent(intent)
                activity.overridePendingTransition(R.anim.accountsdk_slide_in_right, R.anim.accountsdk_slide_out_left)
            }
            lastTime = now
        }
        return true
    }


    override fun afterProcess(uri: Uri) {
    }
}
