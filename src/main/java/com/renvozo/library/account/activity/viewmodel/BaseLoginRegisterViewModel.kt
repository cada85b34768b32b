/*
 * Shared view-model logic for login and registration screens: what happens after a login succeeds,
 * and how a failed login response is handled. handleLoginSuccess dismisses the captcha dialog and
 * calls an overridable statistics hook. It then moves to the IO dispatcher, where third-party, sso
 * and silent logins take one completion path and all other logins go through analytics and the
 * common success action. The public handleLoginFail overloads build an
 * AccountSdkVerifyPhoneDataBean and pass it to one private method. That method maps the response
 * code to a dialog, toast, web page or captcha retry, and returns whether the failure was handled.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginPhoneUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must provide screenName, which is passed with sceneType to analytics, to the
 * third-party success path and to getAccountAccessPage.
 */
abstract class BaseLoginRegisterViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Only its isVerify flag is read here, and a null session counts as verify = true.
     */
    var loginSession: LoginSession? = null

    abstract val screenName: ScreenName

    /**
     * Empty hook, called on the caller's context before the IO switch in handleLoginSuccess;
     * subclasses override it to record success statistics.
     */
    open fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {

    }

    /**
     * 处理登录成功
     */
    suspend fun handleLoginSuccess(
        baseActivity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Runs first, on the calling context, so the captcha dialog is gone before the success
        // work moves to the IO dispatcher.
        baseActivity.dismissCaptchaDialog()

        loginSuccessStatistics(baseActivity, platform, loginSuccessBean)
        // Read before the context switch; with no session, the third-party path receives verify =
        // true.
        val verify = loginSession?.isVerify ?: true
        // The suspend function returns only after this block finishes, so callers resume once
        // success handling has run.
        withContext(Dispatchers.IO) {
            /* 第三方、sso或静默登录 */
            if (AccountSdkPlatform.isThirdPartAccount(platform) ||
                "sso" == loginMethod
                || "silence" == loginMethod
            ) {
                // A third-party platform, or a loginMethod of exactly "sso" or "silence", takes
                // this path and skips analyticsLoginResult and loginSuccessAction below.
                AccountSdkLoginThirdUtil.loginSuccess(
                    baseActivity,
                    null,
                    sceneType,
                    screenName,
                    loginMethod,
                    platform,
                    loginSuccessBean,
                    verify
                )
                // Leaves only the withContext block, but nothing follows it, so this also ends
                // handleLoginSuccess.
                return@withContext
            }

            AccountAnalytics.analyticsLoginResult(
                sceneType,
                screenName,
                loginMethod,
                platform,
                loginSuccessBean
            )

            AccountSdkLoginSuccessUtil.loginSuccessAction(
                baseActivity,
                platform,
                loginSuccessBean
            )
        }
    }

    /**
     * Launched in GlobalScope, so the call returns at once and the logout is not cancelled when
     * this view model is cleared.
     */
    fun logout(loginSuccessBean: AccountSdkLoginSuccessBean){
        GlobalScope.launch {
            AccountLoginModel(getApplication()).logout(loginSuccessBean)
        }
    }

    /**
     * 登录失败时是否已处理
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity, metaBean: AccountApiResult.MetaBean, captchaData: Map<String, String>?,
        areaCode: String, phoneNum: String,
        block: (Map<String, String>) -> Unit
    ): Boolean {
        // Phone variant: wraps the area code and number in a bean, always shows the generic error
        // for unhandled codes, and passes no keyboard callback.
        val bean = AccountSdkVerifyPhoneDataBean()
        bean.phoneCC = areaCode
        bean.phoneNum = phoneNum
        return handleLoginFail(activity, metaBean, captchaData, bean, true, null, block)
    }

    /**
     * 登录失败时是否已处理
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity, metaBean: AccountApiResult.MetaBean, captchaData: Map<String, String>?,
        email: String, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (Map<String, String>) -> Unit
    ): Boolean {
        Log.d("jdoe", "handleLoginFail" + metaBean.code)
        // Email variant: an empty phone bean is passed with the email, so for code 40719 the
        // appeal is built from the email when it is non-empty.
        val phoneBean = AccountSdkVerifyPhoneDataBean()
        return handleLoginFail(activity, metaBean, captchaData, phoneBean, email, true, onKeyboardCallback, block)
    }

    /**
     * 登录失败时是否已处理
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: Map<String, String>?,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        showError: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (Map<String, String>) -> Unit
    ): Boolean {
        // Passes a null email, so for code 40719 the appeal falls back to the phone area code and
        // then to the generic appeal.
        return handleLoginFail(
            activity,
            metaBean,
            captchaData,
            phoneDataBean,
            null,
            showError,
            onKeyboardCallback,
            block
        )
    }

    /**
     * 登录失败时是否已处理
     */
    private fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: Map<String, String>?,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        email: String?,
        showError: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (Map<String, String>) -> Unit
    ): Boolean {
        // Code 40719 is handled only when msg is non-empty. With an empty msg it matches none of
        // the checks below, reaches the else branch and returns false.
        if (metaBean.code == 40719) {
            if (!TextUtils.isEmpty(metaBean.msg)) {
                val freezeAppeal: String
                // Appeal source priority: a non-empty email, then a non-empty phone area code,
                // then the generic appeal.
                if (!email.isNullOrEmpty()) {
                    freezeAppeal = AccountSdkLoginUtil.getLoginEmailAppeal(email)
                } else if (!phoneDataBean.phoneCC.isNullOrEmpty()) {
                    freezeAppeal =
                        AccountSdkLoginUtil.getLoginPhoneAppeal(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
                } else {
                    freezeAppeal = AccountSdkLoginUtil.getLoginAppeal()
                }

                // The cast requires the activity to implement OnWidgetActions; otherwise it throws
                // ClassCastException.
                AccountSdkWidgetManager.showAccountErrorStatusDialog(
                    activity as AccountSdkWidgetManager.OnWidgetActions,
                    metaBean.msg,
                    freezeAppeal,
                    metaBean.sid
                )

                activity.dismissCaptchaDialog()
                return true
            }
        }
        // For captcha codes, captchaData goes to captchaAction, and its callback forwards the new
        // captcha map to block so the caller can resend. The captcha dialog is not dismissed in
        // this branch.
        if (isCaptchaErrorCode(metaBean.code, metaBean.msg)) {
            AccountSdkCaptchaUtil.captchaAction(
                activity,
                metaBean.code,
                metaBean.msg,
                captchaData,
                onKeyboardCallback
            ) { captchaData -> block(captchaData) }
        } else if (metaBean.code == 26083) {
            activity.dismissCaptchaDialog()
            loginErrorAction(activity, metaBean.msg)
            // Example: a sid of "abc" gives "&sid=abc", which is appended to the dispatch path of
            // the web page.
            val parameter = "&sid=${metaBean.sid}"
            AccountSdkWebViewActivity.startAccountFunction(
                activity, MTAccount.getHostClientId(),
                "/index.html#/client/dispatch?action=login_protect_verify", parameter
            )
        } else if (metaBean.code == 44001) {
            activity.dismissCaptchaDialog()
            AccountSdkWidgetManager.showAccountLoginLimitErrorDialog(
                activity,
                metaBean.msg,
                metaBean.sid
            )
        } else if (metaBean.code == 21405 || metaBean.code == 21406
        ) {
            activity.dismissCaptchaDialog()
            loginErrorAction(activity, metaBean.msg)
        } else if (metaBean.code == 21407) {
            activity.dismissCaptchaDialog()
            AccountSdkLoginPhoneUtil.showLoginErrorPwdDialog(
                activity,
                AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            )
        } else if (metaBean.code == 21304) {
            activity.dismissCaptchaDialog()
            AccountSdkLoginPhoneUtil.showLoginNotSetPwdDialog(activity, metaBean.msg,
                AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            )
        } else if (metaBean.code == 21322) {
            // This branch neither dismisses the captcha dialog nor shows a toast; a null msg or
            // email becomes an empty string.
            showLoginNotSetPwdDialog(activity, metaBean.msg ?: "", email ?: "")
        } else {
            // Code -1 leaves the captcha dialog open; any other unmatched code dismisses it.
            if (metaBean.code != -1) {
                activity.dismissCaptchaDialog()
            }
            if (showError) {
                loginErrorAction(activity, metaBean.msg ?: activity.getString(R.string.accountsdk_login_request_error))
            }
            // False tells the caller the failure was not handled; every matched branch above falls
            // through to return true.
            return false
        }
        return true
    }

    /**
     * Built fresh on each call from the current sceneType and screenName.
     */
    fun getAccountAccessPage() = AccountAccessPage(sceneType, screenName)

    /**
     * 邮箱账号未设置密码时的提示弹窗
     */
    private fun showLoginNotSetPwdDialog(
        activity: BaseAccountSdkActivity,
        msg: String,
        email: String
    ) {
        // Touching outside does not close the dialog; its three buttons map to the sure, other and
        // cancel handlers below.
        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(msg)
            .setCancel(activity.getString(R.string.accountsdk_cancel))
            .setOther(activity.getString(R.string.accountsdk_login_phone_set_pwd))
            .setSure(activity.getString(R.string.account_email_verify_code_login))
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    // Starts email-code login with a new full-screen session that carries only the
                    // email, not the current loginSession.
                    val loginSession = LoginSession(
                        LoginBuilder(UI.FULL_SCREEN)
                    )
                    loginSession.email = email
                    AccountSdkLoginEmailCodeActivity.startActivity(activity, loginSession)
                }

                override fun onOtherClick() {
                    AccountSdkLoginUtil.goForgetPwdByEmail(activity, email)
                }

                // Cancel has no action of its own here.
                override fun onCancelClick() {

                }
            })
            .create().show()
    }
}
