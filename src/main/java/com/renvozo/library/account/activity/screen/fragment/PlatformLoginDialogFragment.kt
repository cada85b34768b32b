/*
 * Shows the half-screen third-party platform login page. It wires the title bar's close and help
 * actions and builds a PlatformLoginDelegate for the secondary platform row. That delegate is
 * handed to the view model's list adapter, and the agreement-rule child fragment is embedded. The
 * title-bar close and the hardware back key both go through fragmentTransaction, stepping back
 * when another page can be shown. Analytics and statistics are sent when the view is created, on
 * each close, help and back action, and when the fragment is destroyed.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

/**
 * 三方平台登录控制器
 */
class PlatformLoginDialogFragment :
    BaseBindingAccountLoginFragment<AccountsdkPlatformLoginDialogFragmentBinding, AccountPlatformLoginViewModel>(),
    OnKeyDownHandler {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When this is the first page, the title's back image is replaced with the close icon from
        // AccountSdkUiManager.
        if (accessPage.isFirstPage) {
            dataBinding.titleView.setBackImageResource(
                AccountSdkUiManager.getTopBarCloseResId()
            )
        }
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        dataBinding.titleView.setOnCloseListener {
            AccountAnalytics.userClickInHalfScreen(
                ScreenName.PLATFORM,
                "back",
                accountSdkRuleViewModel.isAgreed
            )
            // The local copy lets the null check smart-cast; when no other page can be shown, the
            // whole activity is finished instead of stepping back.
            val fragmentTransaction = fragmentTransaction
            if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
                fragmentTransaction.goBack()
            } else {
                finishActivity()
            }
        }

        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.titleView.setRightButton(
                AccountSdkUiManager.getTopHelpIconResId()
            ) {
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.PLATFORM,
                    "help",
                    accountSdkRuleViewModel.isAgreed
                )
                // pageTag() is 2 for this page, so the help center is opened with that tag.
                AccountSdkHelpCenterActivity.start(it.context, pageTag())
            }
        }

        val platformLoginDelegate = PlatformLoginDelegate(
            requireActivity(),
            this@PlatformLoginDialogFragment,
            dataBinding.clyOtherPlatform.otherPlatforms,
            accountSdkRuleViewModel,
            loginSession
        )
        platformLoginDelegate.initData(3, null)
        // Tapping the expand row shows the platform list and hides the row itself, which nothing
        // in this class shows again.
        dataBinding.clyOtherPlatform.llyExpand.setOnClickListener {
            dataBinding.clyOtherPlatform.otherPlatforms.visibility = View.VISIBLE
            dataBinding.clyOtherPlatform.llyExpand.visibility = View.GONE
        }
        // With no platforms in the delegate, the whole other-platform container is hidden, expand
        // row included.
        if (platformLoginDelegate.isEmpty) {
            dataBinding.clyOtherPlatform.root.visibility = View.GONE
        }
        // The unchecked cast throws ClassCastException if the host activity is not a
        // BaseAccountSdkActivity.
        val adapter =
            loginViewModel.getAdapter(
                activity as BaseAccountSdkActivity,
                platformLoginDelegate
            )
        dataBinding.recyclerView.adapter = adapter
        // commitAllowingStateLoss lets the agreement child fragment be committed even after state
        // has been saved, at the cost of that transaction being lost on a later restore.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed))

        // The session's reason and condition are passed through unchanged to the page-show
        // statistic.
        val popMethod = loginSession.reason
        val condition = loginSession.condition
        //页面展示统计
        AccountStatisApi.accessPageStatics(
            getActivity(),
            SceneType.HALF_SCREEN,
            "2",
            null,
            "C2A1L0",
            null,
            popMethod,
            condition
        )
    }

    /**
     * getActivity() may already be null here.
     */
    override fun onDestroy() {
        //页面结束统计
        AccountStatisApi.requestStatics(
            getActivity(),
            SceneType.HALF_SCREEN,
            "2",
            "2",
            "C2A2L8"
        )
        super.onDestroy()
    }

    /**
     * The key_back click is recorded in both cases; true is returned only when the transaction
     * stepped back, otherwise false leaves the key to the caller.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.PLATFORM,
            "key_back",
            accountSdkRuleViewModel.isAgreed
        )
        val fragmentTransaction = fragmentTransaction
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack()
            return true
        }
        return false
    }

    override fun getLayoutId() = R.layout.accountsdk_platform_login_dialog_fragment

    override fun getLoginViewModelClass() = AccountPlatformLoginViewModel::class.java

    override fun pageTag() = 2

    companion object {
        @JvmStatic
        fun newFragment(loginSession: LoginSession): PlatformLoginDialogFragment {
            // The session is stored in the arguments Bundle under login_session, so Android
            // restores it when the fragment is recreated.
            val fragment = PlatformLoginDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }
    }
}
