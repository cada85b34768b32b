/*
 * Shows the user's recent login accounts in a horizontal list inside the half-screen login flow.
 * From there the user can log in with one of those accounts, log in through SSO, or switch to
 * another method. The view model owns the list data, the adapter and the login calls. This
 * fragment sets the scene and screen name on the view model, installs its two click listeners, and
 * wires the clear, other-login and close actions. History logins and SSO logins both wait for the
 * agreement tip from accountSdkRuleViewModel before they call the view model. Every user action is
 * logged to both analytics channels.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession

class RecentLoginFragment :
    BaseBindingAccountLoginFragment<AccountSdkLoginScreenRecentFragmentBinding, AccountSdkRecentViewModel>(),
    OnKeyDownHandler {

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_login_screen_recent_fragment
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the first page the back icon is swapped for the close icon, since there is no earlier
        // page.
        if (accessPage.isFirstPage) {
            dataBinding.titleView
                .setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        dataBinding.titleView.setSubTitle(getString(R.string.account_sdk_click_rect_to_login))
        loginViewModel.apply {
            sceneType = SceneType.HALF_SCREEN
            screenName = ScreenName.RECENT
            loginSession = loginSession
        }
        // The view model builds the adapter with the session's onlyShowVip flag. The clear-history
        // listener below reads the adapter's dataBeans to see whether the list is empty.
        val adapter = loginViewModel.initAdapter(loginSession.onlyShowVip)
        dataBinding.recyclerView.adapter = adapter
        dataBinding.tvClearHistory.setOnClickListener {
            (activity as? BaseAccountSdkActivity)?.let { activity ->
                if (adapter.dataBeans.size == 0) {
                    // When the list is already empty, the page removes itself before the clear
                    // call is made.
                    removeCurrent()
                }
                loginViewModel.clearHistoryLogin(activity,
                    this,
                    loginSession)
                // The button stays enabled only while the view model still holds a
                // clearHistoryLoginBean. It is read again after each clear here, and once below to
                // set the initial state.
                dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
                AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT, "clear",
                    accountSdkRuleViewModel.isAgreed())
            }
        }
        dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
        dataBinding.tvLoginOther.setOnClickListener {
            (activity as? BaseAccountSdkActivity)?.let { activity ->
                AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT, "login_other",
                    accountSdkRuleViewModel.isAgreed())
                loginViewModel.loginOther(activity, this, loginSession)
            }
        }
        // The close button and the hardware back key log the same statistic code, C14A2L1S1.
        dataBinding.titleView.setOnCloseListener {
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN,
                "14", "2", "C14A2L1S1")
            finishActivity()
            AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT, "back",
                accountSdkRuleViewModel.isAgreed())
        }
        // The view model calls this listener when a history item is tapped; the login itself
        // starts only from the callback of the agreement tip.
        loginViewModel.onHistoryLoginClickListener = (
            object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
                override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                    AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN,
                        "14", "2",
                        "C14A2L1S2")
                    AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT, "history",
                        accountSdkRuleViewModel.isAgreed())
                    (activity as? BaseAccountSdkActivity)?.let { baseActivity ->
                        accountSdkRuleViewModel.showAgreeTip(baseActivity) {
                            startHistoryLogin(baseActivity, historyBean)
                        }
                    }
                }
            })
        // SSO items go through the same agreement gating, and the app name of the tapped entry is
        // added to the analytics event.
        loginViewModel.onSsoItemClickListener = (object : AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT,
                    "sso",
                    accountSdkRuleViewModel.isAgreed(),
                    loginAppName = ssoLoginData.app_name)
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                (activity as? BaseAccountSdkActivity)?.let { baseActivity ->
                    accountSdkRuleViewModel.showAgreeTip(baseActivity) {
                        loginViewModel.loginBySso(baseActivity,
                            ssoLoginData,
                            null,
                            false)
                    }
                }
            }
        })
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
        // Unlike the one-tap page, both the scene and the operator are sent as null here.
        AccountStatisApi.accessHalfPageStatics(activity,
            "14",
            null,
            "C14A1L1",
            null)
        // Overrides the layout manager so the horizontal list lays out extra space at its end
        // while one of the first items is in view.
        dataBinding.recyclerView.layoutManager =
            object : LinearLayoutManager(view.context, HORIZONTAL, false) {
                override fun calculateExtraLayoutSpace(
                    state: RecyclerView.State,
                    extraLayoutSpace: IntArray,
                ) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                    val position = findFirstVisibleItemPosition()
                    if (position < 3) {
                        // Index 1 is the end side of the layout. On a 1080 px wide screen,
                        // position 0 gives 3 × 1080 = 3240 px and position 2 gives 1080 px;
                        // position 3 or later keeps the default. An empty list reports NO_POSITION
                        // (-1), which gives 4 × 1080 = 4320 px.
                        extraLayoutSpace[1] = resources.displayMetrics.widthPixels * (3 - position)
                    }
                }
            }
        // The agreement fragment is replaced into its container, so running onViewCreated again
        // keeps only one instance.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    /**
     * 执行历史记录登录
     */
    private fun startHistoryLogin(
        fragmentActivity: BaseAccountSdkActivity,
        historyBean: AccountSdkUserHistoryBean
    ) {
        // The trailing block removes this page and routes to phone login with the same session;
        // the view model decides whether and when it runs.
        loginViewModel.loginByDevicePassword(fragmentActivity, historyBean, null) {
            removeCurrent()
            AccountSdkLoginRouter.phoneLogin(fragmentActivity, this, loginSession)
        }
    }

    /**
     * Any key that reaches here is logged as a back press with code C14A2L1S1, and the result is
     * always false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountStatisApi.requestStatics(activity,
            SceneType.HALF_SCREEN,
            "14",
            "2",
            "C14A2L1S1")
        AccountAnalytics.userClickInHalfScreen(ScreenName.RECENT, "key_back",
            accountSdkRuleViewModel.isAgreed())
        return false
    }

    /**
     * Removes the page only when the host activity implements OnFragmentTransaction; otherwise it
     * does nothing.
     */
    private fun removeCurrent() {
        if (activity is OnFragmentTransaction) {
            (activity as OnFragmentTransaction).remove(this)
        }
    }

    override fun pageTag(): Int {
        return 14
    }

    companion object {
        /**
         * The session is stored in the arguments Bundle, so it survives when the framework
         * recreates the fragment.
         */
        @JvmStatic
        fun newFragment(loginSession: LoginSession): RecentLoginFragment {
            return RecentLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }
}
