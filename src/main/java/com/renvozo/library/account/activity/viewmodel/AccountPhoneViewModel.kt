/*
 * Drives a phone-number-and-password login from an activity and reports analytics about the
 * outcome. login runs the request in the view model's coroutine scope, wrapped in the activity's
 * loading dialog. Success goes to the inherited handleLoginSuccess; a failure goes either to an
 * authenticator dialog or to handleLoginFail. Both failure paths can call login again with changed
 * arguments, so one user attempt may start several coroutines in turn. loginSuccessStatistics and
 * screenName are overrides that feed the base class's reporting.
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
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountPhoneViewModel(
    application: Application
) : BaseLoginRegisterViewModel(application) {
    /**
     * Built once per view model from the application, so every login call and retry shares the
     * same model.
     */
    private val loginModel = AccountLoginModel(application)

    fun login(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        password: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ) {
        // The coroutine is tied to the view model, not the activity, so the request keeps running
        // through configuration changes.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()

            val result = loginModel.phoneLogin(
                areaCode,
                phoneNum,
                password,
                captcha,
                agreedAuthorization
            )
            // On success the platform tag is PHONE_PASSWORD and the second argument is an empty
            // string, which matches the analytics call in the 45224 branch.
            if (result.isSuccessful) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    AccountSdkPlatform.PHONE_PASSWORD.value,
                    "",
                    result.response!!
                )
            } else {
                when (result.meta.code) {
                    // 需要登录验证，弹出验证弹窗
                    45224 -> {
                        AccountAnalytics.analyticsLoginResult(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            "", result.meta.code
                        )
                        // Waits until the activity is resumed, so the dialog is never shown over a
                        // paused or stopped activity.
                        baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                            LoginAuthenticatorDialogFragment(
                                sceneType,
                                screenName,
                                AccountSdkPlatform.PHONE_PASSWORD.value,
                                "",
                                result.meta.msg,
                                result.response?.user,
                                null
                            ) {
                                // When the dialog callback fires, the same credentials are sent
                                // again, this time with agreedAuthorization forced to true.
                                login(baseAccountSdkActivity, areaCode, phoneNum, password, captcha, true)
                            }.show(
                                baseAccountSdkActivity.supportFragmentManager,
                                "LoginAuthenticatorDialogFragment"
                            )
                        }
                    }
                    else -> {
                        AccountAnalytics.analyticsLoginResult(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            null, result.meta.code
                        )
                        // The callback receives captcha values gathered while handling the failure
                        // and retries with them, keeping the caller's agreedAuthorization flag.
                        handleLoginFail(
                            baseAccountSdkActivity,
                            result.meta,
                            result.response?.captchaData,
                            areaCode,
                            phoneNum
                        ) { captchas ->
                            login(baseAccountSdkActivity, areaCode, phoneNum, password, captchas, agreedAuthorization)
                        }
                    }
                }
            }
            // Runs only after the success or failure handler returns, and a retry opens its own
            // loading dialog in a new coroutine.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)
        val HAS_PHONE_RB = if (hasPhone) {
            "HasPhone"
        } else {
            "NoPhone"
        }

        val paramsMap = HashMap<String, String?>()
        // With an empty platform the map stays without a value entry, so the has-phone result is
        // dropped.
        if (platform.isNotEmpty()) {
            paramsMap["value"] = HAS_PHONE_RB
        }

        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            paramsMap["platform"] = platform
            // A registration flow and a plain login report different event codes and share the
            // same parameters.
            if (loginSuccessBean.isRegister_process) {
                //是否为注册流程
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType, "2", "3", "C2A3L1", paramsMap
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType, "2", "3", "C2A3L2", paramsMap
                )
            }
        } else {
            // Any platform that is not third-party logs a fixed full-screen event without the
            // parameter map.
            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "3", "C3A3L1")
        }
    }

    /**
     * Always PASSWORD, and both the analytics calls and the authenticator dialog in this class use
     * it.
     */
    override val screenName: ScreenName get() {
        return ScreenName.PASSWORD
    }

}
