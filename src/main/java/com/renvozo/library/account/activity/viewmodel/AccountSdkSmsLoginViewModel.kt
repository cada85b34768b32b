/*
 * Runs SMS-code login for a phone number. It takes the area code and number, asks
 * AccountLoginModel to send an SMS or voice code, and then submits the code the user enters to log
 * in. Each network call runs in viewModelScope and sits inside the activity's loading dialog. On a
 * captcha error the call hands off to AccountSdkCaptchaUtil, whose callback reruns the same
 * request with the solved captcha map. State is shared through the base class: phoneExtra and
 * loginSession hold the typed number, verifyPhoneDataBeanLiveData holds the number a code was sent
 * to, and errorLiveData and the 60-second timer show request outcomes.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch

/**
 * 手机号验证登录vm
 *
 * @constructor
 *
 * @param application Application
 */
class AccountSdkSmsLoginViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Performs the three network requests of this screen: send SMS code, send voice code, and SMS
     * login.
     */
    internal val smsLoginModel = AccountLoginModel(application)

    /**
     * Only copies session state, and the activity is not used. Because phoneExtra is taken from
     * the session, a number the session already holds becomes the starting value.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
        this.loginSession = loginSession
        phoneExtra = loginSession?.phoneExtra
    }

    /**
     * The password entry shows unless PHONE_PASSWORD is disabled. china is true only when the app
     * is neither Starii nor abroad. An ad session overrides the button only for a non-empty title,
     * a non-zero color or a non-null drawable, so each missing value keeps the layout default.
     */
    override fun initView(baseActivity: BaseAccountSdkActivity, dataBinding: AccountsdkLoginSmsInputFragmentBinding) {
        with(dataBinding) {
            login = true
            passwordLoginEnable = !MTAccount.getDisabledPlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD)
            showThirdPartyLogin = isShowThirdPartyLogin()
            china = !InternalAccountConfig.isStariiApp() && !MTAccount.isAbroad()
            adLoginSession?.apply {
                if (btnTitle.isNotEmpty()) {
                    btnLoginGetSms.text = btnTitle
                }
                if (btnTextColor != 0) {
                    btnLoginGetSms.setTextColor(btnTextColor)
                }
                btnBackgroundDrawable?.apply {
                    btnLoginGetSms.background = this
                }
            }
            // In the half-screen ad scene the phone input is centered.
            if (sceneType == SceneType.AD_HALF_SCREEN) {
                etLoginPhone.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Every edit builds a new AccountSdkPhoneExtra and mirrors it into the session. With a null
     * session only the local field changes.
     */
    override fun onPhoneChanged(areaCode: String, phoneNumber: String) {
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        loginSession?.phoneExtra = phoneExtra
    }

    /**
     * The picker starts with request code 17, so the chosen area code comes back through the
     * fragment's onActivityResult, not through this method.
     */
    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment) {
        AccountAnalytics.userClick(sceneType, ScreenName.SMS, "area_code", accountSdkRuleViewModel?.isAgreed)
        AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L1S4")

        val intent = Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java)
        fragment.startActivityForResult(intent, 17)
    }

    /**
     * Starts the first code request from the input screen. phoneNumUI is true, so on success the
     * bean goes to notifyVerifyData instead of starting the countdown here.
     */
    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L1S1")

        val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneDataBean.from = 0
        verifyPhoneDataBean.phoneNum = phoneNum
        verifyPhoneDataBean.phoneCC = areaCode
        requestLoginSmsVerify(
            activity = activity,
            phoneNumUI = true,
            accountSdkVerifyPhoneDataBean = verifyPhoneDataBean,
            captcha = null,
            onKeyboardCallback = onKeyboardCallback
        )
    }

    /**
     * Shared by the first send (phoneNumUI true) and a resend from the verify screen (false). The
     * flag picks both the success path and where an error is shown.
     */
    private fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            // The loading dialog opened here is closed at the end of the coroutine on every
            // branch, including the captcha branch.
            activity.showLoadingDialog()
            val result = smsLoginModel.requestLoginSmsVerify(sceneType, accountSdkVerifyPhoneDataBean, captcha)
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "login", phoneNumUI)
            if (result.isSuccessful) {
                activity.dismissCaptchaDialog()
                // The half-screen ad scene gets no "code sent" toast.
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    showToast(activity, activity.getString(R.string.account_verification_code_sent))
                }

                // A first send passes the bean on through notifyVerifyData. A resend stays on the
                // verify screen and restarts the 60-second countdown. In both cases errorLiveData
                // is then set to empty.
                if (phoneNumUI) {
                    notifyVerifyData(accountSdkVerifyPhoneDataBean)
                } else {
                    startTimer(60L)
                }
                errorLiveData.value = ""
            } else {
                val meta = result.meta
                // The captcha callback calls this method again with the same flag, bean and
                // keyboard callback plus the captcha map, so solving the captcha repeats the
                // identical request.
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        onKeyboardCallback
                    ) { map ->
                        requestLoginSmsVerify(
                            activity = activity,
                            phoneNumUI = phoneNumUI,
                            accountSdkVerifyPhoneDataBean = accountSdkVerifyPhoneDataBean,
                            captcha = map,
                            onKeyboardCallback = onKeyboardCallback
                        )
                    }
                } else {
                    val msg = meta.msg
                    // Code 40719 with a non-empty message opens the account status dialog, with an
                    // appeal built from the bean's phoneCC and phoneNum. The cast requires the
                    // activity to implement OnWidgetActions.
                    if (meta.code == 40719 && !msg.isNullOrEmpty()) {
                        val appeal = AccountSdkLoginUtil.getLoginPhoneAppeal(accountSdkVerifyPhoneDataBean.phoneCC, accountSdkVerifyPhoneDataBean.phoneNum)
                        AccountSdkWidgetManager.showAccountErrorStatusDialog(activity as AccountSdkWidgetManager.OnWidgetActions, meta.msg, appeal, meta.sid)
                    } else {
                        // For other errors the keyboard is shown again. A first send or the
                        // half-screen ad scene goes through loginErrorAction, while a resend
                        // writes the message to errorLiveData.
                        onKeyboardCallback?.showKeyboard()
                        if (phoneNumUI || sceneType == SceneType.AD_HALF_SCREEN) {
                            loginErrorAction(activity, meta)
                        } else {
                            errorLiveData.value = result.meta.msg
                        }
                    }
                }
                // Every failure, a captcha failure included, cancels the countdown.
                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 重新请求获取验证码
     *
     * @param activity 发起请求的 Activity
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        AccountAnalytics.userClick(sceneType, ScreenName.SMS_VERIFY, "reget")
        // With no code sent yet it returns after the click event but before the statistics call. A
        // resend passes no keyboard callback, so the captcha step cannot reopen the keyboard.
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L2S3")
        requestLoginSmsVerify(
            activity,
            false,
            accountSdkVerifyPhoneDataBean,
            null,
            null
        )
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        // Unlike the SMS resend, the bean check comes first here, so no click event is logged when
        // there is nothing to resend.
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        AccountAnalytics.userClick(sceneType, ScreenName.SMS_VERIFY, "voice")
        AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L2S5")
        requestVoiceVerifyCode(activity, accountSdkVerifyPhoneDataBean, null)
    }

    // 请求语音验证码
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?
    ) {
        // Follows the SMS flow, but success always starts the 60-second countdown and shows no
        // toast. On a plain error the message goes to errorLiveData, except in the half-screen ad
        // scene, which uses loginErrorAction.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsLoginModel.requestVoiceVerifyCode(sceneType, accountSdkVerifyPhoneDataBean, captcha)
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "login", false)
            if (result.isSuccessful) {
                activity.dismissCaptchaDialog()
                startTimer(60L)
                errorLiveData.value = ""
            } else {
                val meta = result.meta
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        null
                    ) { map ->
                        requestVoiceVerifyCode(activity, accountSdkVerifyPhoneDataBean, map)
                    }
                } else {
                    val msg = meta.msg
                    if (meta.code == 40719 && !msg.isNullOrEmpty()) {
                        val appeal = AccountSdkLoginUtil.getLoginPhoneAppeal(accountSdkVerifyPhoneDataBean.phoneCC, accountSdkVerifyPhoneDataBean.phoneNum)
                        AccountSdkWidgetManager.showAccountErrorStatusDialog(activity as AccountSdkWidgetManager.OnWidgetActions, meta.msg, appeal, meta.sid)
                    } else {
                        if (sceneType != SceneType.AD_HALF_SCREEN) {
                            errorLiveData.value = result.meta.msg
                        } else {
                            loginErrorAction(activity, meta)
                        }
                    }
                }
                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * byClick picks the "login" or "auto_login" event. Both events are logged before the bean
     * check, so they are sent even when the method returns early. The first attempt sends no
     * captcha and agreedAuthorization false.
     */
    override fun startVerify(activity: BaseAccountSdkActivity, inputCode: String, byClick: Boolean, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback) {
        if (byClick) {
            AccountAnalytics.userClick(sceneType, screenName, "login")
            AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L2S1")
        } else {
            AccountAnalytics.userClick(sceneType, screenName, "auto_login")
            AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L2S2")
        }

        val phoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        smsLogin(activity, phoneDataBean, inputCode, null, false, onKeyboardCallback)
    }

    /**
     * Each retry calls this method again with the same bean and code. Only the authorization
     * dialog sets agreedAuthorization to true. The captcha retry keeps the current value and swaps
     * in the new captcha map.
     */
    private fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result = smsLoginModel.smsLogin(
                phoneDataBean,
                inputCode,
                captcha,
                sceneType,
                agreedAuthorization
            )

            if (result.isSuccessful) {
                // The !! means a successful result must carry a response body.
                handleLoginSuccess(activity, AccountSdkPlatform.SMS.value, "", result.response!!)
            } else {
                // 需要用户授权
                if (45224 == result.meta.code) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, AccountSdkPlatform.SMS.value, "", result.meta.code)
                    // launchWhenResumed waits until the activity is at least resumed before
                    // showing the dialog. The dialog's first lambda posts 2 to bindFailLiveData.
                    // The trailing lambda retries with the earlier captcha and agreedAuthorization
                    // true.
                    activity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.SMS.value,
                            "",
                            result.meta.msg,
                            result.response?.user,
                            {
                                bindFailLiveData.postValue(2)
                            }
                        ) {
                            smsLogin(activity, phoneDataBean, inputCode, captcha, true, onKeyboardCallback)
                        }
                            .show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, AccountSdkPlatform.SMS.value, null, result.meta.code)
                    // Code 20162 stops the countdown before the generic failure handling runs.
                    if (result.meta.code == 20162) {
                        cancelTimer()
                    }
                    // handleLoginFail gets a captcha retry that resends with the returned map.
                    // When it returns false, the raw message goes to errorLiveData.
                    if (!handleLoginFail(activity, result.meta, result.response?.captchaData, phoneDataBean, false, onKeyboardCallback) { map ->
                            smsLogin(activity, phoneDataBean, inputCode, map, agreedAuthorization, onKeyboardCallback)
                        }) {
                        errorLiveData.value = result.meta.msg
                    }
                }
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * 登录成功后相关点位统计
     *
     * @param platform 登录平台
     */
    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The "value" key is added only for a non-empty platform. For example, platform "" gives
        // an empty map whether or not the response holds a phone.
        val hasPhoneCallbackKey = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"

        val map = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            map["value"] = hasPhoneCallbackKey
        }

        // 第三方平台登录
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(activity, sceneType, "2", "3", "C2A3L1", map)
            } else {
                AccountStatisApi.requestStatics(activity, sceneType, "2", "3", "C2A3L2", map)
            }
        }
        // 主动点击获取验证码登录成功后统计
        else {
            // 首次注册成功
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(activity, sceneType, "4", "3", "C4A3L2", map)
            } else {
                AccountStatisApi.requestStatics(activity, sceneType, "4", "3", "C4A3L1", map)
            }
        }
    }

    /**
     * 返回事件埋点
     *
     * @param backPressed 是否为物理返回按钮
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        // The physical back button and any other back action send different event codes.
        if (backPressed) AccountStatisApi.requestStatics(activity, sceneType, "4", "2", "C4A2L2S6") else AccountStatisApi.requestStatics(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L2S4"
        )
    }

    /**
     * viewType 1 gives the input screen (SMS). Any other value counts as the verify screen.
     */
    override val screenName: ScreenName get() {
        return if (viewType == 1) {
            ScreenName.SMS
        } else {
            ScreenName.SMS_VERIFY
        }
    }

    override fun analyticsGetSmsCode() {
        // The agreement state is null when no rule view model is attached.
        AccountAnalytics.userClick(sceneType, screenName, "get", accountSdkRuleViewModel?.isAgreed)
    }

    /**
     * This screen always shows the agreement layout.
     */
    override fun isShowAgreeLayout() = true
}
