/*
 * Requests an SMS verification code for a phone number inside viewModelScope while a loading
 * dialog is shown. Success opens the phone-verification activity for a result. A captcha error
 * shows a captcha and then calls requestVerifyCode again with the captcha answer. Any other
 * failure goes to loginErrorAction.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.AccountSdkCaptchaUtil

import kotlinx.coroutines.launch

class AccountSdkInputPhoneViewModel(application: Application) : BaseViewModel(application) {

    val model = PhoneVerifyModel(application)

    /**
     * captcha is null on the first attempt and holds the captcha answer on a retry.
     */
    fun requestVerifyCode(activity: BaseAccountSdkActivity, phoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: Map<String, String>?, requestCode: Int) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.requestSmsCode(captcha, phoneDataBean)
            // The captcha dialog is closed as soon as any response arrives, whether the request
            // succeeded or failed.
            activity.dismissCaptchaDialog()
            val meta = result.meta
            AccountAnalytics.analyticsGetVerifyCode(meta.code, 0, "verification", false)
            if (result.isSuccessful) {
                activity.dismissCaptchaDialog()
                AccountSdkVerifyPhoneActivity.startForResult(activity, requestCode, phoneDataBean)
            } else if (isCaptchaErrorCode(meta.code, meta.msg)) {
                // captchaData is read only when the response is an AccountCommonBean. Each retry
                // launches a new coroutine with its own loading dialog.
                AccountSdkCaptchaUtil.captchaAction(activity, meta.code, meta.msg, (result.response as AccountCommonBean?)?.captchaData, null) {
                    requestVerifyCode(activity, phoneDataBean, it, requestCode)
                }
            } else {
                loginErrorAction(activity, meta)
            }
            // Runs after every branch. In the captcha branch it runs as soon as the captcha is
            // shown, without waiting for the user's answer.
            activity.dismissLoadingDialog()
        }
    }

}
