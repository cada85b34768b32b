/*
 * Shows a full-screen login page that lists third-party platform logins and keeps the agreement
 * check alongside them. initView logs the visit with the session's reason and condition, wires
 * back and optional help actions, and then builds a PlatformLoginDelegate capped at MAX_COUNT. The
 * delegate drives the collapsible "other platforms" row, and it is also handed to the view model,
 * which creates the main list adapter. The slogan view is moved above that list only when the list
 * is full and other platforms exist. Back actions from both the toolbar and the system key are
 * logged the same way, and start launches the page with the session attached.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBinding
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

/**
 * 平台登录
 */
class AccountSdkPlatformLoginActivity :
    BaseAccountLoginActivity<AccountsdkPlatformLoginActivityBinding, AccountPlatformLoginViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_platform_login_activity
    }

    override fun getBackgroundView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getAccountSloganView(): AccountSloganView {
        return dataBinding.accountSloganView
    }

    override fun getLoginViewModelClass(): Class<AccountPlatformLoginViewModel> {
        return AccountPlatformLoginViewModel::class.java
    }

    /**
     * Also passed to the help center when it opens, so that screen receives 2 as the tag of the
     * page that opened it.
     */
    override fun pageTag(): Int {
        return 2
    }

    override fun exitPage(): Int {
        return 0
    }
    override fun initView(loginSession: LoginSession) {
        // Logs the page visit with the session's reason and condition, before any view wiring.
        AccountStatisApi.accessPageStatics(
            this,
            SceneType.FULL_SCREEN,
            "2", null, "C2A1L0", null,
            loginSession.reason, loginSession.condition
        )
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "2",
                "2", "C2A2L8"
            )
            AccountAnalytics.userClickInFullScreen(
                ScreenName.PLATFORM,
                "back",
                accountSdkRuleViewModel.isAgreed
            )
            finish()
        }
        // The help button appears only when AccountSdkUiManager allows it, using the icon resource
        // it supplies.
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                AccountSdkUiManager.getTopHelpIconResId()
            ) {
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.PLATFORM,
                    "help",
                    accountSdkRuleViewModel.isAgreed
                )
                AccountSdkHelpCenterActivity.start(this, pageTag())
            }
        }
        // One delegate instance is shared by the expandable row and the list adapter, so both work
        // on the same platform data and agreement state.
        val platformLoginDelegate = PlatformLoginDelegate(
            this,
            null,
            dataBinding.clyOtherPlatform.otherPlatforms,
            accountSdkRuleViewModel,
            loginSession
        )
        // Limits the delegate's data to MAX_COUNT; the second argument is null.
        platformLoginDelegate.initData(MAX_COUNT, null)
        // Tapping the expand row reveals the hidden platforms and removes the row, so expanding
        // happens once and cannot be undone here.
        dataBinding.clyOtherPlatform.llyExpand.setOnClickListener {
            dataBinding.clyOtherPlatform.otherPlatforms.visibility = View.VISIBLE
            dataBinding.clyOtherPlatform.llyExpand.visibility = View.GONE
        }
        // With no other platforms, the whole secondary row is hidden.
        if (platformLoginDelegate.isEmpty) {
            dataBinding.clyOtherPlatform.root.visibility = View.GONE
        }

        val adapter = loginViewModel.getAdapter(this, platformLoginDelegate)
        dataBinding.recyclerView.adapter = adapter
        // With MAX_COUNT = 3, a list of 3 items plus a non-empty delegate pulls the slogan up with
        // a 20 dp top margin and ends it above the list; with 2 items the layout's default
        // position stays.
        if (adapter.itemCount == MAX_COUNT && !platformLoginDelegate.isEmpty) {
            dataBinding.accountSloganView.run {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = this@AccountSdkPlatformLoginActivity.resources
                    .getDimensionPixelOffset(R.dimen.account_sdk_20_dp)
                params.bottomToTop = dataBinding.recyclerView.id
                // The modified params are assigned back so the view re-reads them and lays out
                // again.
                layoutParams = params
            }
        }
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed
            )
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // super finishes the page first; the same statistics and "back" event as the toolbar
        // button follow.
        super.onBackPressed()
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "2", "2", "C2A2L8")
        AccountAnalytics.userClickInFullScreen(
            ScreenName.PLATFORM,
            "back",
            accountSdkRuleViewModel.isAgreed
        )
    }

    companion object {
        /**
         * Serves both as the cap given to the delegate and as the item count that triggers the
         * slogan relayout.
         */
        const val MAX_COUNT = 3

        @JvmStatic
        fun start(
            context: Context,
            loginSession: LoginSession
        ) {
            // Inside apply, startActivity runs on context; the new-task flag is added only for
            // non-Activity contexts, which need it to launch an activity.
            context.apply {
                val intent = Intent(context, AccountSdkPlatformLoginActivity::class.java).apply {
                    putExtra("login_session", loginSession)
                    if (context !is Activity) {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }
                startActivity(intent)
            }
        }
    }
}
