/*
 * Runs SMS login in one fragment container, switching between a phone-input fragment and a
 * verification fragment. A non-null bean from the view model's verifyPhoneDataBeanLiveData opens
 * verification, while bindFailLiveData, the back key and the top bar's back button return to
 * input. Back handling first offers the key to the current fragment when it implements
 * OnKeyDownHandler, then records analytics, then either closes the activity (input showing) or
 * rebuilds the input fragment. When this is the first page, each switch also toggles the slogan
 * views and the top bar's left icon.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBinding
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

/**
 * 短信登录界面
 *
 */
class AccountSdkLoginSmsActivity :
    BaseAccountLoginActivity<AccountsdkLoginSmsActivityBinding, AccountSdkSmsViewModel>() {

    companion object {

        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            // The session travels as the "login_session" extra, and callers must pass a
            // LoginSession that Intent extras can carry.
            val intent = Intent(context, AccountSdkLoginSmsActivity::class.java)
            intent.putExtra("login_session", loginSession)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getBackgroundView(): ImageView = dataBinding.ivSloganBg

    /**
     * Returns true only when the container holds the input fragment; analytics screen names and
     * whether back closes the activity both depend on it.
     */
    private fun getSmsInputFragmentShowing() =
        supportFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsInputFragment

    override fun getLayoutId() = R.layout.accountsdk_login_sms_activity

    override fun initView(loginSession: LoginSession) {
        if (!accessPage.isFirstPage) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_sms_login)
        }
        // The view model is initialised and given the rule view model before its LiveData is
        // observed, so fragments created by the first switch find it ready.
        loginViewModel.init(this, loginSession)
        loginViewModel.accountSdkRuleViewModel = this.accountSdkRuleViewModel
        loginViewModel.showKeyboard = false
        // Observers are bound to this activity's lifecycle, so a bean arriving while stopped is
        // delivered on return and then opens verification.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(this, Observer {
            toggleFragment(it)
        })
        loginViewModel.bindFailLiveData.observe(this, Observer {
            toggleFragment(null)
        })
        AccountStatisApi.accessPageStatics(this,
            "4",
            loginSession.fromScene,
            "C4A1L1"
        )

        // A null event tells onBackAction the click came from the top bar. If no fragment consumes
        // it, onBackPressed closes the activity or returns to input.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBackPressed()
            }
        }

        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                AccountSdkUiManager.getTopHelpIconResId()
            ) { v ->
                if (getSmsInputFragmentShowing()) {
                    AccountAnalytics.userClickInFullScreen(
                        ScreenName.SMS,
                        "help",
                        accountSdkRuleViewModel.isAgreed
                    )
                } else {
                    AccountAnalytics.userClickInFullScreen(
                        ScreenName.SMS_VERIFY,
                        "help"
                    )
                }
                // With no phoneExtra yet, the help center gets area code "86" and an empty phone
                // number.
                AccountSdkHelpCenterActivity.start(
                    this,
                    pageTag(),
                    loginViewModel.phoneExtra?.areaCode
                        ?: "86",
                    loginViewModel.phoneExtra?.phoneNumber ?: ""
                )
            }
        }
        // The input fragment is shown first, and this also applies the first-page slogan and icon
        // state.
        toggleFragment(null)
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed))
    }

    private fun toggleFragment(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (accountSdkVerifyPhoneDataBean == null) {
            // Popping immediately removes the verification entry that addToBackStack pushed, so
            // back from input does not reveal it again; the input fragment itself is never added
            // to the back stack.
            supportFragmentManager.popBackStackImmediate()
            val fragment: Fragment = NewAccountSdkSmsInputFragment.newInstance()
            transaction.replace(R.id.fragment_content, fragment)
            if (accessPage.isFirstPage) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }
            if (!showCanGoBackIcon()) {
                //隐藏返回icon
                dataBinding.accountsdkLoginTopBar.hideGoBackIcon()
            }
        } else {
            if (accessPage.isFirstPage) {
                dataBinding.ivSloganBg.visibility = View.GONE
                dataBinding.accountSloganView.visibility = View.GONE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkUiManager.getTopBarBackIconResId())
            }
            if (!showCanGoBackIcon()) {
                //不需要隐藏返回icon
                dataBinding.accountsdkLoginTopBar.showGoBackIcon()
            }
            // Clearing the error before the verification fragment appears keeps an earlier message
            // from showing on the new screen.
            loginViewModel.errorLiveData.setValue("")
            val smsVerifyFragment: Fragment = NewAccountSdkSmsVerifyFragment.newInstance()
            AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.FULL_SCREEN,
                    ScreenName.SMS_VERIFY
                )
            )
            AccountStatisApi.accessPageStatics(
                this,
                "4",
                loginSession.fromScene,
                "C4A1L2"
            )
            transaction.replace(R.id.fragment_content, smsVerifyFragment)
            // Recording verification on the back stack lets the system pop it;
            // toggleFragment(null) pops it explicitly.
            transaction.addToBackStack(null)
        }
        // commitAllowingStateLoss lets a switch triggered by LiveData proceed even after state was
        // saved, at the cost of the transaction not surviving recreation.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The back key is always consumed here: either a fragment handled it or onBackPressed runs, so
     * super never sees KEYCODE_BACK.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackAction(keyCode, event)) {
                return true
            }
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * From input, back closes via the base class; from verification it swaps back to a fresh input
     * fragment instead of relying on the back stack.
     */
    override fun onBackPressed() {
        if (getSmsInputFragmentShowing()) {
            super.onBackPressed()
            return
        }
        toggleFragment(null)
    }

    /**
     * Returns true only when the current fragment consumed the key; false tells the caller to go
     * on with onBackPressed.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment != null && fragment is OnKeyDownHandler) {
            val result = fragment.onKeyDown(keyCode, event)
            if (result) {
                return true
            }
        }
        // A real key event has a non-zero downTime, giving "key_back"; the top-bar click passes
        // null, giving "back".
        val statId =
            if ((null != event && event.downTime != 0L)) "key_back" else "back"
        if (getSmsInputFragmentShowing()) {
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN, "4",
                "2", "C4A2L1S5"
            )
            AccountAnalytics.userClickInFullScreen(ScreenName.SMS, statId, accountSdkRuleViewModel.isAgreed)
        } else {
            // Leaving verification on the first page restores the slogan views and close icon
            // before the following onBackPressed swaps fragments.
            if (!getSmsInputFragmentShowing() && accessPage.isFirstPage) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }
            AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, statId)
        }
        return false
    }

    /**
     * The base class asks for AccountSdkSmsViewModel through getLoginViewModelClass; this factory
     * substitutes AccountSdkSmsLoginViewModel for that class and leaves every other class to the
     * default AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.AndroidViewModelFactory(application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    // The cast is unchecked and holds only while AccountSdkSmsLoginViewModel is
                    // assignable to the requested class.
                    return super.create(AccountSdkSmsLoginViewModel::class.java) as T
                }
                return super.create(modelClass) as T
            }
        }
    }

    override fun getLoginViewModelClass() = AccountSdkSmsViewModel::class.java

    /**
     * This tag is what the help center receives from this screen.
     */
    override fun pageTag(): Int {
        return 4
    }
}
