/*
 * Shows the third-party login platforms area, either collapsed behind an expand row or already
 * open. The outermost chain of AccountSdkBaseFragment ancestors gives both the owner of the shared
 * AccountSdkRuleViewModel and the host passed to PlatformLoginDelegate, which fills
 * otherPlatforms. onViewCreated hides the whole area when there is nothing to show or in
 * half-screen platform-first mode, opens it at once when configuration asks, and otherwise waits
 * for the expand click, which sends statistics and analytics before opening. newInstance puts the
 * LoginSession into the arguments.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.LoginSession

class AccountPlatformExpandableFragment : BaseBindingAccountFragment<AccountPlatformExpandableFragmentBinding>() {

    /**
     * Falls back to the activity when mainFragment is null, which includes the
     * NewAccountSdkSmsInputFragment case.
     */
    private val mRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(mainFragment?:requireActivity()).get(AccountSdkRuleViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.account_platform_expandable_fragment

    /**
     * Climbs while both the current fragment and its parent are AccountSdkBaseFragment, so it
     * stops at the top of an unbroken chain: this inside A inside B, both base fragments, yields
     * B. A plain Fragment parent or no parent yields null.
     */
    private val mainFragment: AccountSdkBaseFragment?
        get() {
            var fragment: Fragment? = this.parentFragment
            while (fragment is AccountSdkBaseFragment && fragment.parentFragment is AccountSdkBaseFragment) {
                fragment = fragment.parentFragment
            }
            if (fragment is NewAccountSdkSmsInputFragment) fragment = null
            return if (fragment is AccountSdkBaseFragment?) fragment else null
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment was not built through newInstance; it goes to the delegate as is.
        val loginSession = arguments?.getParcelable<LoginSession>("login_session")
        val mPlatformDelegate = PlatformLoginDelegate(requireActivity(), mainFragment?:this,
            dataBinding.otherPlatforms, mRuleViewModel, loginSession)
        // filterPlatforms is rebuilt on each read, so the page's exclusions reflect the view model
        // at this moment.
        mPlatformDelegate.initData(0, filterPlatforms)
        dataBinding.llyExpand.setOnClickListener {
            statisticClick()
            AccountAnalytics.userClick(AccountAccessPage(mRuleViewModel.sceneType, mRuleViewModel.screenName)
                .elementName("more")
                .agreePolicy(mRuleViewModel.isAgreed)
                .also {
                    // The carrier name is attached only when an operator is known.
                    mRuleViewModel.currentOperator?.run {
                        it.carrierName(MobileOperator.getStaticsOperatorName(mRuleViewModel.currentOperator))
                    }
                })
            expandPlatformAreas()
        }
        if (mRuleViewModel.zhMode) {
            dataBinding.btnExpand.text = getString(R.string.accountsdk_other_login_way_zh)
        }
        val isPlatformFirst = AccountSdkConfig.isPlatformFirst()
        // && binds tighter than ||: the area is hidden if the delegate is empty, or if the scene
        // is half-screen and platform-first holds. A non-empty, half-screen, non-platform-first
        // case falls through to the next test.
        if (mPlatformDelegate.isEmpty() || mRuleViewModel.sceneType == SceneType.HALF_SCREEN
                && isPlatformFirst
        ) {
            // 没有可用的平台或半屏平台优先时，不展示这个区域
            view.visibility = View.GONE
        } else if (AccountSdkConfig.isDisplayPlatform() || isPlatformFirst) {
            // Without either flag the area stays collapsed until the expand row is tapped.
            expandPlatformAreas()
        }
    }

    private fun expandPlatformAreas() {
        dataBinding.llyExpand.visibility = View.GONE
        dataBinding.otherPlatforms.visibility = View.VISIBLE
    }

    /**
     * Starts from the platforms disabled by the H5 account configs; page 3 also excludes SMS, page
     * 4 excludes SMS and phone-password, and other pages add nothing.
     */
    private val filterPlatforms: MutableList<AccountSdkPlatform>
        get() {
            val disabledPlatforms = MTAccount.getDisabledPlatforms(MTAccount.getH5AccountConfigs())
            val page = mRuleViewModel.page
            when (page) {
                3 -> disabledPlatforms.add(AccountSdkPlatform.SMS)
                4 -> {
                    disabledPlatforms.add(AccountSdkPlatform.SMS)
                    disabledPlatforms.add(AccountSdkPlatform.PHONE_PASSWORD)
                }
            }
            return disabledPlatforms
        }

    /**
     * Only pages 3 and 4 send a statistics request; any other page sends none.
     */
    private fun statisticClick() {
        val page = mRuleViewModel.page
        when (page) {
            3 -> AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN,
                "10",
                "2",
                "C10A2L1S2")
            4 -> AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN,
                "4",
                "2",
                "C4A2L1S2")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(loginSession: LoginSession): AccountPlatformExpandableFragment {
            return AccountPlatformExpandableFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }
}
