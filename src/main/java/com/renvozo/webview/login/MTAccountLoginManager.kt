package com.renvozo.webview.login

import android.app.Activity
import android.content.Context

/**
 * Single global holder; while mtAccountLoginListener is null no login handler is registered.
 */
object MTAccountLoginManager {

    //登录、绑定手机
    var mtAccountLoginListener: MTAccountLoginListener? = null

    interface MTAccountLoginListener {

        /**
         * 登录
         * @param context Context
         * @param loginParams String
         * @param accountCallback MTAccountCallback
         */
        fun startLogin(context: Context, loginParams:String, accountCallback: MTAccountCallback)


        /**
         * 引导用户绑定手机
         * @param activity Activity
         * @param mtAccountCallback MTAccountCallback
         */
        fun bindPhoneNumber(activity: Activity, mtAccountCallback: MTAccountCallback) {
            // The default reports 403 through the callback instead of throwing, so the caller
            // still gets a result.
            mtAccountCallback.onResult(403, "Scheme Not Support", null)
        }


        /**
         * 获取登录账户信息
         * @param accountCallback MTAccountCallback
         */
        fun getAccountProfile(accountCallback: MTAccountCallback)


        /**
         * 获取 WebView token
         * @param accountCallback MTAccountCallback
         */
        fun getWebViewToken(accountCallback: MTAccountCallback)
    }

    interface MTAccountCallback {
        fun onResult(code: Int, message: String, response: Any?)
    }

    /**
     * Codes passed to MTAccountCallback.onResult: SUCCESS is 0, the others mark cancelled login or
     * binding and the not-logged-in case.
     */
    const val CANCEL_LOGIN = 510
    const val CANCEL_LOGIN_BY_HOST = 511
    const val CANCEL_BIND = 510001
    // 用户未登录
    const val NOT_LOGGED_IN = 401002
    //登录成功
    const val SUCCESS = 0

    //加密 token 键值
    const val ENCRYPTED_TOKEN = "encryptedToken"
    const val ENCRYPTED_TOKEN_EXPIRED_SECONDS = "expiredSeconds"

    //手机号 键值对
    const val KEY_HAS_PHONE = "hasPhone"
    const val KEY_PHONE = "phone"
    const val KEY_PHONE_CODE = "phoneCode"

}
