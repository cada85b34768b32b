/*
 * Shows the policy-agreement checkbox and agreement text on a login screen and keeps the checkbox
 * in step with agreeStateLiveData in a shared AccountSdkRuleViewModel. The view model is fetched
 * from an ancestor so that other fragments under the same owner read and write the same agreement
 * state. onViewCreated styles the text, sets the first check state, wires the click toggle and
 * observes the LiveData; onDestroyView detaches observers and pulls the view out of its parent.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBinding
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.util.device.DeviceUtils

class AccountAgreeRuleFragment : BaseBindingAccountFragment<AccountsdkLoginAgreeLayoutBinding>() {

    /**
     * When the parent is either SMS input fragment, the view model is scoped one level higher, to
     * that fragment's own parent or the activity, so the state is shared with the SMS screen's
     * owner. Being lazy, first access must come after attach, because requireActivity throws on a
     * detached fragment.
     */
    private val viewModel: AccountSdkRuleViewModel by lazy {
        when (val parentFragment = parentFragment) {
            is AccountSdkSmsInputFragment, is NewAccountSdkSmsInputFragment -> {
                ViewModelProvider((parentFragment as AccountSdkBaseFragment).parentFragment
                        ?: requireActivity()).get(AccountSdkRuleViewModel::class.java)
            }
            else -> {
                ViewModelProvider(parentFragment
                        ?: requireActivity()).get(AccountSdkRuleViewModel::class.java)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_agree_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reassigning layoutParams after zeroing both margins makes the root view lay out again
        // without horizontal margins in the ad half-screen scene.
        if (viewModel.sceneType === SceneType.AD_HALF_SCREEN) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
            }.also {
                view.layoutParams = it
            }
        }
        val operator = viewModel.currentOperator
        // The hyperlink colour comes from the cosmos colour set, with color3F66FF as the fallback;
        // both casts need the host activity to be a BaseAccountSdkActivity.
        val color = (activity as BaseAccountSdkActivity).getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
                ContextCompat.getColor(activity as BaseAccountSdkActivity, R.color.color3F66FF)
        )
        AccountSdkTipsUtil.initTipsWithOperator(activity as BaseAccountSdkActivity, dataBinding.tvLoginAgreement, operator,
                viewModel.accountPolicyList, viewModel.zhMode, viewModel.showAccountPolicy, color)
        // In this app, agreement starts selected, the tappable checkbox area is hidden, and only
        // the left padding of the agreement row changes, to 34dp.
        if (InternalAccountConfig.isStariiApp()) {
            dataBinding.chbAgreeRule.isSelected = true
            dataBinding.flyAgreeRule.visibility = View.GONE
            dataBinding.llyLoginAgreement.setPadding(DeviceUtils.dip2px(34f), dataBinding.llyLoginAgreement.paddingTop, dataBinding.llyLoginAgreement.paddingRight, dataBinding.llyLoginAgreement.paddingBottom)
        } else {
            // Otherwise the first state comes from the shared view model, so a choice made
            // elsewhere carries over.
            dataBinding.chbAgreeRule.isSelected = viewModel.isAgreed
        }
        // Each tap flips the checkbox and publishes the new value. Analytics receives the value
        // from before the tap: checking an unchecked box reports agreePolicy(false).
        dataBinding.flyAgreeRule.setOnClickListener {
            val selected = dataBinding.chbAgreeRule.isSelected
            dataBinding.chbAgreeRule.isSelected = !selected
            viewModel.agreeStateLiveData.setValue(!selected)
            AccountAnalytics.userClick(AccountAccessPage(viewModel.sceneType, viewModel.screenName)
                    .elementName("check")
                    .agreePolicy(selected)
                    .carrierName(viewModel.currentOperator?.staticsOperatorName)
                    .loginScene(viewModel.loginScene))
        }
        // Picks up changes made by other fragments on the same view model; the click above also
        // triggers it, which sets the same value again.
        viewModel.agreeStateLiveData.observe(viewLifecycleOwner, Observer {
            dataBinding.chbAgreeRule.isSelected = it
        })
    }

    override fun onDestroyView() {
        viewModel.agreeStateLiveData.removeObservers(this)
        super.onDestroyView()

        // 从原来的父 view 中移除
        view?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

}
