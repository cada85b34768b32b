/*
 * Shows an SMS login screen under an ad image. The ad session comes from the activity-scoped
 * AdLoginSessionViewModel, and Glide loads the ad and the close icon. The SMS view model and a row
 * of other login platforms are then set up. A child fragment in R.id.fragment_content switches
 * between phone input and code verification: verifyPhoneDataBeanLiveData opens the verify page and
 * bindFailLiveData goes back to input. The visibility of platformViewGroup marks which page is
 * showing. Both the back key and the close button go through onBackAction, which first lets the
 * child fragment take the key.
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
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.LoginSession

class AdSmsLoginFragment : BaseAccountLoginFragment<AccountSdkSmsViewModel>(), OnKeyDownHandler {

    /**
     * Assigned in onViewCreated. Reading it earlier throws, and that includes reading it through
     * accountSdkRuleViewModel's initializer.
     */
    private lateinit var adLoginSession: AdLoginSession
    private lateinit var platformViewGroup: LinearLayout

    /**
     * Created on first access and scoped to this fragment. If the ad session has an agreement
     * name, the policy list is replaced by one entry built from that name and URL. It must not be
     * read before adLoginSession is assigned.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.AD_HALF_SCREEN, 4)
            if (!adLoginSession.agreementName.isNullOrEmpty()) {
                val list = arrayOf(
                    AccountPolicyBean(
                        adLoginSession.agreementName,
                        adLoginSession.agreementUrl,
                        adLoginSession.agreementName
                    )
                )
                accountPolicyList = arrayListOf(*list)
            }
        }
    }

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> {
        return AccountSdkSmsViewModel::class.java
    }

    /**
     * The base result is discarded. The fragment's own layout is inflated without being attached
     * to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage = view.findViewById<ImageView>(R.id.ad_image)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)

        // Passes a null event, which onBackAction treats as the close button rather than a key
        // press.
        btnClose.setOnClickListener { onBackAction(KeyEvent.KEYCODE_BACK, null) }

        val parentActivity = requireActivity()
        // The non-null assertion throws if the activity has not stored a session before this view
        // is created.
        adLoginSession = ViewModelProvider(parentActivity).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        Glide.with(this).asBitmap().load(adLoginSession.adUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val layoutParams = adImage.layoutParams
                // Resizes only when the width is a fixed size. MATCH_PARENT (-1) and WRAP_CONTENT
                // (-2) skip it. Example: width 600 with a 1080x540 bitmap gives height
                // 600*540/1080 = 300. Adding 0f makes the division floating point.
                if (layoutParams.width > 0) {
                    // 让ImageView根据图片的大小等比较缩放拉伸显示
                    layoutParams.height = (layoutParams.width * resource.height / (resource.width + 0f)).toInt()
                    adImage.layoutParams = layoutParams
                }
                adImage.setImageBitmap(resource)
            }

            // If the ad image cannot load, the whole host activity is closed.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishActivity()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })

        // Without a custom icon, the close button keeps the drawable from the layout.
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(btnClose)
        }

        // A missing argument or missing arguments both fall back to false.
        loginViewModel.showKeyboard = arguments?.getBoolean("show_keyboard", false) ?: false
        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN
        loginViewModel.init(parentActivity, null)
        loginViewModel.adLoginSession = adLoginSession

        initPlatformView(view)

        AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "4", "1", "C4A1L1")
        // The agreed state is read here, so this read creates accountSdkRuleViewModel.
        val accessPage = AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SMS).agreePolicy(accountSdkRuleViewModel.isAgreed)
        // If the first_page argument is absent, null is passed.
        AccountAnalytics.accessPage(accessPage.firstPage(arguments?.getBoolean("first_page")))
        // LiveData delivers only once the view lifecycle has started, which is after the call
        // below. If this LiveData already holds a value when observed, the verify page replaces
        // the input page straight away.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner) {
            toggleFragment(true)
        }

        loginViewModel.bindFailLiveData.observe(viewLifecycleOwner) {
            toggleFragment(false)
        }

        // Starts on the input page and shows the platform row.
        toggleFragment(false)
    }

    private fun initPlatformView(view: View) {
        platformViewGroup = view.findViewById(R.id.other_platforms)
        platformViewGroup.visibility = View.VISIBLE
        // This local LoginSession shadows the field name. It copies only isVerify from the ad
        // session.
        val adLoginSession = LoginSession(LoginBuilder().apply {
            isVerify = this@AdSmsLoginFragment.adLoginSession.isVerify
        })
        // The delegate puts its buttons into platformViewGroup and checks agreement state through
        // the shared rule view model.
        val platformLoginDelegate = PlatformLoginDelegate(requireActivity(), this, platformViewGroup, accountSdkRuleViewModel, adLoginSession)
        val filterList: ArrayList<AccountSdkPlatform> = ArrayList<AccountSdkPlatform>().apply {
            add(AccountSdkPlatform.SMS)
            add(AccountSdkPlatform.PHONE_PASSWORD)
        }
        platformLoginDelegate.initData(0, filterList)
    }

    /**
     * Each call creates a new child fragment and replaces the current one. The verify page hides
     * the platform row and clears the error text, and the input page shows the row again.
     * onBackAction reads this visibility to decide what back means. commitAllowingStateLoss avoids
     * an exception when state is already saved, but the replacement can be lost if the state is
     * restored later.
     */
    private fun toggleFragment(bindPage: Boolean) {
        val newFragment = if (bindPage) {
            AccountAnalytics.accessPage(AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SMS_VERIFY))
            platformViewGroup.visibility = View.GONE
            loginViewModel.errorLiveData.value = ""
            AccountSdkSmsVerifyFragment.newInstance().apply {
                AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "4", "1", "C4A1L2")
            }
        } else {
            AccountSdkSmsInputFragment().apply {
                platformViewGroup.visibility = View.VISIBLE
            }
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_content, newFragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Only the back key is handled. Returning false lets the caller process any other key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction(keyCode, event)
        } else false
    }

    /**
     * Returns true when the press was consumed. A real key event with a nonzero downTime is logged
     * as "key_back", and a null event from the close button as "close". On the input page both
     * close the keyboard and log the click. A real key then returns false so the caller performs
     * the default back, while the close button finishes the activity. On the verify page, back
     * returns to the input page.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler && fragment.onKeyDown(keyCode, event)) {
            return true
        }
        val extra = if (event != null && event.downTime != 0L) {
            "key_back"
        } else {
            "close"
        }
        if (platformViewGroup.visibility == View.VISIBLE) {
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())
            AccountStatisApi.requestStatics(activity, SceneType.AD_HALF_SCREEN, "4", "2", "C4A2L1S3")
            AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS, extra, accountSdkRuleViewModel.isAgreed)
            if (event != null && event.downTime != 0L) {
                return false
            }
            finishActivity()
        } else {
            AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS_VERIFY, extra)
            toggleFragment(false)
        }

        return true
    }

    /**
     * A request for AccountSdkSmsViewModel, the class named by getLoginViewModelClass, gets an
     * AccountSdkSmsLoginViewModel instance. Every other class goes to the standard
     * AndroidViewModelFactory. The cast to T is unchecked.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsLoginViewModel(
                        requireActivity().application
                    ) as T
                } else ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                    .create(modelClass)
            }
        }

    override fun pageTag(): Int {
        return 9
    }

    companion object {

        /**
         * The keys written here must match the ones read in onViewCreated. Otherwise both flags
         * fall back to their defaults.
         */
        @JvmStatic
        fun newFragment(showKeyboard: Boolean, firstPage: Boolean): AdSmsLoginFragment {
            return AdSmsLoginFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("show_keyboard", showKeyboard)
                    putBoolean("first_page", firstPage)
                }
            }
        }
    }
}
