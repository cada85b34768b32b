package com.renvozo.library.account.open

import android.app.Activity
import android.content.Intent
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.webview.core.CommonWebView

/**
 * Set by the app to run the third-party sign-ins (WeChat, QQ, Google, ...) that the SDK's buttons
 * and web pages ask for, and to get their activity results.
 */
interface OnPlatformLoginListener {
    fun onPlatformLogin(activity: Activity, webView: CommonWebView?, platform: AccountSdkPlatform, requestCode: Int)

    fun onGoogleActivityResult(activity: Activity, webView: CommonWebView?, platform: AccountSdkPlatform, requestCode: Int, data: Intent?)

    fun onPlatformActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** The page that hosted a sign-in is going away. */
    fun onActivityDestroy(activity: Activity?)
}
