/*
 * Handles email and password login. emailLogin calls the login model inside viewModelScope and
 * shows a loading dialog while the request runs. It then takes one of three paths. Code 45224
 * opens an authenticator dialog, whose callback repeats the login with authorization set to true.
 * Any other failure goes to the inherited handleLoginFail, whose callback retries with new captcha
 * data. Success goes to handleLoginSuccess. loginSuccessStatistics overrides a base hook and picks
 * a statistics code by whether the platform is third-party and whether the login was a
 * registration.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil

import kotlinx.coroutines.launch

class AccountEmailLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {
    /**
     * One model instance serves every attempt, including retries started from the callbacks below.
     */
    private val loginMode: AccountLoginModel =
        AccountLoginModel(application)

    /**
     * Always EMAIL, and passed on to analytics and to the authenticator dialog.
     */
    override val screenName: ScreenName get() {
        return ScreenName.EMAIL
    }

    /**
     * 邮箱 + 密码登录
     *
     * @param baseAccountSdkActivity
     * @param email
     * @param password
     */
    fun emailLogin(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ) {
        // Each retry calls emailLogin again, so it starts a new coroutine that shows and dismisses
        // its own loading dialog.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val loginResult = loginMode.emailLogin(
                email,
                password,
                captcha,
                agreedAuthorization,
            )
            // The value is read as nullable and is force-unwrapped at each use, so a null value
            // would throw. It is passed twice, filling two arguments of the same call.
            val loginType = AccountSdkPlatform.EMAIL.value
            if (!loginResult.isSuccessful) {
                if (45224 == loginResult.meta.code) { //需要二级验证
                    // The result is recorded with its error code before the dialog is shown, so
                    // the analytics sees the 45224 code even if the user closes the dialog.
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        loginType!!,
                        loginType,
                        loginResult.meta.code
                    )

                    // launchWhenResumed holds the dialog until the activity is resumed, so the
                    // fragment is not shown while the activity is in the background.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            loginType!!,
                            loginType,
                            loginResult.meta.msg,
                            loginResult.response?.user,
                            null
                        ) {
                            // The retry keeps the same captcha but forces agreedAuthorization to
                            // true, so it does not depend on the value from the first call.
                            emailLogin(
                                baseAccountSdkActivity,
                                email,
                                password,
                                captcha,
                                true
                            )
                        }.show(
                            baseAccountSdkActivity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )
                    }
                } else {
                    //登录失败
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        loginType!!,
                        loginType,
                        loginResult.meta.code
                    )
                    handleLoginFail(
                        baseAccountSdkActivity,
                        loginResult.meta,
                        loginResult.response?.captchaData,
                        email,
                        null,
                    ) {
                        // it is the captcha map supplied by handleLoginFail, while
                        // agreedAuthorization keeps its first value.
                        emailLogin(
                            baseAccountSdkActivity,
                            email,
                            password,
                            it,
                            agreedAuthorization
                        )
                    }
                }
            } else {
                //登录成功
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    loginType!!,
                    loginType,
                    loginResult.response!!
                )
            }

            // This runs after the branch returns, so it does not wait for the authenticator
            // dialog, which runs in its own deferred block.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val phone: String
        phone = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val param: HashMap<String, String> = HashMap()
        // "value" is set only for a non-empty platform. An empty platform leaves the map without
        // it.
        if (platform.isNotEmpty()) {
            param["value"] = phone
        }
        // For example, a third-party platform whose isRegister_process is true sends category "2"
        // with code "C2A3L1" and the map. A non-third-party login sends "9" with "C9A3L1" and no
        // map.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            param["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3", "C2A3L1",
                    param
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3", "C2A3L2",
                    param
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "8",
                    "3", "C8A3L1"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "9",
                    "3", "C9A3L1"
                )
            }
        }
    }
}
