/*
 * Wraps MTAccount to check login state, start the login flow, log out, and read the user id and
 * access token.
 */
package com.renvozo.wearwow.utils

import android.app.Activity
import android.content.Context
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount

object LoginUtil {

    @JvmStatic
    fun isLogin(): Boolean = MTAccount.isLogin()

    /**
     * Returns true when already logged in or when auto is false; otherwise it starts login and
     * returns false, so the caller should stop its action.
     */
    fun checkIsLogin(context: Activity, fromMain: Boolean, auto: Boolean = true): Boolean {
        if (!isLogin() && auto) {
            login(context, fromMain)
            return false
        }
        return true
    }

    fun login(context: Context, fromMain: Boolean = false) {
        MTAccount.login(
            context,
            LoginBuilder().setUseSloganAnimation(true).setSloganAnimationTime(1200)
                .setVerify(true)
        )
        // The transition is suppressed only when the call comes from main and the context is an
        // Activity.
        if (fromMain && context is Activity) {
            context.overridePendingTransition(0, 0)
        }
    }

    fun logout() {
        MTAccount.logout()
    }

    fun getMtUid(): String = MTAccount.getUserId()

    /**
     * A null token becomes an empty string.
     */
    fun getAccessToken(): String = MTAccount.getAccessToken() ?: ""
}
