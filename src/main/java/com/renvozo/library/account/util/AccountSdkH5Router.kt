/*
 * Builds hash-fragment routes to account H5 pages and opens them in AccountSdkWebViewActivity
 * under the host client id. The two getPhoneUnavailable functions only return route strings for
 * callers to open.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.open.MTAccount

/**
 * 管理H5页面的路由信息，动态更新参数等
 */
object AccountSdkH5Router {
    /**
     * 跳转至申诉页面
     *
     * @param activity     [Activity]实例
     * @param appealScene  申诉场景，默认为2
     */
    @JvmStatic
    fun jumpToAccountAppeal(activity: Activity, appealBy: Int = 1, appealScene: Int = 2, uid: String?, userName: String?) {
        // appeal_by and appeal_scene are always present, while uid and screen_name are appended
        // only when non-empty. For example, appealBy 1, appealScene 2 and uid "42" give
        // "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=2&uid=42".
        var fragment = "#/client/dispatch?action=account_appeal&appeal_by=$appealBy&appeal_scene=$appealScene"
        if (!TextUtils.isEmpty(uid)) {
            fragment += "&uid=$uid"
        }
        if (!TextUtils.isEmpty(userName)) {
            // Uri.encode percent-encodes the user name, so spaces or "&" cannot split the query;
            // uid is inserted as is.
            fragment += "&screen_name=${Uri.encode(userName)}"
        }
        AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(), null, fragment)
    }

    /**
     * 跳转至保护页面
     *
     * @param activity [Activity]实例
     * @param sid      识别码
     */
    @JvmStatic
    fun jumpToLoginLimitPage(activity: Activity, sid: String) {
        // The fragment starts with "&" and carries only extra parameters; the route itself is the
        // path argument passed below. sid is inserted unencoded.
        val fragment = "&type=device-limited&sid=$sid"
        AccountSdkWebViewActivity.startAccountFunction(
            activity,
            MTAccount.getHostClientId(),
            "/index.html#/client/dispatch?action=login_protect_verify",
            fragment
        )
    }

    @JvmStatic
    fun getPhoneUnavailableForUnbindPhone(): String {
        // Differs from the change-phone route only in op_type, 15 here versus 5.
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"
    }

    @JvmStatic
    fun getPhoneUnavailableForChangePhone(): String {
        return "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"
    }

    fun startPhoneUnavailable(context: Context) {
        AccountSdkWebViewActivity.startAccountFunction(
            context,
            MTAccount.getHostClientId(), "/index.html#/client/dispatch?action=account-recovery",
            null
        )
    }

}
