/*
 * Runs the half-screen one-click (SSO) login page from the SSO check data cached in
 * AccountSdkLoginSsoUtil. onViewCreated copies that data into ssoLoginData, fills in the avatar,
 * nickname and coloured app-name tip, records page-access statistics and adds the agreement
 * fragment. Clicks log analytics and then close the page, switch to another login way through
 * AccountSdkLoginRouter, or start SSO login on the view model. The back key is only logged and
 * left unconsumed.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession

/**
 * 半屏一键登录页面
 */
class ScreenSsoFragment : BaseBindingAccountLoginFragment<AccountsdkLoginScreenSsoFragmentBinding, AccountSdkRecentViewModel>(), View.OnClickListener, OnKeyDownHandler {

    companion object {

        @JvmStatic
        fun newFragment(loginSession: LoginSession): ScreenSsoFragment {
            // The session goes into the fragment arguments, which the framework restores when it
            // re-creates the fragment.
            val fragment = ScreenSsoFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set at the start of onViewCreated, before any click listener is attached, so the reads in
     * onClick come after the assignment.
     */
    private lateinit var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_screen_sso_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no cached SSO data the activity is closed and the rest of setup is skipped, so no
        // listeners, texts or statistics are set up.
        ssoLoginData = AccountSdkLoginSsoUtil.ssoLoginData ?: run {
            finishActivity()
            return
        }

        //注入主题配置
        if (accessPage.isFirstPage) {
            // On the first page of the flow the top bar's back arrow is replaced by a close icon.
            dataBinding.accountsdkTopbar.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        loginViewModel.screenName = ScreenName.SSO

        dataBinding.tvLoginSwitch.setOnClickListener(this)
        dataBinding.btnLoginSso.setOnClickListener(this)
        AccountSdkImageLoadUtils.loadAvatarWithBlur(dataBinding.ivLoginPic, ssoLoginData.icon)
        dataBinding.tvLoginName.text = AccountSdkAppUtils.getEncodeNickName(ssoLoginData.screen_name)
        val appName = ssoLoginData.app_name
        // Returns early only when the fragment has no activity, which also skips the title,
        // statistics, close listener and agreement fragment below.
        val activity = activity as BaseAccountSdkActivity? ?: return
        if (!TextUtils.isEmpty(appName)) {
            val linkColor = activity.getCosmosColor(R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink, ContextCompat.getColor(activity, R.color.color3F66FF))
            val appNameText = if (linkColor != 0) {
                // Masking drops the alpha byte because the HTML font tag takes only RGB: a link
                // colour of 0xFF3F66FF becomes "#3F66FF". A colour of 0 falls back to the fixed
                // blue in the else branch.
                val appNameTextColor = String.format("#%06X", 0xFFFFFF and linkColor)
                "<font color=\"$appNameTextColor\">$appName</font>"
            } else {
                "<font color=\"#4085FA\">$appName</font>"
            }
            val label: String = resources.getString(R.string.accountsdk_login_sso_msg_tip, appNameText)
            // Html.fromHtml turns the font tag into a span, so only the app name is coloured
            // inside the formatted tip string.
            dataBinding.tvSsoTitle.text = Html.fromHtml(label)
        }

        // The access event records whether the user had already agreed to the policy.
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "1", "C5A1L1")

        //关闭
        dataBinding.accountsdkTopbar.setOnCloseListener {
            finishActivity()
        }

        //免责文件
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_login_close -> {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "back", accountSdkRuleViewModel.isAgreed())
                // Uses the same statistics code, C5A2L1S3, as the physical back key in onKeyDown.
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
                finishActivity()
            }
            R.id.tv_login_switch -> {
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S2")
                val activity = activity ?: return
                // The switch goes through the router with this fragment and the current session,
                // so the next login page keeps the same session.
                AccountSdkLoginRouter.ssoSwitchLogin(activity, this, loginSession)
                AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "login_other", accountSdkRuleViewModel.isAgreed())
            }
            R.id.btn_login_sso -> {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SSO,
                        "login",
                        accountSdkRuleViewModel.isAgreed(), null, null, ssoLoginData.app_name)
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S1")
                val activity = activity as BaseAccountSdkActivity? ?: return
                // Login is handed to showAgreeTip as a callback instead of being called directly,
                // so it runs only by way of the agreement check.
                accountSdkRuleViewModel.showAgreeTip(activity) {
                    loginViewModel.loginBySso(activity, ssoLoginData, null, false)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "key_back", accountSdkRuleViewModel.isAgreed())
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
        // Returning false leaves the key unconsumed, so the caller goes on with its own back
        // handling after the statistics are sent.
        return false
    }

    override fun pageTag(): Int {
        // The page tag is 0 here, while the SMS page uses 4.
        return 0
    }
}
