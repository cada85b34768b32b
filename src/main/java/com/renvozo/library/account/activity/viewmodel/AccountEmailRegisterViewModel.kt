/*
 * Drives email registration by checking password strength first and then requesting an access
 * token. Depending on the server's answer, it either logs the user in directly or asks them to
 * confirm sending a verification email. Confirming sends a code and opens the email verification
 * screen. From there, resends and the final createAccount call report back through errorLiveData
 * and timerLiveData. Each network step runs in viewModelScope between the activity's loading
 * dialog show and dismiss calls. A captcha challenge reruns the same step with the captcha map
 * that handleLoginFail passes to its retry lambda.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch

class AccountEmailRegisterViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    private val emailRegisterModel = AccountEmailRegisterModel(application)

    /**
     * Message for the verification screen: set to the server msg on failure and to an empty string
     * after a successful resend, which clears it.
     */
    val errorLiveData = MutableLiveData<String>()
    /**
     * Starts at 60, is reset to 60 after a successful resend, and is forced to 0 when
     * createAccount fails with code 21328.
     */
    val timerLiveData = MutableLiveData(60L)

    /**
     * Mutable so the owning screen can change what screenName reports; defaults to EMAIL_REGISTER.
     */
    var currentScreenName: ScreenName = ScreenName.EMAIL_REGISTER

    /**
     * On success this hands off to requestAccessToken without dismissing the dialog, because that
     * call launches its own coroutine and dismisses the dialog itself; only the failure path
     * dismisses here.
     */
    fun requestIsPasswordStrong(activity: BaseAccountSdkActivity, email: String, password: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestIsPasswordStrong(password)
            if (result.isSuccessful) {
                requestAccessToken(activity, email, password, null)

            } else {
                loginErrorAction(activity, result.meta)
                activity.dismissLoadingDialog()
            }
        }
    }

    /**
     * captcha is null on the first attempt. If handleLoginFail obtains a captcha, its lambda
     * re-enters this method with that map, so each retry is a fresh coroutine.
     */
    fun requestAccessToken(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captcha: Map<String, String>?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result = emailRegisterModel.requestAccessToken(email, password, captcha)
            if (result.isSuccessful) {
                // The !! relies on a successful result always carrying a response. When
                // verification is required, the register token travels through the dialog into the
                // code request and the verification screen. Otherwise the response is treated as a
                // completed email login.
                if (result.response!!.isNeed_verify_email) {
                    val registerToken = result.response.register_token
                    showVerifyConfirmDialog(activity, email, password, registerToken)
                } else {
                    handleLoginSuccess(activity, "email", "", result.response)
                }
            } else {
                handleLoginFail(
                    activity,
                    result.meta,
                    result.response?.captchaData,
                    email,
                    null
                ) {
                    requestAccessToken(activity, email, password, it)
                }
            }
            // Runs after every branch, including after the confirm dialog has been shown, so the
            // dialog never waits behind the loader.
            activity.dismissLoadingDialog()

        }
    }

    /**
     * The text differs when InternalAccountConfig.isStariiApp() is true. The dialog cannot be
     * dismissed by an outside touch, and cancel does nothing, so only the confirm button continues
     * registration.
     */
    private fun showVerifyConfirmDialog(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        registerToken: String
    ) {

        val tips = if (InternalAccountConfig.isStariiApp()) {
            activity.getString(R.string.account_sdk_the_email_address_has_not_been_registered)
        } else {
            activity.getString(R.string.accountsdk_register_email_auto)
        }

        AccountSdkLoginBaseDialog.Builder(activity, AccountSdkDialogContentGravity.LEFT)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(tips)
            .setSure(activity.getString(R.string.accountsdk_verify_email_title))
            .setCancel(activity.getString(R.string.accountsdk_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {

                override fun onSureClick() {
                    // firstSend is true, so a successful send opens the verification activity
                    // instead of resetting the timer; no captcha or keyboard callback exists yet.
                    requestEmailVerifyCode(activity, email, password, registerToken, null, true, null)
                }

                override fun onCancelClick() {
                }

                override fun onOtherClick() {
                }
            })
            .create().show()
    }

    /**
     * firstSend separates the initial send, which opens AccountSdkVerifyEmailActivity, from a
     * resend, which clears the error and restarts the timer at 60. The purpose string "register"
     * is passed to the model on every call.
     */
    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        registerToken: String,
        captcha: Map<String, String>?,
        firstSend: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.requestEmailVerifyCode(email, "register", captcha)

            // Logged for every attempt, successful or not, using the server code before the result
            // is inspected.
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code,
                2,
                "register",
                firstSend
            )

            if (result.isSuccessful) {
                if (firstSend) {
                    AccountSdkVerifyEmailActivity.startActivityForResult(activity, email, password, registerToken)

                } else {
                    errorLiveData.value = ""
                    timerLiveData.value = 60L
                }
            } else {
                // The email is passed as an empty string here. When handleLoginFail returns false,
                // the server message is shown through errorLiveData instead.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        result.response?.captchaData,
                        "",
                        onKeyboardCallback
                    ) {
                        // The retry keeps firstSend and the keyboard callback, so a captcha-solved
                        // resend still behaves as a resend.
                        requestEmailVerifyCode(
                            activity,
                            email,
                            password,
                            registerToken,
                            it,
                            firstSend,
                            onKeyboardCallback
                        )
                    }
                ) {
                    errorLiveData.value = result.meta.msg
                }
            }

            activity.dismissLoadingDialog()
        }

    }

    /**
     * Final step from the verification screen: exchanges the register token and the entered code
     * for a login result.
     */
    fun createAccount(
        activity: BaseAccountSdkActivity,
        registerToken: String,
        verifyCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.createAccount(registerToken, verifyCode)
            if (result.isSuccessful) {
                handleLoginSuccess(activity, "email", "", result.response!!)
            } else {
                // Only code 21328 zeroes the timer; every failure still posts the message and runs
                // loginErrorAction.
                if (21328 == result.meta.code) {
                    timerLiveData.value = 0L
                }
                errorLiveData.value = result.meta.msg
                loginErrorAction(activity, result.meta)

            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * Chooses the statistics event by account kind and by whether this was a registration.
     * Third-party platforms send C2A3L1 or C2A3L2 with the map; all other platforms send C8A3L1 or
     * C9A3L1 without it.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val isPhoneBindStatus = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) { // 绑定手机号
            "HasPhone"
        } else {
            "NoPhone"
        }
        val map = mutableMapOf<String, String>()
        // The phone status entry is added only for a non-empty platform, so with "" a third-party
        // map would hold only the platform key.
        if (platform.isNotEmpty()) {
            map["value"] = isPhoneBindStatus
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                // 第三方注册成功
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    map
                )
            } else {
                // 第三方登录成功
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    map
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                // 注册成功
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "8",
                    "3",
                    "C8A3L1"
                )
            } else {
                // 登录成功
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "9",
                    "3",
                    "C9A3L1"
                )
            }
        }
    }

    /**
     * Read on every access, so a change to currentScreenName takes effect immediately.
     */
    override val screenName: ScreenName get() {
        return currentScreenName
    }

}
