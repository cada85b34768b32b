/*
 * Hosts the half-screen one-tap carrier login, with SMS login and an expandable platform list as
 * the alternatives. onViewCreated resolves the mobile operator once, gives it to both the login
 * and the agreement view models, and wires each button so that it logs analytics before it acts.
 * The one-tap path first passes the agreement tip. It then requests a carrier token and either
 * logs in with it or offers another login method. Both outcomes can fall back to startSmsLogin
 * through onDialogItemClick. Leaving goes through finishActivity, which pops back to an earlier
 * page when one can be shown and otherwise closes the activity.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.inner.LoginActionHandler
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.LoginSession

/**
 * 中间的一键登录页面
 * 包含一键登录、短信登录、平台展开登录
 */
class QuickLoginFragment :
    BaseBindingAccountLoginFragment<AccountSdkQuickLoginDialogBinding, AccountQuickLoginViewModel>(),
    OnKeyDownHandler {

    /**
     * Typed as () -> Unit and handed to the view model by startLogin, so a one-tap login that
     * cannot finish can continue with SMS login.
     */
    private val onDialogItemClick = {
        startSmsLogin()
        Unit
    }

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_quick_login_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One-tap login needs a detected operator, so without one the page closes at once, before
        // any listener, statistic or child fragment is set up.
        val operator = MobileOperatorUtil.getMobileOperator(activity) ?: run {
            finishActivity()
            return
        }
        // When this is the first page there is nothing to go back to, so the back icon is swapped
        // for the close icon.
        if (accessPage.isFirstPage) {
            dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        loginViewModel.apply {
            sceneType = SceneType.HALF_SCREEN
            currentOperator = operator
        }
        accountSdkRuleViewModel.currentOperator = operator
        // This flag is also cleared in onDestroyView, so it is false both when entering and when
        // leaving this page.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
        dataBinding.titleView.apply {
            setOnCloseListener {
                AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "back",
                    accountSdkRuleViewModel.isAgreed(),
                    MobileOperator.getStaticsOperatorName(operator))
                finishActivity()
            }
            if (AccountSdkUiManager.isShowFAQIcon()) {
                setRightButton(AccountSdkUiManager.getTopHelpIconResId()) {
                    AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "help",
                        accountSdkRuleViewModel.isAgreed(),
                        MobileOperator.getStaticsOperatorName(operator))
                    // Passes this page's tag (3) from pageTag() along with the other fixed
                    // arguments.
                    AccountSdkHelpCenterActivity.start(it.context, pageTag(), "86", "")
                }
            }
        }
        dataBinding.clyQuickLogin.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "phone",
                accountSdkRuleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(operator))
            AccountStatisApi.requestStatics(activity,
                SceneType.HALF_SCREEN,
                "10",
                "2",
                "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(operator))
            startSmsLogin()
        }
        dataBinding.clyQuickLogin.btnLoginQuick.setOnClickListener {
            AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "login",
                accountSdkRuleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(operator))
            (activity as? BaseAccountSdkActivity)?.let { activity ->
                accountSdkRuleViewModel.showAgreeTip(activity) {
                    // Runs only as the callback of showAgreeTip, and only when the host is a
                    // BaseAccountSdkActivity; otherwise the tap just logs analytics.
                    startLogin(activity, operator)
                }
            }
        }
        AccountStatisApi.accessHalfPageStatics(activity,
            "10",
            loginSession.fromScene,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        AccountAnalytics.accessPage(
            accessPage
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(operator))
        )
        // The platform list is replaced into its container, so running onViewCreated again leaves
        // only one instance. commitAllowingStateLoss lets the commit go through even after state
        // has been saved, at the cost of losing it on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.fly_platform_login,
                AccountPlatformExpandableFragment.newInstance(loginSession))
            .commitAllowingStateLoss()
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    /**
     * Records the leave event first. If fragmentTransaction reports that another page can be
     * shown, it goes back to that page; when fragmentTransaction is null or reports none, the base
     * class closes the activity.
     */
    override fun finishActivity() {
        AccountStatisApi.accessHalfPageStatics(activity,
            "10", loginSession.fromScene, "C10A2L1S4",
                MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
        if (fragmentTransaction?.canShowOthers(this) == true) {
            fragmentTransaction?.goBack()
        } else {
            super.finishActivity()
        }
    }

    private fun startSmsLogin() {
        // LoginActionHandler receives the block that opens SmsLoginFragment with the same session
        // and decides when that block runs; the block does nothing when fragmentTransaction is
        // null.
        LoginActionHandler.launch(activity, AccountSdkPlatform.SMS) {
            fragmentTransaction?.openNewFragment(this,
                SmsLoginFragment.newInstance(loginSession))
        }
    }

    /**
     * 开始登录
     */
    private fun startLogin(
        activity: BaseAccountSdkActivity,
        currentOperator: MobileOperator,
    ) {
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        // The token request returns LiveData. Observing it with viewLifecycleOwner drops the
        // observer when the view is destroyed, and each tap on the login button starts a new
        // request and a new observer.
        val tokenLiveData = loginViewModel.getToken(activity,
            currentOperator,
            "half")
        tokenLiveData.observe(viewLifecycleOwner) { baseToken ->
            if (baseToken != null) {
                loginViewModel.quickLogin(
                    activity,
                    currentOperator,
                    baseToken,
                    null,
                    false,
                    onDialogItemClick,
                )
            } else {
                loginViewModel.showSwitchLoginMethod(activity, onDialogItemClick)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    /**
     * keyCode is never checked, so any key forwarded here is logged as a back press, and the
     * result is always false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(ScreenName.QUICK, "key_back",
            accountSdkRuleViewModel.isAgreed(),
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
        AccountStatisApi.requestStatics(activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
        return false
    }

    override fun pageTag(): Int {
        return 3
    }

    companion object {
        /**
         * The session is stored in the arguments Bundle, which the framework keeps when it
         * recreates the fragment.
         */
        @JvmStatic
        fun newFragment(loginSession: LoginSession): QuickLoginFragment {
            return QuickLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }
}
