/*
 * Runs email verification-code login for a screen. requestEmailVerifyCode asks
 * AccountEmailRegisterModel to send a code and logs analytics. A first successful send publishes
 * the email through emailLiveData, while a resend only shows a toast. loginByVerifyCode submits
 * the email and code. Result 45224 opens an authenticator dialog, other failures go to captcha
 * handling, and success goes to handleLoginSuccess. Both methods run in viewModelScope and keep a
 * loading dialog up while the request runs; captcha retries call the same method again with the
 * new captcha map.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import kotlinx.coroutines.launch

/**
 * 邮箱验证码页面ViewModel
 */
class AccountEmailVerifyCodeViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    val timerLiveData = MutableLiveData(60L)
    /**
     * Set only after the first successful send, so an observer sees a new value once the code has
     * gone out to that address.
     */
    var emailLiveData = MutableLiveData<String>()
    private val emailRegisterModel: AccountEmailRegisterModel = AccountEmailRegisterModel(application)
    /**
     * Fixed to EMAIL in this class; the screenName override below returns it, and the analytics
     * and authenticator dialog calls read it.
     */
    private var currentScreenName: ScreenName = ScreenName.EMAIL

    override val screenName: ScreenName get() = currentScreenName

    /**
     * 请求接口获取验证码
     *
     * @param activity
     * @param email
     * @param captcha
     * @param firstSend          是否首次发送验证码，true 首次发送，false：重发
     * @param onKeyboardCallback
     */
    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity,
        email: String,
        captcha: Map<String, String>?,
        firstSend: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
    ) {
        // The loading dialog is shown before the suspend call and dismissed at the end of both
        // branches, so every request that finishes closes it.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = emailRegisterModel.requestEmailVerifyCode(
                email,
                "login_or_register",
                captcha
            )
            // Logged before the result is checked, so failures are counted as well as successes,
            // with firstSend telling first sends from resends.
            AccountAnalytics.analyticsGetVerifyCode(
                apiResult.meta.code,
                2,
                "login_or_register",
                firstSend
            )
            // With firstSend, setting emailLiveData lets the screen move on; a resend stays on the
            // page and only confirms with a toast.
            if (apiResult.isSuccessful) {
                if (firstSend) {
                    emailLiveData.value = email
                } else {
                    activity.showToast(R.string.account_verification_code_sent)
                }
            } else {
                // handleLoginFail returns whether it handled the error. Its retry lambda gets a
                // new captcha map as it and calls this method again with the same email and
                // firstSend.
                val consumed = handleLoginFail(
                    activity,
                    apiResult.meta,
                    apiResult.response?.captchaData,
                    email,
                    onKeyboardCallback
                ) {
                    requestEmailVerifyCode(activity, email, it, firstSend, onKeyboardCallback)
                }
                // Errors that the captcha handling does not take fall back to the generic error
                // action.
                if (!consumed) {
                    loginErrorAction(activity, apiResult.meta)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 邮箱/验证码登录
     *
     * @param baseActivity
     * @param email
     * @param verifyCode
     * @param captcha
     * @param agreedAuthorization
     * @param keyboardCallback
     */
    fun loginByVerifyCode(
        baseActivity: BaseAccountSdkActivity,
        email: String,
        verifyCode: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        keyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        viewModelScope.launch {
            baseActivity.showLoadingDialog()
            val apiResult = emailRegisterModel.loginByVerifyCode(
                email,
                verifyCode,
                captcha,
                agreedAuthorization
            )
            // The failure path logs analytics with the PHONE_PASSWORD platform value in both
            // branches, as the code passes it.
            if (!apiResult.isSuccessful) {
                // 45224: the user still has to confirm the authenticator authorization
                if (45224 == apiResult.meta.code) {
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        "",
                        apiResult.meta.code
                    )
                    // launchWhenResumed waits to show the dialog until the activity is resumed, so
                    // the fragment transaction does not run while it is stopped.
                    baseActivity.lifecycleScope.launchWhenResumed {
                        // Confirming in the dialog runs loginByVerifyCode again with the same code
                        // and captcha and agreedAuthorization set to true.
                        LoginAuthenticatorDialogFragment(sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            "",
                            apiResult.meta.msg,
                            apiResult.response?.user,
                            null,
                            { loginByVerifyCode(baseActivity, email, verifyCode, captcha, true, keyboardCallback) }).show(
                            baseActivity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value, null,
                        apiResult.meta.code)
                    // The return value is ignored here, so unlike the send path, no
                    // loginErrorAction fallback runs after a failure that is not handled.
                    handleLoginFail(
                        baseActivity,
                        apiResult.meta,
                        apiResult.response?.captchaData,
                        email,
                        keyboardCallback
                    ) { loginByVerifyCode(baseActivity, email, verifyCode, it, agreedAuthorization, keyboardCallback) }
                }
            } else {
                // A successful result is expected to carry a response; if it is null, !! throws.
                val loginSuccessBean = apiResult.response!!
                handleLoginSuccess(baseActivity,
                    "verify_code",
                    "",
                    loginSuccessBean)
            }
            // Reached after the authenticator launch is only scheduled, so the loading dialog may
            // close before that dialog appears.
            baseActivity.dismissLoadingDialog()
        }
    }

    /**
     * The empty override means this ViewModel records nothing through the login-success statistics
     * hook.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        // Intentionally empty.
    }

}
