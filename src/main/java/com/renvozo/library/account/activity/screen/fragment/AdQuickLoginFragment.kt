/*
 * Shows a half-screen ad login page that lets the user sign in with the SIM carrier's one-tap
 * login or switch to another method. The hosting activity's AdLoginSessionViewModel supplies the
 * session, which sets the ad image, the button styling and the policy entry of the lazily built
 * rule view model. After the carrier is detected, the masked number is shown and the close, login
 * and switch buttons are wired. The login path first goes through the agreement tip, then observes
 * a carrier token and either logs in or offers other methods. Every user action also sends
 * analytics and statistics events tagged with the carrier name.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter

class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), OnKeyDownHandler {

    companion object {
        /**
         * Builds the fragment with a first_page flag; onViewCreated reads it back only to report
         * it in the page-access analytics event.
         */
        @JvmStatic
        fun newFragment(firstPage: Boolean): AdQuickLoginFragment {
            return AdQuickLoginFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean("first_page", firstPage)
                }
            }
        }
    }

    /**
     * Set once in onViewCreated before any listener is registered, so the later non-null
     * assertions hold inside the click handlers.
     */
    private var currentOperator: MobileOperator? = null
    private lateinit var adLoginSession: AdLoginSession
    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    /**
     * The initializer reads adLoginSession, so it must not run before onViewCreated assigns that
     * field; every access in this class comes after the assignment. A policy entry is added only
     * when the session names an agreement, and the same name serves as its first and third
     * argument.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.AD_HALF_SCREEN, 3)
            val policyName = adLoginSession.agreementName
            if (!policyName.isNullOrEmpty()) {
                val policyList = arrayOf(AccountPolicyBean(adLoginSession.agreementName, adLoginSession.agreementUrl, adLoginSession.agreementName))
                accountPolicyList = arrayListOf(*policyList)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The monitor flag stays true for as long as this view exists and is cleared again in
        // onDestroyView.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)
        // Throws if the activity-scoped view model holds no session, so the hosting screen must
        // store one before this fragment's view is created.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val lp = adImage.layoutParams
                // keep the ad image's aspect ratio for the given width
                if (lp.width > 0) {
                    // The 0f turns the division into floating point; for example a 600 px slot
                    // with a 1200x800 bitmap gives 600 * 800 / 1200 = 400 px. The check above
                    // skips match_parent and wrap_content, which are negative constants.
                    lp.height = (lp.width * resource.height / (resource.width + 0f)).toInt()
                    adImage.layoutParams = lp
                }
                adImage.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed ad image closes the whole screen rather than showing the page without
                // it.
                finishActivity()
            }
        })

        // Zero means that no color was set, so a color int of 0 (fully transparent) can never be
        // applied to the button.
        if (adLoginSession.btnTextColor != 0) {
            btnLogin.setTextColor(adLoginSession.btnTextColor)
        }
        if (adLoginSession.btnTitle.isNotEmpty()) {
            btnLogin.text = adLoginSession.btnTitle
        }
        adLoginSession.btnBackgroundDrawable?.let {
            btnLogin.background = it
        }

        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(btnClose)
        }

        val operator = MobileOperatorUtil.getMobileOperator(activity)

        // Without a detected carrier there is no one-tap login, so the screen is closed before any
        // listener or analytics call; the Glide request above is already running by then.
        if (operator == null) {
            finishActivity()
            return
        }

        currentOperator = operator
        val quickLoginFactory = QuickLoginFactory.get(operator)
        view.findViewById<TextView>(R.id.tv_login_quick_number).text = quickLoginFactory.securityPhone


        btnClose.setOnClickListener {
            onBack()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "close", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }
        // The analytics event below is sent on every tap, with the agreement state as it was at
        // tap time, whether or not the tip lets the login go ahead.
        btnLogin.setOnClickListener {
            val activity = (activity as BaseAccountSdkActivity?) ?: return@setOnClickListener
            accountSdkRuleViewModel.showAgreeTip(activity) {
                AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S1", MobileOperator.getStaticsOperatorName(currentOperator))
                // The token LiveData is observed with the view lifecycle, so delivery stops once
                // the view is destroyed. A null token opens the switch-method dialog; otherwise
                // quickLogin runs. Both paths get onDialogItemClick, which leads to loginOther.
                val token = loginViewModel.getToken(activity, currentOperator!!, "activity_pop_up")
                token.observe(viewLifecycleOwner) { tokenEntity ->
                    if (tokenEntity == null) {
                        loginViewModel.showSwitchLoginMethod(activity, onDialogItemClick)
                    } else {
                        loginViewModel.quickLogin(activity, currentOperator!!, tokenEntity, null, false, onDialogItemClick)
                    }
                }
            }

            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "login", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }

        view.findViewById<View>(R.id.btn_switch).setOnClickListener {
            loginOther()
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "phone", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
        }

        AccountAnalytics.accessPage(AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.QUICK).carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
                .agreePolicy(accountSdkRuleViewModel.isAgreed()).firstPage(arguments?.getBoolean("first_page")))
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "1", "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator))
        // Gives the rule view model the carrier before the agreement fragment is attached on the
        // next line.
        accountSdkRuleViewModel.currentOperator = operator
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved.
        childFragmentManager.beginTransaction().replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
        initPlatformView(view)
    }

    private fun initPlatformView(view: View) {
        val otherPlatformsLayoutView = view.findViewById<LinearLayout>(R.id.other_platforms)
        otherPlatformsLayoutView.visibility = View.VISIBLE
        // The delegate shares the rule view model, so the SMS and phone-password entries in the
        // other_platforms row use the same agreement state as the one-tap button.
        val phoneLoginDelegate = PlatformLoginDelegate(requireActivity(),
                this,
                otherPlatformsLayoutView,
                accountSdkRuleViewModel,
                null)
        val platformArr = ArrayList<AccountSdkPlatform>().apply {
            add(AccountSdkPlatform.SMS)
            add(AccountSdkPlatform.PHONE_PASSWORD)
        }
        phoneLoginDelegate.initData(0, platformArr)
    }


    private fun loginOther() {
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator))
        // Hands the same session to the router, so the next page can keep the ad setup. It throws
        // if the fragment is no longer attached to an activity.
        AccountSdkLoginRouter.adLogin(activity!!, adLoginSession, 3)
    }

    private fun onBack() {
        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "10", "2", "C10A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator))
        finishActivity()
    }

    /**
     * A field so that the same callback can be passed to both view-model calls. It is only called
     * later, so it always reaches loginOther on this instance.
     */
    private val onDialogItemClick: () -> Unit = {
        this.loginOther()
    }

    /**
     * Same value as the page code passed as the first code to each requestStatics call in this
     * class.
     */
    override fun pageTag(): Int {
        return 10
    }

    /**
     * Back is logged and closes the screen, but the method returns false for every key, so the
     * event is never reported as consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(currentOperator))
            onBack()
        }
        return false
    }
}
