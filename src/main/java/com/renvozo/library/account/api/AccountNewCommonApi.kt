/*
 * Exposes static account checks that Java can call. Each one first reads the stored access token,
 * and if the token is missing it reports a not-logged-in result at once, with no network request.
 * Otherwise it launches a coroutine on the main dispatcher, builds an AccountCommonModel from the
 * application and waits for the request. It then answers through the caller's callback on the main
 * thread. On a successful login-user request, both login methods store the returned user and clear
 * the login memory cache before they call back.
 */
package com.renvozo.library.account.api

import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnCertificationListener
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.account.open.OnLoginStatusCallback
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountNewCommonApi {

    /**
     *获取最新拥护信息,网络请求登陆接口
     */
    @JvmStatic
    fun getNewestLoginUserInfo(callback: OnLoginInfoCallback?) {
        // A null or empty token counts as logged out, and the callback gets the fixed reason
        // "unlogin".
        if (TextUtils.isEmpty(MTAccount.getAccessToken())) {
            callback?.onLoginInfoFail("unlogin")
            return
        }

        // GlobalScope ties the request to no screen lifecycle, and Dispatchers.Main makes every
        // callback run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val application = BaseApplication.getApplication()
            val accountCommonModel = AccountCommonModel(application)
            val result = accountCommonModel.getLoginUser();
            if (!result.isSuccessful) {
                callback?.onLoginInfoFail("refresh fail.error:${result.meta}")
                return@launch
            }
            // The user refresh and the cache clear run on the IO dispatcher and finish before the
            // success callback, so the callback already sees the updated user.
            withContext(Dispatchers.IO) {
                AccountSdkRefreshUserUtil.refreshUserBean(result.response!!.user)
                AccountSdkTokenKeeperUtils.removeLoginMemoryCache()
            }
            callback?.onLoginInfoSuccess(result.response!!)
        }
    }

    @JvmStatic
    fun getLoginStatus(callback: OnLoginStatusCallback) {
        if (TextUtils.isEmpty(MTAccount.getAccessToken())) {
            callback.onComplete(false)
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val application = BaseApplication.getApplication()
            val accountCommonModel = AccountCommonModel(application)
            val result = accountCommonModel.getLoginUser();
            if (!result.isSuccessful) {
                // If the request fails, this reports the locally known login state instead of
                // false.
                callback.onComplete(MTAccount.isLogin())
            } else {
                withContext(Dispatchers.IO) {
                    AccountSdkRefreshUserUtil.refreshUserBean(result.response!!.user)
                    AccountSdkTokenKeeperUtils.removeLoginMemoryCache()
                }
                callback.onComplete(true)
            }
        }
    }

    /**
     * 该接口用于检测是否提交过13位实名认证接口
     */
    @JvmStatic
    fun requestThirteenCertification(listener: OnCertificationListener) {
        // This reads the token for the host client id, while the two methods above call
        // getAccessToken() with no argument.
        val accessToken = MTAccount.getAccessToken(MTAccount.getHostClientId())
        if (TextUtils.isEmpty(accessToken)) {
            listener.onNoLogin()
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val application = BaseApplication.getApplication()
            val accountCommonModel = AccountCommonModel(application)
            try {
                // Any exception, from the request itself or from the non-null assertion on the
                // response, goes to onException.
                val result = accountCommonModel.requestThirteenCertification(accessToken!!);
                val hashMap = result.response!!
                val isSubmit = hashMap["is_submit"]
                // The value is compared as a string. A missing key gives null, and null or any
                // value other than "1" or "0" calls onFail.
                when (isSubmit) {
                    "1" -> listener.onSuccess(true)
                    "0" -> listener.onSuccess(false)
                    else -> {
                        listener.onFail()
                    }
                }
            } catch (e: Exception) {
                listener.onException(e)
            }
        }
    }
}
