/*
 * Shows the full-screen one-tap login for the phone's detected mobile operator, and closes at once
 * when no operator is found. initView sets up the top bar, the SMS and quick-login buttons,
 * reports page access and mounts the agreement and other-platform fragments. Each button click
 * sends analytics and then starts its flow. Quick login waits for the rule view model's agreement
 * check, then observes a token from the login view model. The fallback paths lead to SMS login,
 * and getResources forces the ZHCN locale on every resource lookup.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBinding
import com.renvozo.library.account.inner.LoginActionHandler
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import java.util.Locale

/**
 * 国内登录页
 */
class AccountSdkLoginActivity : BaseAccountLoginActivity<AccountsdkLoginQuickActivityBinding,
        AccountQuickLoginViewModel>() {

    override fun getBackgroundView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_quick_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the QuickLoginNetworkMonitor flag that initView sets. Because it runs
        // unconditionally, the flag is also reset when the screen finished early without setting
        // it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    /**
     * The detected operator must be non-null. If it is null, the screen finishes before it touches
     * any view, view model or flag.
     */
    override fun initView(loginSession: LoginSession) {
        val currentOperator = MobileOperatorUtil.getMobileOperator(this)
        if (currentOperator == null) {
            finish()
            return
        }
        dataBinding.apply {
            accountSloganView.visibility = View.VISIBLE
        }
        // Both view models get the same operator. onBackPressed reads it back from loginViewModel
        // because it has no captured operator of its own.
        loginViewModel.currentOperator = currentOperator
        accountSdkRuleViewModel.currentOperator = currentOperator
        // Set only after the operator check passes, so it marks a quick-login screen that is
        // actually in use.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true

        dataBinding.accountsdkLoginTopBar.setRightImageResource(AccountSdkUiManager.getTopHelpIconResId())
        // The top-bar back button logs to both analytics channels and then calls finish directly.
        // It does not go through onBackPressed, so the "key_back" events are not sent for it.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.QUICK,
                "back",
                accountSdkRuleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "10",
                "2",
                "C10A2L1S4",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            finish()
        }
        // The right icon resource is always set, but the help click handler is attached only when
        // the UI manager allows the FAQ icon.
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(AccountSdkUiManager.getTopHelpIconResId()) {
                AccountAnalytics.userClickInFullScreen(
                        ScreenName.QUICK,
                        "help",
                        accountSdkRuleViewModel.isAgreed,
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
                // Passes this screen's pageTag() so the help center receives the tag of the page
                // it was opened from.
                AccountSdkHelpCenterActivity.start(
                    this,
                    pageTag(),
                    "86",
                    ""
                )
            }
        }
        // The SMS button does not go through the agreement check. It logs the click and goes
        // straight to startSmsLogin.
        dataBinding.clyQuickLogin.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClick(
                loginViewModel.getAccountAccessPage().elementName("phone")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed)
                    .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "10",
                "2",
                "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            startSmsLogin()
        }
        dataBinding.clyQuickLogin.btnLoginQuick.setOnClickListener {
            // startLogin is handed to showAgreeTip as a callback rather than called here, so
            // whether and when login starts depends on that check. The click analytics below is
            // logged on every click either way.
            accountSdkRuleViewModel.showAgreeTip(this) {
                startLogin(currentOperator)
            }

            AccountAnalytics.userClickInFullScreen(
                ScreenName.QUICK,
                "login",
                accountSdkRuleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
        }
        // Page access is reported once per initView, on both the statistics API and the analytics
        // tracker, with the scene taken from the session.
        AccountStatisApi.accessPageStatics(
            this,
            "10",
            loginSession.fromScene,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        AccountAnalytics.accessPage(
            accessPage
                .agreePolicy(accountSdkRuleViewModel.isAgreed)
                .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
        )
        // commitAllowingStateLoss lets these transactions commit even after the activity's state
        // has been saved. The cost is that the change can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
                .commitAllowingStateLoss()
    }

    /**
     * A shared fallback callback given to the view model's dialogs. Picking the alternative in a
     * switch-method or quick-login dialog then leads to SMS login.
     */
    private val onDialogItemClick = {
        startSmsLogin()
    }

    private fun startSmsLogin() {
        // LoginActionHandler receives the SMS platform and a lambda that opens the SMS login
        // screen with this screen's loginSession.
        LoginActionHandler.launch(this, AccountSdkPlatform.SMS) {
            AccountSdkLoginSmsActivity.start(
                this@AccountSdkLoginActivity,
                loginSession
            )
        }
    }

    override fun onBackPressed() {
        // super runs first and may finish the activity. The key_back analytics below are still
        // sent afterwards.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.QUICK,
            "key_back",
            accountSdkRuleViewModel.isAgreed,
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
    }

    /**
     * Logs the login attempt, then observes the token LiveData with this activity as lifecycle
     * owner. A null token shows the switch-login-method dialog, and a token is passed into
     * quickLogin together with the same fallback callback.
     */
    private fun startLogin(currentOperator: MobileOperator) {
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        loginViewModel.getToken(this, currentOperator, "full")
            .observe(this, Observer<BaseToken?> { token ->
                if (token == null) {
                    loginViewModel.showSwitchLoginMethod(this, onDialogItemClick)
                } else {
                    loginViewModel.quickLogin(
                        this,
                        currentOperator,
                        token,
                        null,
                        false,
                        onDialogItemClick
                    )
                }
            })
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    /**
     * Builds the Locale from the ZHCN language and country codes.
     */
    private fun getLocale(): Locale {
        val lanuage = AccountLanauageUtil.AccountLanuage.ZHCN
        return Locale(lanuage.lanCode, lanuage.countryCode)
    }

    /**
     * Runs on every resource lookup. If the current language differs from the ZHCN code, the
     * configuration is rewritten in place to the ZHCN locale before the resources are returned.
     * Resources already in that language pass through unchanged.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            resources.updateConfiguration(
                AccountSdkContextWrapper.getConfiguration(resources, getLocale()),
                resources.displayMetrics
            )
        }
        return resources
    }

    /**
     * Fixed tag for this screen, also sent to the help center.
     */
    override fun pageTag(): Int {
        return 3
    }

    companion object {
        /**
         * 启动手机号全屏登录页
         * @param context
         * @param loginSession 登录会话
         */
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            // The session travels under the "login_session" key. A context that is not an Activity
            // needs FLAG_ACTIVITY_NEW_TASK for startActivity to work.
            val intent = Intent(context, AccountSdkLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
