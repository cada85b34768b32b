/*
 * Abstract base for SMS login and verification view models. Subclasses supply area-code selection,
 * code requests, verification and back-press statistics. This class provides the shared resend
 * countdown, LiveData channels for the UI and the third-party login visibility rule. startTimer,
 * cancelTimer and onCleared all work on the single CountDownTimer field, and isOnTick tracks
 * whether a countdown is still running.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.BindFailLiveData
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.LoginSession

abstract class AccountSdkSmsViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    var phoneExtra: AccountSdkPhoneExtra? = null
    var adLoginSession: AdLoginSession? = null

    /**
     * Only one timer is held, and startTimer cancels the previous one before replacing it.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Receives the remaining milliseconds on each tick and -1 when the countdown ends or is
     * cancelled, so observers treat -1 as "countdown over".
     */
    val countDownTimerLiveData = MutableLiveData<Long>()
    val clearVerifyCodeLiveData = MutableLiveData<Boolean>()

    // 默认展开键盘
    var showKeyboard = true

    var accountSdkRuleViewModel: AccountSdkRuleViewModel? = null

    val verifyPhoneDataBeanLiveData = MutableLiveData<AccountSdkVerifyPhoneDataBean>()

    // 标识绑定失败的livedata
    val bindFailLiveData = BindFailLiveData()

    /**
     * 短信是否还处在倒计时限制期内
     */
    @Volatile
    var isOnTick = true
        /**
         * Starts as true before any timer runs, and only startTimer, the timer's onFinish and
         * cancelTimer change it; volatile makes each write visible to reads on any thread.
         */
        private set

    var viewType = 1

    var errorLiveData = MutableLiveData<String>()

    abstract fun init(activity: FragmentActivity, loginSession: LoginSession?)

    abstract fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment)

    abstract fun isShowAgreeLayout(): Boolean

    abstract fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    abstract fun analyticsGetSmsCode()

    abstract fun requestSmsVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun statisticBackEvent(activity: Activity, backPressed: Boolean)

    abstract fun gotoVerify(
        activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    open fun onPhoneChanged(areaCode: String, phoneNumber: String) {

    }

    open fun initView(baseActivity: BaseAccountSdkActivity, dataBinding: AccountsdkLoginSmsInputFragmentBinding) {

    }

    fun startTimer(time: Long) {
        // Without this cancel, an older timer would keep posting ticks, and its onFinish would
        // clear isOnTick during the new countdown.
        mCountDownTimer?.cancel()
        isOnTick = true
        // time is in seconds: startTimer(60) runs for 60000 ms and ticks once per second.
        object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                isOnTick = false
                countDownTimerLiveData.postValue(-1)
            }
        }.also {
            mCountDownTimer = it
        }.start()
    }

    fun cancelTimer() {
        mCountDownTimer?.cancel()
        // This posts the same -1 as onFinish, so observers cannot tell a cancel from an expiry.
        isOnTick = false
        countDownTimerLiveData.postValue(-1)
    }

    fun notifyVerifyData(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        verifyPhoneDataBeanLiveData.postValue(verifyPhoneDataBean)
    }

    /**
     * 当前环境是否支持展示语音验证码按钮
     */
    open fun isShowVoiceCode(): Boolean {
        return AccountSdkConfig.isVoiceVerifyCode()
    }

    /**
     * 当前环境是否支持展示第三方登录
     */
    fun isShowThirdPartyLogin(): Boolean {
        // The checks run in order, so a null loginSession hides third-party login whatever the
        // scene. For example, a non-full-screen scene with isPlatformFirst() returning true gives
        // false.
        return when {
            loginSession == null -> false
            sceneType == SceneType.FULL_SCREEN -> true
            !AccountSdkConfig.isPlatformFirst() -> true
            else -> false
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the countdown so it does not keep posting values after the view model is cleared.
        mCountDownTimer?.cancel()
    }
}
