/*
 * Runs the cloud-disk OAuth and SMS verification flows for the account screens. Each public action
 * launches a coroutine in viewModelScope, shows a loading dialog, reads the access token from
 * MTAccount, calls cloudDiskModel, and dismisses the dialog at the end. A successful oauth call
 * posts an AccountLiveEvent with code 18 wrapping a CloudDiskEvent to the cloud-disk live data,
 * and a failed one goes to loginErrorAction. A successful SMS request starts a 60-second countdown
 * published through countDownTimerLiveData, where -1 marks finish or cancel.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import kotlinx.coroutines.launch

class AccountOAuthViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    /**
     * Holds at most one timer, because startTimer cancels any earlier one before replacing it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Carries the remaining milliseconds on each tick, falling from about 60000 in 1000 ms steps,
     * then -1 when the countdown ends or is cancelled.
     */
    val countDownTimerLiveData = MutableLiveData<Long>()

    override val screenName: ScreenName
        get() = TODO("")

    /**
     * Must be assigned before any action runs, or reading this lateinit field throws.
     */
    lateinit var cloudDiskModel: CloudDiskModel

    //oauth一键登录
    fun oauthLogin(activity: BaseAccountSdkActivity, screenName: ScreenName) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val accessToken = MTAccount.getAccessToken()
            val bean = cloudDiskModel.oauth(accessToken)
            if (bean.isSuccessful) {
                MTAccount.getCloudDiskLiveData()
                    .postValue(
                        AccountLiveEvent(18,
                            CloudDiskEvent(false, activity)))
            } else {
                loginErrorAction(activity, bean)
            }
            // Reached on both success and failure, so every attempt is recorded with the response
            // code.
            AccountAnalytics.analyticsOAuthResult(sceneType, screenName, null, null, bean.code, MTAccount.getUserId())
            activity.dismissLoadingDialog()
        }
    }

    fun getSmsVerifyCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val accessToken = MTAccount.getAccessToken()
            val bean = cloudDiskModel.requestSms(accessToken, areaCode, phoneNum)
            if (bean.isSuccessful) {
                // The countdown starts only once the server accepts the SMS request, so it never
                // runs after a rejected send.
                this@AccountOAuthViewModel.startTimer()
            } else {
                loginErrorAction(activity, bean)
            }
            activity.dismissLoadingDialog()
        }
    }


    /**
     * Works like the one-tap variant but sends the phone number and the entered verification code
     * along with the token.
     */
    fun oauthLogin(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        verifyCode: String,
        screenName: ScreenName,
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val accessToken = MTAccount.getAccessToken()
            val bean = cloudDiskModel.oauth(accessToken, areaCode, phoneNum, verifyCode)
            if (bean.isSuccessful) {
                MTAccount.getCloudDiskLiveData()
                    .postValue(
                        AccountLiveEvent(18,
                            CloudDiskEvent(false, activity)))
            } else {
                loginErrorAction(activity, bean)
            }
            AccountAnalytics.analyticsOAuthResult(sceneType, screenName, null, null, bean.code, MTAccount.getUserId())
            activity.dismissLoadingDialog()
        }
    }

    private fun startTimer() {
        mCountDownTimer?.cancel()
        // Lasts 60000 ms in total and ticks every 1000 ms.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                countDownTimerLiveData.postValue(-1)
            }
        }.start()
    }

    override fun onCleared() {
        // Stops further tick callbacks once the ViewModel is discarded.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onCleared()
    }

    fun cancelTimer() {
        mCountDownTimer?.cancel()
        // Posts -1 directly because cancel() does not trigger onFinish, so observers still get the
        // same end signal.
        countDownTimerLiveData.postValue(-1)
    }
}
