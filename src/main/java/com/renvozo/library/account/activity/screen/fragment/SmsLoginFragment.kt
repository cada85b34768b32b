/*
 * Runs the half-screen SMS login page, which swaps two child fragments in one container:
 * phone-number input and code verification. The view model's LiveData drives the swap: a
 * verify-phone result shows the verify page, and a bind failure or a back press from the verify
 * page shows the input page again. Back handling first asks the current child. After that it steps
 * back from verify to input, or from input either goes back through fragmentTransaction or
 * finishes the activity. A custom view-model factory makes loginViewModel an
 * AccountSdkSmsLoginViewModel.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

/**
 * 半屏登录的短信验证登录页
 */
class SmsLoginFragment :
    BaseBindingAccountLoginFragment<AccountsdkLoginSmsFragmentBinding, AccountSdkSmsViewModel>(),
    OnKeyDownHandler {

    companion object {

        @JvmStatic
        fun newInstance(loginSession: LoginSession): SmsLoginFragment {
            // The session is stored in the arguments under "login_session", the same key the SSO
            // page uses.
            return SmsLoginFragment().apply {
                arguments = Bundle().also { args ->
                    args.putParcelable("login_session", loginSession)
                }
            }
        }
    }

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> {
        return AccountSdkSmsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_fragment
    }

    override fun pageTag(): Int {
        // This tag is also passed to the help centre so it knows which page opened it.
        return 4
    }

    /**
     * Picks the analytics screen name: true only while the input child is in the container, false
     * on the verify page or before any child is committed.
     */
    private val smsInputFragmentShowing: Boolean
        get() = childFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsInputFragment

    /**
     * Any request for AccountSdkSmsViewModel is served with an AccountSdkSmsLoginViewModel, and
     * every other class goes through the normal AndroidViewModelFactory. The result is cast back
     * to T without a check.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        // requireActivity throws if the factory is read while the fragment is not attached.
        val application = requireActivity().application
        return object : ViewModelProvider.AndroidViewModelFactory(application) {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val findClass =
                    if (modelClass == AccountSdkSmsViewModel::class.java) AccountSdkSmsLoginViewModel::class.java else modelClass
                val result = super.create(findClass)
                return result as T
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rule view model and scene type are set before init, so init and later login calls
        // see them.
        loginViewModel.accountSdkRuleViewModel = accountSdkRuleViewModel
        loginViewModel.sceneType = SceneType.HALF_SCREEN

        val activity = requireActivity()
        loginViewModel.init(activity, loginSession)

        dataBinding.titleView.setOnCloseListener {
            // The close button passes a null event, so onBackAction logs it as "back". onBack runs
            // only when neither the child nor the verify-to-input step handled it.
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBack()
            }
        }
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.titleView.setRightButton(
                    AccountSdkUiManager.getTopHelpIconResId()
            ) { v ->
                if (smsInputFragmentShowing) {
                    AccountAnalytics.userClickInHalfScreen(
                            ScreenName.SMS,
                            "help",
                            accountSdkRuleViewModel.isAgreed()
                    )
                } else {
                    AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, "help")
                }
                AccountSdkHelpCenterActivity.start(
                        v.context,
                        this.pageTag(),
                        loginViewModel.phoneExtra?.areaCode ?: "86",
                        loginViewModel.phoneExtra?.phoneNumber ?: ""
                )
            }
        }

        AccountStatisApi.accessHalfPageStatics(activity, "4", loginSession.fromScene, "C4A1L1")

        // A non-null verify result switches the container to the code-verification page.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner) {
            toggleFragment(it)
        }
        loginViewModel.bindFailLiveData.observe(viewLifecycleOwner) {
            // After a bind failure the user returns to phone input, whatever the failure value is.
            toggleFragment(null)
        }

        // The page always starts on phone input, including after re-creation, because the replace
        // overwrites any restored child.
        toggleFragment(null)

        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
    }

    private fun onBack() {
        val transaction = fragmentTransaction
        // With no transaction, or none able to show another page, the page logs the exit, hides
        // the keyboard and finishes the activity. Otherwise it steps back to the previous
        // half-screen page.
        if (transaction == null || !transaction.canShowOthers(this)) {
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3")
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())
            finishActivity()
            return
        }
        transaction.goBack()
    }

    private fun toggleFragment(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
        if (accountSdkVerifyPhoneDataBean == null) {
            //显示输入手机号码界面
            //披上topBar的活
            if (accessPage.isFirstPage) {
                dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, NewAccountSdkSmsInputFragment.newInstance())
                .commitAllowingStateLoss()
        } else {
            //跳转输入验证码页面
            //披上topBar的活
            if (accessPage.isFirstPage) {
                dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarBackIconResId())
            }
            //访问页面
            val accessPage = AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY)
            AccountAnalytics.accessPage(accessPage)
            AccountStatisApi.accessHalfPageStatics(this.activity, "4", loginSession.fromScene, "C4A1L2")

            //显示验证码页面
            loginViewModel.errorLiveData.value = ""
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, NewAccountSdkSmsVerifyFragment.newInstance())
                .commitAllowingStateLoss()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys other than back skip the child check and go straight to onBack. Every key is
        // consumed, because both paths return true.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackAction(keyCode, event)) {
            return true
        }
        onBack()
        return true
    }

    /**
     * 返回键被点击
     * @param keyCode 传过来的按键值
     * @param event 按键事件
     * @return true 处理了物理返回键事件 false 未处理
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        // The current child gets the key first; if it handles the key, nothing else happens.
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        //判断是否处理了按键事件 如果处理了物理按键的返回事件 则直接返回
        if (currentFragment is OnKeyDownHandler && currentFragment.onKeyDown(keyCode, event)) {
            return true
        }
        // A real key event with a nonzero downTime is logged as "key_back"; the null event from
        // the close button is logged as "back".
        val type = if (event != null && event.downTime != 0L) "key_back" else "back"
        if (smsInputFragmentShowing) {
            //手机号输入页
            AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, type, accountSdkRuleViewModel.isAgreed())
        } else {
            //验证码输入页
            AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, type)
            // On the verify page, back returns to phone input and counts as handled, so the page
            // stays open.
            toggleFragment(null)
            return true
        }
        // On the input page the back is not handled here, so callers fall through to onBack.
        return false
    }
}
