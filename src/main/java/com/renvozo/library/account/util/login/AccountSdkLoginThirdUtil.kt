/*
 * Runs third-party platform login: requestLogin sends the platform token through AccountLoginModel
 * on the activity's lifecycle scope and routes the result by its meta code. A result can lead to
 * success handling, an authenticator dialog, error dialogs, a web page, a captcha retry, or a
 * failure event and toast. loginSuccess then either finishes login through
 * AccountSdkLoginSuccessUtil or opens a phone-binding screen through goToBindPhage and
 * innerBindPhone. The processing flag is shared by every requestLogin call, so a request that
 * arrives while another is still marked as running is dropped, including retries started from the
 * dialog and captcha callbacks.
 */
package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.util.ui.widgets.MTToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 三方登录调用工具
 */
object AccountSdkLoginThirdUtil {

    /**
     * 是否校验设置设备密码提醒
     */
    var isVerify = true

    /**
     * Set when a request coroutine starts and cleared in its finally block. A call that finds it
     * true returns at once, with no loading dialog, no analytics and no callback. Checking and
     * setting it always happen on the main dispatcher, so two requests cannot interleave between
     * the check and the set.
     */
    private var processing = false

    /**
     * 使用三方平台 token 请求登录
     */
    @JvmStatic
    fun requestLogin(
            activity: FragmentActivity,
            bean: PlatformToken,
            platform: AccountSdkPlatform,
            captcha: Map<String, String>?,
            agreedAuthorization: Boolean) {
        // Dispatchers.Main keeps the flag and all dialog calls on the main thread. The coroutine
        // is tied to the activity lifecycle, and if it is cancelled the finally block still runs
        // and clears processing.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (processing) {
                return@launch
            }
            processing = true
            // The try/finally dismisses the loading dialog and resets processing on every exit
            // path, including an exception from thirdPartyLogin.
            try {
            if (activity is BaseAccountSdkActivity) {
                activity.showLoadingDialog()
            }
            // Scene and screen name are read before the network call, so every analytics report
            // below refers to the page that started this login.
            val loginScene = AccountActivityStackManager.getCurrentPageScene(activity)
            val loginScreenName = AccountActivityStackManager.getCurrentPageScreenName(activity)
            val platformValue = platform.value
            val loginModel = AccountLoginModel(activity.application)
            val accountLoginResponseBean = loginModel.thirdPartyLogin(bean, platform, captcha, agreedAuthorization)
            if (accountLoginResponseBean.isSuccessful) {
                // Passing a null history bean means loginSuccess never stores a device password on
                // this path. The object-level isVerify is read when the response arrives, not when
                // the call was made.
                loginSuccess(activity,
                             null,
                             loginScene,
                             loginScreenName,
                             "platform",
                             platformValue,
                             accountLoginResponseBean.response!!,
                             isVerify)
            } else if (45224 == accountLoginResponseBean.meta.code) {
                // This code is reported here, without the trailing null argument. The shared
                // report after the branches skips it, so it is counted only once.
                AccountAnalytics.analyticsLoginResult(loginScene,
                                                      loginScreenName,
                                                      "platform",
                                                      platformValue,
                                                      accountLoginResponseBean.meta.code)
                // launchWhenResumed waits until the activity is resumed before it shows the
                // dialog. It is a separate job on the lifecycle scope, so the outer finally does
                // not wait for it and clears processing first.
                activity.lifecycleScope.launchWhenResumed {
                    LoginAuthenticatorDialogFragment(
                        loginScene,
                        loginScreenName,
                        "platform",
                        platform.value,
                        accountLoginResponseBean.meta.msg,
                        accountLoginResponseBean.response?.user,
                        null
                    ) {
                        // Confirming the dialog repeats the same request with the same token and
                        // captcha, but with agreedAuthorization forced to true.
                        requestLogin(activity, bean, platform, captcha, true)
                    }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else if (accountLoginResponseBean.meta.code == 44001) {
                // The limit dialog is shown only when the host is a BaseAccountSdkActivity. Any
                // other activity gets no UI in this branch, only the failure report below.
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissCaptchaDialog()
                    AccountSdkWidgetManager.showAccountLoginLimitErrorDialog(activity, accountLoginResponseBean.meta.msg, accountLoginResponseBean.meta.sid)
                }
            } else if (accountLoginResponseBean.meta.code == 40719) {
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissCaptchaDialog()
                }
                // Unlike the branch above, this dialog is shown for any activity type, with appeal
                // text built from two empty strings.
                AccountSdkWidgetManager.showAccountErrorStatusDialog(activity,
                                             accountLoginResponseBean.meta.msg,
                                             AccountSdkLoginUtil.getLoginPhoneAppeal("", ""), accountLoginResponseBean.meta.sid)
            } else if (accountLoginResponseBean.meta.code == 26083) {
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissCaptchaDialog()
                }
                // The fail event and toast go out before the web page opens. extraParams begins
                // with "&" so it can be appended to the page's query: sid "abc" and a platform
                // value "x" give "&sid=abc&platform=x".
                loginFail(activity, accountLoginResponseBean.meta.msg)
                val extraParams = "&sid=" + accountLoginResponseBean.meta.sid + "&platform=" + platform.value
                AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(),
                        "/index.html#/client/dispatch?action=login_protect_verify", extraParams)
            } else if (accountLoginResponseBean.meta.code == 10114 || accountLoginResponseBean.meta.code == 24001) {
                if (activity is BaseAccountSdkActivity) {
                    // The captcha callback retries with the map it returns, keeping the earlier
                    // agreedAuthorization value. Hosts that are not a BaseAccountSdkActivity get
                    // no captcha and no retry.
                    AccountSdkCaptchaUtil.captchaAction(activity,
                                  accountLoginResponseBean.meta.code,
                                  accountLoginResponseBean.meta.msg,
                                  accountLoginResponseBean.response?.captchaData,
                                  null) { captchaMap ->
                        requestLogin(activity, bean, platform, captchaMap, agreedAuthorization)
                    }
                }
            } else {
                loginFail(activity, accountLoginResponseBean.meta.msg)
            }
            // 45224 已在分支内单独上报
            if (!accountLoginResponseBean.isSuccessful && accountLoginResponseBean.meta.code != 45224) {
                // Shared failure report for every non-successful code except the authenticator one
                // handled above.
                AccountAnalytics.analyticsLoginResult(loginScene,
                                                      loginScreenName,
                                                      "platform",
                                                      platform.value,
                                                      accountLoginResponseBean.meta.code, null)
            }
            } finally {
            if (activity is BaseAccountSdkActivity) {
                activity.dismissLoadingDialog()
            }
            // Cleared last, so a retry started while this coroutine is still inside the try block
            // is ignored.
            processing = false
            }
        }
    }

    /**
     * Posts AccountSdkLoginFailEvent on every call, even when msg is null or empty; the centered
     * toast appears only for a non-empty message. runOnUiThread makes it usable off the main
     * thread, and the toast takes the application context rather than the activity.
     */
    @JvmStatic
    private fun loginFail(activity: Activity, msg: String?) {
        EventBus.getDefault().post(AccountSdkLoginFailEvent(msg))
        if (!TextUtils.isEmpty(msg)) {
            activity.runOnUiThread { MTToast.showInCenter(activity.applicationContext, msg) }
        }
    }

    /**
     * Reports the result, logs a missing webview_token without stopping, then chooses the next
     * step. sceneType, screenName and loginMethod are force-unwrapped, so a null throws before any
     * navigation. The steps are: need_phone with a non-empty user.phone or a local phone finishes
     * login; need_phone without either binds with CANCEL_AND_BIND; bind suggested with no local
     * phone binds with IGNORE_AND_BIND; anything else finishes. With isVerify false, a suggestion
     * always leads to binding.
     */
    @JvmStatic
    fun loginSuccess(
            activity: FragmentActivity,
            accountSdkUserHistoryBean: AccountSdkUserHistoryBean?,
            sceneType: SceneType?,
            screenName: ScreenName?,
            loginMethod: String?,
            platform: String,
            response: AccountSdkLoginSuccessBean,
            isVerify: Boolean) {
        val user = response.user
        AccountAnalytics.analyticsLoginResult(sceneType!!, screenName!!, loginMethod!!, platform, response)

        if (TextUtils.isEmpty(response.webview_token)) {
            // A new Exception is turned into a string only to attach the current stack to the
            // report; nothing is thrown.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "loginSuccess", " web_view_token is empty $platform ${AccountLogReport.convert2String(Exception())}")
        }

        // False whenever isVerify is false or user is null; otherwise it relies on
        // user.hasAnyPhone().
        val hasPhoneOnLocal = isVerify && user != null && user.hasAnyPhone()
        if (response.isNeed_phone) {
            // Parsed as (user != null && phone not empty) || hasPhoneOnLocal, so a local phone
            // alone is enough even when user.phone is empty.
            if (user != null && !TextUtils.isEmpty(user.phone) || hasPhoneOnLocal) {
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, response)
            } else {
                // The device password is saved into the history entry and persisted before leaving
                // for binding, but only when both the entry and the password are present.
                if (accountSdkUserHistoryBean != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                    accountSdkUserHistoryBean.devicePassword = response.device_login_pwd
                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean)
                }
                goToBindPhage(activity, BindUIMode.CANCEL_AND_BIND, platform, response, isVerify)
            }
        } else if (response.isBind_phone_suggest && !hasPhoneOnLocal) {
            if (accountSdkUserHistoryBean != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                accountSdkUserHistoryBean.devicePassword = response.device_login_pwd
                AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean)
            }
            goToBindPhage(activity, BindUIMode.IGNORE_AND_BIND, platform, response, isVerify)
        } else {
            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, response)
        }
    }

    /**
     * Wraps the platform string and login bean into AccountSdkBindDataBean and always asks for the
     * full-screen screen. CANCEL_AND_BIND is passed unchanged; any other mode is mapped through
     * getOnlineBindPhoneUI here and again inside innerBindPhone. isVerify becomes the
     * password-reminder check flag.
     */
    @JvmStatic
    private fun goToBindPhage(activity: Activity, uiMode: BindUIMode, loginType: String,
                              loginSuccessBean: AccountSdkLoginSuccessBean?, isVerify: Boolean) {
        val extBindData = AccountSdkBindDataBean()
        extBindData.platform = loginType
        extBindData.loginData = loginSuccessBean
        AccountSdkLog.d("loginData bind: $loginType $loginSuccessBean")
        if (uiMode == BindUIMode.CANCEL_AND_BIND) {
            innerBindPhone(activity, uiMode, extBindData, true, isVerify)
        } else {
            innerBindPhone(activity, AccountSdkConfig.getOnlineBindPhoneUI(uiMode), extBindData, true, isVerify)
        }
    }


    /**
     * 判断返回数据是否存在绑定手机号，如果存在不需要“绑定手机号”
     * <br/>注意1：不可依赖此方法判断判断需不需要绑定手机，此方法只针对登录返回数据。
     * <br/>注意2：此方法不校验本地登录信息，只依赖接口返回的数据
     */
    @JvmStatic
    fun hasPhoneOnResponseData(responseBean: AccountSdkLoginResponseBean?): Boolean {
        // Returns false for a null bean or a null response; otherwise it defers to the
        // success-bean overload.
        return if (responseBean != null && responseBean.response != null) {
            hasPhoneOnResponseData(responseBean.response)
        } else false
    }

    /**
     * 判断返回数据是否存在绑定手机号，如果存在不需要“绑定手机号”
     * <br/>注意1：不可依赖此方法判断判断需不需要绑定手机，此方法只针对登录返回数据。
     * <br/>注意2：此方法不校验本地登录信息，只依赖接口返回的数据
     */
    @JvmStatic
    fun hasPhoneOnResponseData(successBean: AccountSdkLoginSuccessBean?): Boolean {
        // Reads only the server's isHasPhone flag. This differs from the user.phone and
        // hasAnyPhone checks that loginSuccess uses.
        return if (successBean != null && successBean.user != null) {
            successBean.user.isHasPhone
        } else false
    }

    /**
     * 绑定手机
     *
     * @param activity
     * @param uiMode   视图模式
     * @param extBindData 绑定所需的平台与登录数据
     * @param fullScreen 全屏还是弹窗
     */
    private fun innerBindPhone(activity: Activity, uiMode: BindUIMode, extBindData: AccountSdkBindDataBean, fullScreen: Boolean, checkPwdRemind: Boolean = true) {
        // The mode is mapped through the online configuration first. A non-empty quick-login phone
        // selects the quick-bind screens; a null or empty one selects the regular bind screens.
        // fullScreen chooses between an activity and a dialog activity; callers in this object
        // always pass true.
        val onlineUIMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode)
        val localPhone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity)
        if (!TextUtils.isEmpty(localPhone)) {
            if (fullScreen) {
                AccountQuickBindActivity.start(activity, onlineUIMode, extBindData, checkPwdRemind)
            } else {
                AccountQuickBindDialogActivity.start(activity, onlineUIMode, extBindData, checkPwdRemind)
            }
        } else {
            if (fullScreen) {
                // The full-screen regular bind intent gets an empty string and false for its two
                // extra parameters, plus the password-reminder flag.
                activity.startActivity(AccountSdkBindActivity.getIntent(activity, onlineUIMode, extBindData, "", false, checkPwdRemind))
            } else {
                AccountSdkBindPhoneDialogActivity.startActivity(activity, onlineUIMode, extBindData, checkPwdRemind)
            }
        }
    }
}
