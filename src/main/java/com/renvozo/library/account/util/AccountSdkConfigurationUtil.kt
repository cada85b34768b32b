/*
 * Refreshes the account SDK's remote configuration and related cached data on a background
 * coroutine. refreshConfiguration fetches the app config and applies it. When the app language has
 * changed since the last recorded run, it also checks a saved device password and refreshes the
 * country and city codes. Finally, unless told not to, it pre-fetches the phone number for quick
 * login. checkPasswordLanguage carries state between calls, and getAreaCode updates
 * DEFAULT_AREA_CODE asynchronously.
 */
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context
import android.os.Build
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.SwitchAccountModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AccountSdkConfigurationUtil {

    /**
     * Returns at once, because all work runs in GlobalScope on Dispatchers.IO and callers cannot
     * await or cancel it. With fetchPhoneNumber false, the run ends after the config and language
     * steps.
     */
    @JvmStatic
    fun refreshConfiguration(context: Context, fetchPhoneNumber: Boolean = true) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("refreshConfiguration ...")
        }
        // The cast throws ClassCastException if the application context is not an Application.
        val applicationContext = context.applicationContext as Application
        GlobalScope.launch(Dispatchers.IO) {
            val commonModel = AccountCommonModel(applicationContext)
            // The old country code and language are captured before the request, so
            // updateSupportConfig can compare them with the values in effect before the new
            // config.
            val oldCountryCode = MTAccount.getCountryCode()
            val oldLanguage = AccountLanauageUtil.getAppContextLanguage()
            val configRequest: AccountApiResult<AccountSdkConfigBean.Response> = commonModel.getAppConfig()
            if (configRequest.isSuccessful) {
                configRequest.response?.let {
                    AccountSdkConfig.updateSupportConfig(applicationContext, it, oldCountryCode, oldLanguage)
                    if (MTAccount.isLogin()) {
                        // The collection flag is applied only for a logged-in user; 1 allows
                        // collection and any other value disallows it.
                        MTAccount.setAllowCollectionForUser(it.allow_collect == 1)
                    }
                    // A value of 0 wipes the stored history users, and any other value keeps them.
                    if (it.open_login_history == 0) {
                        AccountSdkPersistentDataUtils.clearHistoryUserInfo()
                    }
                }
            }


            val language = AccountLanauageUtil.getAppContextLanguage()
            // The branch runs only when the language differs from the one recorded on the previous
            // run, so repeated calls in the same language skip the password check and the code
            // refresh. The new language is recorded before those steps run.
            if (checkPasswordLanguage != language) {
                checkPasswordLanguage = language
                val historyUser =
                    if (MTAccount.isAllowHistoryLogin())
                        AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
                    else null
                val devicePassword = historyUser?.devicePassword
                // The password check runs only when history login is allowed and the stored
                // history user has a non-empty devicePassword; the history account list is
                // refreshed afterwards.
                if (historyUser != null && !devicePassword.isNullOrEmpty()) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("checkDevicePassword invalid password")
                    }
                    commonModel.checkDevicePassword(historyUser)
                    //获取本机历史账户
                    val switchAccountModel = SwitchAccountModel(applicationContext)
                    switchAccountModel.getAvailableHistoryBeanList(false)
                }

                //刷新国家代码
                commonModel.getCountryCode()

                //刷新城市代码
                commonModel.getAppChinaCityCode()

            }

            // return@launch ends only this coroutine, never the caller.
            if (!fetchPhoneNumber) {
                return@launch
            }

            // On first init, wait before pre-fetching the phone number on Xiaomi devices running API 31-33
            if (AccountSdkConfig.getFirstInit()) {
                val sdkVersionInt = Build.VERSION.SDK_INT
                if (sdkVersionInt in 31..33 && Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)) {
                    // delay suspends the coroutine without blocking the IO thread.
                    delay(5000)
                }
            }

            if (MTAccount.isAllowQuickLogin()) {
                AccountSdkLoginQuickUtil.preGetPhone(applicationContext, 0)
                // The receiver is registered with true when the config request failed.
                AccountNetworkStateReceiver.register(applicationContext, !configRequest.isSuccessful)
            }
        }
    }

    /**
     * Shared by every call of refreshConfiguration and written from IO coroutines.
     */
    private var checkPasswordLanguage = ""

    @JvmStatic
    fun getAreaCode(applicationContext: Application) {
        // With no dispatcher given, this runs on Dispatchers.Default. DEFAULT_AREA_CODE becomes
        // null when the response or its phone_cc field is missing.
        GlobalScope.launch {
            val commonModel = AccountCommonModel(applicationContext)
            val responseRequest = commonModel.getAreaCode()
            DEFAULT_AREA_CODE = responseRequest.response?.get("phone_cc")?.asString
        }
    }

    /**
     * A one-argument Kotlin call resolves here, and this overload delegates with fetchPhoneNumber
     * set to true.
     */
    @JvmStatic
    fun refreshConfiguration(context: Context) {
        refreshConfiguration(context, true)
    }

    /**
     * Starts as "86" until getAreaCode replaces it, possibly with null.
     */
    var DEFAULT_AREA_CODE: String? = "86"
}
