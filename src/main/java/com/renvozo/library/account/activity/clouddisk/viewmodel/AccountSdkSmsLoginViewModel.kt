/*
 * Drives an SMS login on the cloud-disk screen. gotoVerify requests a verification code and starts
 * a 60-second countdown that is published through countDownTimerLiveData. startVerify then submits
 * the typed code. After a successful SMS login, the access token is exchanged through
 * cloudDiskModel.oauth, and the login is saved only if that exchange succeeds. Captcha errors
 * re-run the same request with the solved captcha map, and code 45224 opens an authenticator
 * dialog that retries with authorization agreed.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import kotlinx.coroutines.launch

/**
 * 手机短信登录
 */
class AccountSdkSmsLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    private val smsLoginModel: AccountLoginModel
    private val accountCommonModel: AccountCommonModel
    /**
     * Must be assigned before a successful login reaches the oauth exchange, otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: CloudDiskModel

    init {
        smsLoginModel = AccountLoginModel(application)
        accountCommonModel = AccountCommonModel(application)
    }

    /**
     * 发送验证码的倒计时
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Carries the remaining milliseconds on each tick, and -1 once the countdown finishes or is
     * cancelled.
     */
    val countDownTimerLiveData = MutableLiveData<Long>()

    /**
     * The first request goes out with no captcha map and with phoneNumUI set to true for
     * analytics.
     */
    fun gotoVerify(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback) {
        val bean = AccountSdkVerifyPhoneDataBean()
        bean.from = 0
        bean.phoneNum = phoneNum
        bean.phoneCC = areaCode
        requestLoginSmsVerify(activity, true, bean, null, onKeyboardCallback)
    }

    /**
     * 发送验证码
     *
     * @param captchaMap 验证码的map
     */
    private fun requestLoginSmsVerify(activity: BaseAccountSdkActivity, phoneNumUI: Boolean, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, captchaMap: Map<String, String>?,
                                      onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?) {
        // The loading dialog is dismissed at the end of this block on both the success and failure
        // branches.
        this.viewModelScope.launch {
            activity.showLoadingDialog()

            val result = smsLoginModel.requestLoginSmsVerify(sceneType, accountSdkVerifyPhoneDataBean, captchaMap)
            AccountAnalytics.analyticsGetVerifyCode(result.meta.code, 0, "login", phoneNumUI)
            if (result.isSuccessful) {
                activity.dismissCaptchaDialog()
                val value = activity.getString(R.string.account_verification_code_sent)
                showToast(activity, value)

                // 60 seconds becomes 60000 ms, ticking every 1000 ms.
                startTimer(60)
            } else {
                // For captcha errors, captchaAction receives the server's captcha data, and its
                // callback re-enters this method with the solved map, so a retry reuses the same
                // bean and callbacks.
                if (isCaptchaErrorCode(result.meta.code, result.meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity, result.meta.code, result.meta.msg, result.response?.captchaData, onKeyboardCallback) {
                        requestLoginSmsVerify(activity, phoneNumUI, accountSdkVerifyPhoneDataBean, it, onKeyboardCallback)
                    }
                } else {
                    onKeyboardCallback?.showKeyboard()
                    loginErrorAction(activity, result.meta)
                }
                // Every failed send resets the countdown, so observers receive -1 even if an older
                // timer was still running.
                cancelTimer()
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * 点击确认，开启短信验证码匹（同步）配流程
     */
    fun startVerify(activity: BaseAccountSdkActivity, phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback, cancelBlock: () -> Unit) {
        AccountAnalytics.userClick(sceneType, screenName, "login")
        smsLogin(activity, phoneDataBean, inputCode, null, false, onKeyboardCallback, cancelBlock)
    }

    private fun smsLogin(activity: BaseAccountSdkActivity, phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String, captchaMap: Map<String, String>?, agreedAuthorization: Boolean, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?, cancelBlock: () -> Unit) {
        this.viewModelScope.launch {
            activity.showLoadingDialog()

            // agreedAuthorization is false on the first attempt and becomes true only on the retry
            // started from the authenticator dialog.
            val result = smsLoginModel.smsLogin(phoneDataBean, inputCode, captchaMap, sceneType, agreedAuthorization)

            if (result.isSuccessful) {
                // The SMS token is exchanged for a cloud-disk token, and the non-null assertion
                // relies on a successful result always carrying a response.
                val oauthResult = cloudDiskModel.oauth(result.response!!.access_token)
                val platform = AccountSdkPlatform.SMS.value
                if (!oauthResult.isSuccessful) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, platform, null, oauthResult.code)

                    // 换云盘域名的Token失败应该退出登录
                    val token = result.response!!.access_token
                    accountCommonModel.logout(token)
                    // The error message shown here comes from the oauth result, not from the SMS
                    // login meta.
                    loginErrorAction(activity, oauthResult.msg)
                } else {
                    // 换云盘域名的Token成功应该返回登录成功的结果,然后保存sp这些数据
                    handleLoginSuccess(activity, platform, "", result.response!!)
                    // Observers of the cloud-disk live data receive event type 18 carrying a
                    // CloudDiskEvent with true and the current activity.
                    MTAccount.getCloudDiskLiveData().postValue(AccountLiveEvent(18, CloudDiskEvent(true, activity)))
                }
                AccountAnalytics.analyticsOAuthResult(sceneType, screenName, platform, null, oauthResult.code, result.response?.user?.id?.toString())
                activity.dismissLoadingDialog()
            } else {
                // Code 45224 is handled separately: it reports the login result, then asks for
                // authenticator confirmation instead of running the generic failure handling.
                if (45224 == result.meta.code) {
                    val platform = AccountSdkPlatform.SMS.value
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, platform, "", result.meta.code)

                    // launchWhenResumed delays showing the dialog until the activity is resumed,
                    // so the fragment transaction does not run while the activity is stopped.
                    activity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            platform,
                            "",
                            result.meta.msg,
                            result.response?.user,
                            cancelBlock,
                        ) {
                            smsLogin(activity, phoneDataBean, inputCode, captchaMap, true, onKeyboardCallback, cancelBlock)
                        }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                    activity.dismissLoadingDialog()
                    // The early return skips the generic analytics, the timer check and
                    // handleLoginFail below.
                    return@launch
                }

                val platform = AccountSdkPlatform.SMS.value
                AccountAnalytics.analyticsLoginResult(sceneType, screenName, platform, null, result.meta.code)

                // Only this specific code stops the countdown; other login failures leave it
                // running.
                if (result.meta.code == 20162) {
                    cancelTimer()
                }
                // If handleLoginFail does not handle the failure, the message is shown through
                // loginErrorAction. Its retry callback passes the new captcha map and keeps the
                // current agreedAuthorization value.
                if (!handleLoginFail(activity, result.meta, result.response?.captchaData, phoneDataBean, false, onKeyboardCallback) {
                            smsLogin(activity, phoneDataBean, inputCode, it, agreedAuthorization, onKeyboardCallback, cancelBlock)
                        }) {
                    loginErrorAction(activity, result.meta.msg)
                }

                activity.dismissLoadingDialog()
            }
        }
    }

    private fun startTimer(count: Long) {
        // Cancelling first ensures only one timer posts to the live data when the code is resent.
        mCountDownTimer?.cancel()

        mCountDownTimer = object : CountDownTimer(count * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                countDownTimerLiveData.postValue(-1)
            }
        }.start()
    }

    fun cancelTimer() {
        mCountDownTimer?.cancel()
        // Posts the same -1 value that onFinish sends, so observers treat cancellation like a
        // finished countdown.
        countDownTimerLiveData.postValue(-1)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer so it cannot keep posting ticks after the ViewModel is cleared.
        mCountDownTimer?.cancel()
    }

    override val screenName: ScreenName get() {
        return ScreenName.YunPanSmsLogin
    }


}
