/*
 * Runs one-tap carrier login. getToken asks the chosen operator's quick-login provider for a token
 * and hands it back as LiveData. quickLogin or quickLoginAndOauthCloudDisk then sends that token
 * to the login model inside viewModelScope. A 45224 result opens a second authorization dialog,
 * whose confirm runs the same call again with agreedAuthorization set to true. Other failures go
 * to handleLoginFail, which may retry with a new captcha map; if it does not handle the failure,
 * the failure counts toward the switch-method dialog. The cloud-disk variant also authorizes the
 * new access token through cloudDiskModel, which must be assigned before that call.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch

class AccountQuickLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    private val quickLoginModel: AccountLoginModel = AccountLoginModel(application)
    private val accountCommonModel: AccountCommonModel = AccountCommonModel(application)
    /**
     * Both login paths share this counter. Only showSwitchLoginMethod increments it, and nothing
     * here resets it.
     */
    private var errorNum = 0//记录一键登录失败次数,第3次时弹框显示要切换登录

    /**
     * Mutable backing value for the screenName override, so callers can change which screen the
     * analytics calls report.
     */
    var screenNameVar = ScreenName.QUICK
    var currentOperator: MobileOperator? = null//当前一键登录选择的运营商
    lateinit var cloudDiskModel: CloudDiskModel

    override val screenName: ScreenName get() = screenNameVar

    /**
     * Gives "" when no operator is selected. Otherwise it gives the provider's securityPhone,
     * which may still be null.
     */
    val quickLoginNumber: String?
        get() = if (currentOperator != null) QuickLoginFactory.get(currentOperator!!).securityPhone else ""

    val operatorServiceText: String
        get() = AgreementResManager.getOperatorServiceText(getApplication(), currentOperator)

    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The value key is added only when platform is non-empty. Third-party platforms also get a
        // platform entry and the C2 event codes.
        val value = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"
        val param = HashMap<String, String?>()
        if (platform.isNotEmpty()) {
            param["value"] = value
        }

        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            param["platform"] = platform
            if (loginSuccessBean.isRegister_process) { //首次登陆
                // isRegister_process selects a first-login code (L1) or a returning-login code
                // (L2) for third-party accounts.
                AccountStatisApi.requestStatics(activity, sceneType, "2", "3", "C2A3L1", param)
            } else {
                AccountStatisApi.requestStatics(activity, sceneType, "2", "3", "C2A3L2", param)
            }
        } else {
            if (loginSuccessBean.isRegister_process) { //首次登陆
                // The operator branch does not use the param map. Instead it sends
                // getStaticsOperatorName(platform). For example, a first login gives "11", "3",
                // "C11A3L1", and a returning login gives "10", "3", "C10A3L1".
                AccountStatisApi.requestStatics(
                    activity, sceneType, "11", "3", "C11A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity, sceneType, "10", "3", "C10A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            }
        }
    }

    fun getToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<BaseToken?> {
        // Each call returns a new LiveData. Observers receive the token on success and null on
        // failure.
        val token = MutableLiveData<BaseToken?>()
        // Only onFailed dismisses this loading dialog. On success it stays visible, and the login
        // call that follows dismisses it.
        activity.showLoadingDialog()
        // The screen is always ScreenName.QUICK here, whatever screenNameVar holds.
        QuickLoginFactory.get(mobileOperator).getToken(getApplication(), object : OnTokenCallback<BaseToken> {
            override fun onFailed(operator: MobileOperator) {
                activity.dismissLoadingDialog()
                token.value = null
            }

            override fun onComplete(operator: MobileOperator, result: BaseToken) {
                token.value = result
            }
        }, screenType, ScreenName.QUICK)
        return token
    }

    //快速登录
    fun quickLogin(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: BaseToken,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        // The loading dialog is shown before the network call and dismissed on every exit from
        // this coroutine.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = quickLoginModel.quickLogin(baseToken, captcha, agreedAuthorization)
            if (!result.isSuccessful) {
                // 45224 means the login skipped the authorization step. The user is asked to
                // authorize before the same token is sent again.
                if (45224 == result.meta.code) {
                    //快速登录跳过授权页,未授权步骤,跳转二次授权弹框
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    // launchWhenResumed holds the dialog back until the activity is resumed, so
                    // the fragment transaction is not committed while the activity is stopped.
                    activity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.msg, result.response?.user, null
                        )
                        {
                            // Retries with the same token and captcha, with agreedAuthorization
                            // forced to true.
                            quickLogin(activity, mobileOperator, baseToken, captcha, true, block)
                        }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    val meta = result.meta
                    val captchaData = result.response?.captchaData
                    // handleLoginFail gets "86" and an empty string. Its callback passes a new
                    // captcha map (it) for a retry that keeps the current agreedAuthorization. If
                    // it returns false, the failure is counted instead.
                    if (!handleLoginFail(activity, meta, captchaData, "86", "") {
                            quickLogin(activity, mobileOperator, baseToken, it, agreedAuthorization, block)
                        }) {
                        showSwitchLoginMethod(activity, block)
                    }
                }
                activity.dismissLoadingDialog()
                return@launch
            }
            // Assumes a successful result always carries a response.
            handleLoginSuccess(activity, "quick", mobileOperator.operatorName, result.response!!)
            activity.dismissLoadingDialog()
        }
    }

    //一键登录并授权云盘
    fun quickLoginAndOauthCloudDisk(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: BaseToken,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = quickLoginModel.quickLogin(baseToken, captcha, agreedAuthorization)

            if (!result.isSuccessful) {
                if (45224 == result.meta.code) {
                    //快速登录跳过授权页,未授权步骤,跳转二次授权弹框
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    activity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.msg, result.response?.user, null
                        )
                        {
                            quickLoginAndOauthCloudDisk(activity, mobileOperator, baseToken, captcha, true, block)
                        }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                    // Each failure branch dismisses the loader and returns by itself, so the
                    // cloud-disk steps below run only after a successful login.
                    activity.dismissLoadingDialog()
                    return@launch
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, result.meta.code)
                    val meta = result.meta
                    val captchaData = result.response?.captchaData
                    if (!handleLoginFail(activity, meta, captchaData, "86", "") {
                            quickLoginAndOauthCloudDisk(activity, mobileOperator, baseToken, it, agreedAuthorization, block)
                        }) {
                        showSwitchLoginMethod(activity, block)
                    }
                    activity.dismissLoadingDialog()
                    return@launch
                }
            }

            // The cloud disk is authorized with the new access token before handleLoginSuccess
            // runs, so the login counts as complete only if this succeeds. An unassigned
            // cloudDiskModel throws UninitializedPropertyAccessException here.
            val oauthResult = cloudDiskModel.oauth(result.response!!.access_token)
            //授权开放接口请求失败,退出登录
            if (!oauthResult.isSuccessful) {
                AccountAnalytics.analyticsLoginResult(sceneType, screenName, "quick", mobileOperator.operatorName, oauthResult.code)
                // The just-issued token is logged out, and the oauth message is shown as a login
                // error.
                accountCommonModel.logout(result.response!!.access_token)
                loginErrorAction(activity, oauthResult.msg)
            } else {
                handleLoginSuccess(activity, "quick", mobileOperator.operatorName, result.response!!)
                // Publishes event code 18 with a CloudDiskEvent carrying true and the activity.
                // postValue lets the value be set from a background thread.
                MTAccount.getCloudDiskLiveData()
                    .postValue(AccountLiveEvent(18, CloudDiskEvent(true, activity)))
            }
            // The OAuth outcome is recorded on both branches. The user id is sent as a string, or
            // null when there is no response or user.
            AccountAnalytics.analyticsOAuthResult(
                sceneType,
                screenName,
                "quick",
                mobileOperator.operatorName,
                oauthResult.code,
                result.response?.user?.id?.toString()
            )
            activity.dismissLoadingDialog()
        }
    }

    //显示切换其他登录方式弹框,目前失败3次弹框处理
    fun showSwitchLoginMethod(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // For example, the first and second calls only show a toast. The third and every later
        // call show the dialog, because errorNum never goes back down.
        errorNum++
        if (errorNum < 3) {
            activity.toastOnUIThreadCenter(activity.resources.getString(R.string.accountsdk_login_quick_error))
            return
        }
        // The dialog cannot be closed by touching outside it. Only the confirm button does
        // anything, by running block; cancel and the other item do nothing.
        val dlg = AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_login_quick_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_cancel_zh))
            .setSure(activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    block()
                }

                override fun onCancelClick() {}
                override fun onOtherClick() {}
            }).create()
        dlg.show()
    }
}
