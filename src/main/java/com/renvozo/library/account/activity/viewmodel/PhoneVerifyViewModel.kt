/*
 * Runs the phone-verification step of the account flow: it requests an SMS or voice code for the
 * phone held in accountSdkVerifyPhoneDataBean, then sends the typed code down one of four flows
 * chosen by the bean's from value. Every network call runs in viewModelScope, shows the activity's
 * loading dialog and goes through PhoneVerifyModel. On a captcha error it opens a captcha dialog
 * whose callback re-runs the same request with the captcha parameters; other errors go to
 * loginErrorAction. The bean must be assigned before any request, since init, getAreaCode and
 * gotoVerify do nothing here.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession

import kotlinx.coroutines.launch

class PhoneVerifyViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Every request in this class goes through this model, which is built from the Application
     * rather than the activity.
     */
    val model: PhoneVerifyModel = PhoneVerifyModel(application)

    /**
     * Must be assigned from outside before use; while it is null, both code requests, startVerify
     * and statisticBackEvent return without doing anything, and its from field picks the verify
     * and analytics branches.
     */
    var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean? = null

    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        // When canNetWording returns false the method stops before reading the bean, so no request
        // is launched.
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) return

        // Copied to a local val because a mutable property cannot be smart-cast to non-null.
        val temp = accountSdkVerifyPhoneDataBean
        if (temp != null) {
            // The first attempt passes null captcha parameters; only the captcha callback supplies
            // them on a retry.
            requestSmsCode(activity, temp, null)
        }
    }

    /**
     * 显示图形验证码时重试需要传递
     * [captchaKeyParams] 图形验证码参数
     */
    private fun requestSmsCode(
        activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
        captchaKeyParams: Map<String, String>?
    ) {
        // The loading dialog is shown before the request and dismissed at the end on every path,
        // after any captcha dialog or error handling has been started.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = model.requestSmsCode(captchaKeyParams, bean)
            // Runs after every response, so a captcha dialog left from an earlier attempt closes
            // whether or not this attempt succeeded.
            activity.dismissCaptchaDialog()

            val meta = response.meta

            val errorCode = meta.code

            // Logged once per attempt, for successes and captcha retries alike; a null bean.type
            // is logged as an empty string.
            AccountAnalytics.analyticsGetVerifyCode(errorCode, 0, bean.type.orEmpty(), false)

            if (response.isSuccessful) {
                activity.dismissCaptchaDialog()
                // The resend countdown starts only after a successful request, with 60 passed to
                // the base class timer.
                startTimer(60)
            } else {
                // The captcha callback calls requestSmsCode again with the same bean, so each
                // captcha round launches a new coroutine rather than looping inside this one.
                if (isCaptchaErrorCode(meta.code, meta.msg)) { //验证码弹框
                    AccountSdkCaptchaUtil.captchaAction(
                        activity, meta.code,
                        meta.msg, response.response?.captchaData, null
                    ) {
                        requestSmsCode(activity, bean, it)
                    }
                } else {
                    loginErrorAction(activity, meta)
                }
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * Empty on purpose so the base class records nothing here; the SMS path logs through
     * analyticsGetVerifyCode instead, and the voice path logs nothing.
     */
    override fun analyticsGetSmsCode() {
        //这里不记录任何
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) return

        val temp = accountSdkVerifyPhoneDataBean
        if (temp != null) {
            requestVoiceVerifyCode(activity, temp, null)
        }
    }

    /**
     * 显示图形验证码时重试需要传递
     * [captchaKeyParams] 图形验证码参数
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
        captchaKeyParams: Map<String, String>?
    ) {
        // Follows the same steps as the SMS path, but records no analytics and cancels the timer
        // on any failure.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = model.requestVoiceVerifyCode(captchaKeyParams, bean)
            activity.dismissCaptchaDialog()
            if (response.isSuccessful) {
                activity.dismissCaptchaDialog()
                startTimer(60)
            } else {
                val meta = response.meta

                if (isCaptchaErrorCode(meta.code, meta.msg)) { //验证码弹框
                    AccountSdkCaptchaUtil.captchaAction(
                        activity, meta.code,
                        meta.msg, response.response?.captchaData, null
                    ) {
                        requestVoiceVerifyCode(activity, bean, it)
                    }
                } else {
                    loginErrorAction(activity, meta)
                }
                // Runs after both the captcha branch and the plain error branch, so a running
                // countdown stops even while a captcha is shown.
                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Does nothing here; the area code comes with the bean.
     */
    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment) {

    }

    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
    }


    /**
     * 是否显示协议view
     */
    override fun isShowAgreeLayout(): Boolean = false

    /**
     * Does nothing, so the bean is not filled in here and must be assigned directly.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
    }

    /**
     * Also passed to analyticsLoginResult in startRegister.
     */
    override val screenName: ScreenName get() = ScreenName.PHONE_VERIFY

    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        val bean = this.accountSdkVerifyPhoneDataBean ?: return
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) return

        // Only from values 1, 4, 5 and 6 lead anywhere; any other value, including 0, makes a
        // submit do nothing.
        when (bean.from) {
            1 -> { //注册
                // Sent on every register submit, before the phone is checked.
                AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S3")

                checkPhoneIsRegistered(activity, bean, inputCode)
            }
            4 -> {//查询社交登陆方式
                startQueryLoginMethod(activity, bean, inputCode)
            }
            5 -> {//查询绑定三方
                startQueryBindMethod(activity, bean, inputCode)
            }
            6 -> { //查询注销
                startQueryLogoff(activity, bean, inputCode)
            }
        }
    }

    /**
     * 检查手机号是否注册过
     */
    private fun checkPhoneIsRegistered(
        activity: BaseAccountSdkActivity,
        bean: AccountSdkVerifyPhoneDataBean,
        smsCode: String
    ) {
        // The loading dialog is left open when the flow goes on to startRegister, which dismisses
        // it when it ends; the other branches dismiss it themselves.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val verifyCode = model.checkPhoneIsRegistered(bean, smsCode)
            if (verifyCode.isSuccessful) {
                val isRegistered = verifyCode.response?.is_registered
                // Only 0 leads to registration; any other value, and a null when the response body
                // is missing, takes the already-registered branch.
                if (isRegistered == 0) {
                    startRegister(activity, bean, smsCode, null)
                } else {
                    activity.dismissLoadingDialog()
                    loginErrorAction(
                        activity,
                        activity.getString(R.string.accountsdk_register_phone_not_set_pwd)
                    )
                    AccountStatisApi.requestStatics(
                        activity,
                        SceneType.FULL_SCREEN,
                        "1",
                        "1",
                        "C1A1L3"
                    )
                }
            } else {
                val meta = verifyCode.meta
                // Code 20162 also cancels the countdown; every other error keeps it running.
                if (meta.code == 20162) {
                    loginErrorAction(activity, meta)
                    activity.dismissLoadingDialog()
                    cancelTimer()
                } else {
                    loginErrorAction(activity, meta)
                    activity.dismissLoadingDialog()
                }
            }
        }

    }

    /**
     * 注册
     * [captchaKeyParams] 图形验证码参数
     */
    private fun startRegister(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        varifyCode: String,
        captchaKeyParams: Map<String, String>?
    ) {

        // Shows no loading dialog itself; it relies on checkPhoneIsRegistered or the retry lambda
        // having shown one.
        viewModelScope.launch {

            val response =
                model.startRegister(accountSdkVerifyPhoneDataBean, varifyCode, captchaKeyParams)

            // Recorded for every attempt, failures included, tagged "phone_register" and with the
            // sceneType from the base class.
            AccountAnalytics.analyticsLoginResult(
                sceneType, screenName, "phone_register", "",
                response.meta.code, response.response
            )

            if (response.isSuccessful) {

                // Passes an empty string as the second argument, then closes any captcha dialog.
                AccountSdkLoginSuccessUtil.loginSuccessAction(
                    activity, "",
                    response.response
                )
                activity.dismissCaptchaDialog()
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.FULL_SCREEN,
                    "1",
                    "3",
                    "C1A3L1"
                )
            } else {
                // handleLoginFail gets the captcha data and the phone; its lambda shows loading
                // again and calls startRegister with the same code plus the captcha parameters.
                handleLoginFail(
                    activity, response.meta,
                    response.response?.captchaData,
                    accountSdkVerifyPhoneDataBean.phoneCC,
                    accountSdkVerifyPhoneDataBean.phoneNum
                ) { param ->
                    activity.showLoadingDialog()
                    startRegister(
                        activity, accountSdkVerifyPhoneDataBean,
                        varifyCode, param
                    )
                }
            }
            // Runs after both branches; a captcha retry shows the dialog again through its lambda.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 查询社交方式
     */
    private fun startQueryLoginMethod(
        activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
        smsCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryLoginMethod(bean, smsCode)
            if (result.isSuccessful) {
                // The query result is wrapped in a fresh AccountSdkLoginMethodBean for the result
                // screen.
                val temp = AccountSdkLoginMethodBean()
                temp.response = result.response
                AccountSdkQueryResultActivity.start(activity, temp)
                // On success this screen returns RESULT_OK and finishes behind the result screen;
                // on failure it stays open so another code can be entered.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }


    /**
     * 查询绑定社交方式
     */
    private fun startQueryBindMethod(
        activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
        smsCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryBindMethod(bean, smsCode)
            if (result.isSuccessful) {
                val userStatus = result.response
                // A null userStatus fails both == 0 tests and falls through to the locked message.
                if (userStatus?.exist == 0) {//用户不存在
                    AccountSdkQueryResultActivity.start(
                        activity,
                        AccountSdkLoginMethodBean.create(
                            activity.getString(R.string.accountsdk_account_not_exist)
                        )
                    )
                } else if (userStatus?.log_off_audit == 0) {//未被锁定
                    // userStatus is known to be non-null here because the ?. test above was true.
                    // A nonzero log_off shows the logged-off message; 0 opens the appeal page with
                    // the bean's account id and name.
                    if (userStatus.log_off != 0) {
                        AccountSdkQueryResultActivity.start(
                            activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off))
                        )
                    } else {
                        AccountSdkH5Router.jumpToAccountAppeal(
                            activity,
                            1,
                            16,
                            bean.accountId,
                            bean.accountName
                        )
                    }
                } else { //已被锁定
                    AccountSdkQueryResultActivity.start(
                        activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off_audit))
                    )
                }
                // Each of the three success branches ends with RESULT_OK and finish.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }


    /**
     * 查询注销
     */
    private fun startQueryLogoff(
        activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
        smsCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryLogoff(bean, smsCode)
            if (result.isSuccessful) {
                AccountSdkQueryResultActivity.start(
                    activity,
                    AccountSdkLoginMethodBean.create(result.response!!.msg)
                )
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Only from values 0 and 1 send anything. For 0 the back press and the other exit send
     * different codes, while for 1 both send the same code.
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        val bean = this.accountSdkVerifyPhoneDataBean ?: return

        if (backPressed) {
            when (bean.from) {
                0 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        SceneType.FULL_SCREEN,
                        "4",
                        "2",
                        "C4A2L2S6"
                    )
                }
                1 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        SceneType.FULL_SCREEN,
                        "1",
                        "2",
                        "C1A2L2S5"
                    )
                }
            }
        } else {
            when (bean.from) {
                0 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        SceneType.FULL_SCREEN,
                        "4",
                        "2",
                        "C4A2L2S4"
                    )
                }
                1 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        SceneType.FULL_SCREEN,
                        "1",
                        "2",
                        "C1A2L2S5"
                    )
                }
            }
        }


    }

}
