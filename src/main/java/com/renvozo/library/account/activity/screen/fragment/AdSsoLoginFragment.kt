/*
 * Shows a half-screen login prompt with an ad image, offering either a single sign-on account
 * (page 0) or a remembered history account (any other page) as the one-tap login choice. The page
 * number from the arguments decides the text and avatar shown, the analytics screen name, the
 * statistic codes sent and which login call the main button makes. Styling comes from the
 * AdLoginSession in the activity-scoped AdLoginSessionViewModel, so that session must exist before
 * onViewCreated runs. The close button, the back key and any missing data all end by finishing the
 * activity, and "other" routes to AccountSdkLoginRouter.adLogin with the same page.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil

class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(), OnKeyDownHandler {

    companion object {

        /**
         * Stores the page selector and the first-page flag in the arguments bundle, where
         * onViewCreated and the access-page analytics read them back.
         */
        @JvmStatic
        fun newFragment(page: Int, firstPage: Boolean): AdSsoLoginFragment {
            val fragment = AdSsoLoginFragment()
            val args = Bundle()
            args.putInt("page", page)
            args.putBoolean("first_page", firstPage)
            fragment.arguments =
                args
            return fragment
        }
    }

    /**
     * Stays -1 until onViewCreated reads the arguments, so pageTag reports -1 before then.
     */
    private var page = -1
    private lateinit var adLoginSession: AdLoginSession

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    /**
     * Scoped to this fragment and created on first access; because the initializer reads
     * adLoginSession, that lateinit field must be set first, which the assignment in onViewCreated
     * does before init is first called. A policy entry is added only when the session has a
     * non-empty agreement name, and that name fills both the first and third constructor
     * arguments.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            if (!adLoginSession.agreementName.isNullOrEmpty()) {
                accountPolicyList = (
                    arrayListOf(
                        AccountPolicyBean(
                            adLoginSession.agreementName,
                            adLoginSession.agreementUrl, adLoginSession.agreementName
                        )
                    )
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adImage = view.findViewById<ImageView>(R.id.ad_image)
        val closeBtn = view.findViewById<ImageView>(R.id.btn_close)
        val loginBtn = view.findViewById<TextView>(R.id.btn_login)
        val otherBtn = view.findViewById<TextView>(R.id.btn_switch)

        // Runs onBack first, which finishes the activity, and only then logs the close click for
        // the SSO or history screen.
        closeBtn.setOnClickListener {
            onBack()
            if (page == 0) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "close", accountSdkRuleViewModel.isAgreed)
            } else {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.HISTORY, "close", accountSdkRuleViewModel.isAgreed)
            }
        }

        // Yields -1 only when no arguments bundle is attached; that case finishes the activity and
        // skips all setup below.
        page = arguments?.getInt("page") ?: -1
        if (page == -1) {
            finishActivity()
            return
        }
        // The !! throws if the activity's session view model holds no session.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!

        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN

        if (page == 0) {
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 0)
            loginViewModel.screenName = ScreenName.SSO
        } else {
            accountSdkRuleViewModel.init(SceneType.AD_HALF_SCREEN, 1)
            loginViewModel.screenName = ScreenName.HISTORY
        }

        // Loaded as a bitmap so the view can be resized to the image's aspect ratio before it is
        // shown.
        Glide.with(this).asBitmap().load(adLoginSession.adUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val params = adImage.layoutParams
                    // Only a fixed positive width is scaled, because match_parent and wrap_content
                    // are negative. For example, width 600 and a 1200x800 bitmap give 600 * 800 /
                    // 1200.0 = 400.
                    if (params.width > 0) {
                        params.height = (params.width * resource.height /
                                (resource.width + 0.0f)).toInt()
                        adImage.layoutParams = params
                    }
                    adImage.setImageBitmap(resource)
                }

                // An ad that cannot load closes the whole login screen instead of showing it
                // without its image.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishActivity()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        // A color of 0 is taken as unset and keeps the layout's color, so a fully transparent
        // color cannot be applied here.
        if (adLoginSession.btnTextColor != 0) {
            loginBtn.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.otherBtnTextColor != 0) {
            otherBtn.setTextColor(adLoginSession.otherBtnTextColor)
        }
        if (adLoginSession.btnTitle.isNotEmpty()) {
            loginBtn.text = adLoginSession.btnTitle
        }
        adLoginSession.btnBackgroundDrawable?.let {
            loginBtn.background = it
        }

        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(closeBtn)
        }

        // Fills the avatar and name for the chosen mode, then records the page access with the
        // current agreement state and the first-page flag.
        if (page == 0) {
            initSsoContent(view)

            AccountAnalytics.accessPage(AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SSO)
                .agreePolicy(accountSdkRuleViewModel.isAgreed)
                .firstPage(arguments?.getBoolean("first_page")))
        } else {
            initHistoryContent(view)

            AccountAnalytics.accessPage(AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.HISTORY)
                .agreePolicy(accountSdkRuleViewModel.isAgreed)
                .firstPage(arguments?.getBoolean("first_page")))
        }

        // Reads the SSO data again at click time, so if it has become null the activity finishes
        // instead of logging in. On the history page a null record only sends the statistics and
        // does nothing more.
        loginBtn.setOnClickListener {
            if (page == 0) {
                val data = AccountSdkLoginSsoUtil.ssoLoginData
                if (data == null) {
                    finishActivity()
                    return@setOnClickListener
                }
                AccountAnalytics.userClickInADLoginScreen(
                    ScreenName.SSO,
                    "login",
                    accountSdkRuleViewModel.isAgreed,
                    null,
                    null,
                    data.app_name
                )

                AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S1")

                startSsoLogin(data)
            } else {
                AccountAnalytics.userClickInADLoginScreen(
                    ScreenName.HISTORY,
                    "login",
                    accountSdkRuleViewModel.isAgreed
                )
                AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S1")
                val data = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
                if (data != null) {
                    startHistoryLogin(data)
                }
            }
        }

        otherBtn.setOnClickListener {
            loginOther()
        }

        // Adds the agreement view to its container. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved, where commit would throw.
        childFragmentManager
            .beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Shares the avatar and name views with the history layout. With no SSO data the activity
     * finishes before anything is shown or any statistic is sent.
     */
    private fun initSsoContent(view: View) {
        val iconImage = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val nameText = view.findViewById<TextView>(R.id.tv_login_history_name)

        val data = AccountSdkLoginSsoUtil.ssoLoginData
        if (data == null) {
            finishActivity()
            return
        }

        AccountSdkImageLoadUtils.loadAvatarWithBlur(iconImage, data.icon)
        nameText.text = AccountSdkAppUtils.getEncodeNickName(data.screen_name)

        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "5", "1", "C5A1L1")
    }

    /**
     * Reads the persisted history user. If there is none, the activity finishes, so the history
     * page never shows without an account.
     */
    private fun initHistoryContent(view: View) {
        val iconImage = view.findViewById<ImageView>(R.id.iv_login_history_pic)
        val nameText = view.findViewById<TextView>(R.id.tv_login_history_name)

        val data = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
        if (data == null) {
            finishActivity()
            return
        }

        AccountSdkImageLoadUtils.loadAvatarWithBlur(iconImage, data.getAvatar())
        nameText.text = AccountSdkAppUtils.getEncodeNickName(data.getScreen_name())

        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "6", "1", "C6A1L1")
    }

    /**
     * Returns quietly when the fragment is detached or the host is not a BaseAccountSdkActivity.
     * Otherwise the SSO login is handed as a callback to showAgreeTip instead of being started
     * directly.
     */
    private fun startSsoLogin(loginData: AccountSdkLoginSsoCheckBean.DataBean) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        accountSdkRuleViewModel.showAgreeTip(activity) {
            loginViewModel.loginBySso(
                activity,
                loginData,
                null,
                false
            )
        }
    }

    /**
     * Like startSsoLogin, but uses the device-password login. Its trailing lambda sends the user
     * into the ad login flow through AccountSdkLoginRouter.adLogin with the current page.
     */
    private fun startHistoryLogin(historyUser: AccountSdkUserHistoryBean) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        accountSdkRuleViewModel.showAgreeTip(activity) {
            loginViewModel.loginByDevicePassword(
                activity,
                historyUser,
                null
            ) { AccountSdkLoginRouter.adLogin(activity, adLoginSession, page) }
        }
    }

    /**
     * Logs the switch click under the matching screen name and statistic code, then opens the ad
     * login route. activity!! throws if the fragment is no longer attached.
     */
    private fun loginOther() {
        if (page == 0) {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "login_other", accountSdkRuleViewModel.isAgreed)
            AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S2")
        } else {
            AccountAnalytics.userClickInADLoginScreen(
                ScreenName.HISTORY, "login_other",
                accountSdkRuleViewModel.isAgreed
            )
            AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S2")
        }
        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, page)
    }

    /**
     * Sends a close statistic that differs by page, then finishes the host activity. Both the
     * close button and the back key end up here.
     */
    private fun onBack() {
        if (page == 0) {
            AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S3")
        } else {
            AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S6")
        }
        finishActivity()
    }

    /**
     * Handles only the back key: it logs "key_back", closes through onBack and returns true so the
     * key is consumed. Any other key returns false and is left to the caller.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page == 0) {
                AccountAnalytics.userClickInADLoginScreen(ScreenName.SSO, "key_back", accountSdkRuleViewModel.isAgreed)
            } else {
                AccountAnalytics.userClickInADLoginScreen(
                    ScreenName.HISTORY, "key_back", accountSdkRuleViewModel.isAgreed
                )
            }
            onBack()
            return true
        }
        return false
    }

    /**
     * Reports the page selector, which is -1 before onViewCreated and also when no arguments were
     * set.
     */
    override fun pageTag(): Int {
        return page
    }
}
