/*
 * Email-and-password registration screen. Two text watchers keep mEmail and mPwd trimmed and
 * enable the register button only while both are non-empty. A register click closes the keyboard
 * and checks the email, the password and the network. It then hands off to the agreement view
 * model, whose callback asks loginViewModel whether the password is strong. The top bar, the login
 * button and the system back key each log analytics and then leave the screen. getCurrentFocus is
 * overridden to fall back to the last focused view.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkRegisterEmailActivity : BaseAccountLoginActivity<AccountsdkRegisterEmailActivityBinding, AccountEmailRegisterViewModel>() {

    /**
     * Both hold the trimmed field text written by the watchers; starting empty keeps the register
     * button disabled until both fields are typed.
     */
    private var mPwd = ""
    private var mEmail = ""

    companion object {

        const val RESULT_CODE_CLEAR_EMAIL = 101

        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
         * context such as an application context, so the flag is added only in that case.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkRegisterEmailActivity::class.java).apply {
                putExtra("login_session", loginSession)
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Cache of the last non-null focused view, written and read only by getCurrentFocus.
     */
    private var lastCurrentFocus: View? = null

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun exitPage(): Int {
        return 1
    }

    override fun pageTag(): Int {
        return 8
    }

    override fun getLayoutId() = R.layout.accountsdk_register_email_activity

    override fun initView(loginSession: LoginSession) {
        // Screenshots and screen recording are blocked only when logging is fully off; at any
        // other debug level the window stays capturable.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        getAccountSdkNewTopBar().setTitle(R.string.accountsdk_title_email_register)
        AccountStatisApi.accessPageStatics(this, "8", loginSession.fromScene, "C8A1L1")
        // Replaces any existing filters on the password field with a single length filter
        // configured for 16.
        dataBinding.etRegisterEmailPassword.filters = arrayOf<InputFilter>(AccountSdkMaxTextLengthFilter(this, 16, true))
        //设置密码隐藏
        dataBinding.etRegisterEmailPassword.transformationMethod = PasswordTransformationMethod()

        // On recreation the fragment manager restores the earlier fragment into this container, so
        // the null check stops a second copy being added. commitAllowingStateLoss also avoids an
        // exception if state was already saved.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            val agreeRuleFragment = AccountAgreeRuleFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content, agreeRuleFragment).commitAllowingStateLoss()
        }
        getAccountSdkNewTopBar().setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "back", accountSdkRuleViewModel.isAgreed)
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3")
            finish()
        }
        getAccountSdkNewTopBar().setOnRightTitleClickListener {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "help")
            AccountSdkHelpCenterActivity.start(this, pageTag(), mEmail)
        }
        // This button only logs and finishes, returning to the activity below this one.
        dataBinding.btnLogin.setOnClickListener {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L1S4")
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "login", accountSdkRuleViewModel.isAgreed)
            finish()
        }
        dataBinding.ivRegisterEmailPassword.setOnCheckedChangeListener { _, isChecked ->
            AccountSdkLoginUIUtil.setPwdVisible(isChecked, dataBinding.etRegisterEmailPassword)
        }
        dataBinding.btnRegisterEmail.setOnClickListener {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "register", accountSdkRuleViewModel.isAgreed)
            forceCloseKeyboard()
            // The checks short-circuit in order: the password is validated only for a legal email,
            // and the network only after both pass.
            if (AccountSdkLoginUIUtil.isEmailLegal(this, mEmail) &&
                AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, false) &&
                AccountSdkLoginUtil.canNetWording(this, true)
            ) {
                // The statistic and the strength request sit in the lambda, so they run only if
                // showAgreeTip invokes it.
                accountSdkRuleViewModel.showAgreeTip(this, true) {
                    // 统计邮箱注册注册按钮点击
                    AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L1S1")
                    loginViewModel.requestIsPasswordStrong(this, mEmail, mPwd)
                }
            }
        }

        dataBinding.etRegisterEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                mEmail = dataBinding.etRegisterEmail.text.toString().trim { it <= ' ' }
                AccountSdkLoginUIUtil.setButtonState(mEmail.isNotEmpty() && mPwd.isNotEmpty(), dataBinding.btnRegisterEmail)
                // Emptying the email also wipes a typed password. That setText fires the password
                // watcher, which resets mPwd to "" and keeps the button disabled.
                if (TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPwd)) {
                    dataBinding.etRegisterEmailPassword.setText("")
                }
            }
        })

        dataBinding.etRegisterEmailPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // A password of only spaces trims to "", so the button stays disabled.
                mPwd = dataBinding.etRegisterEmailPassword.text.toString().trim { it <= ' ' }
                AccountSdkLoginUIUtil.setButtonState(mEmail.isNotEmpty() && mPwd.isNotEmpty(), dataBinding.btnRegisterEmail)
            }
        })
        // Logs the page visit with the current agreement state and the session's first page.
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed).firstPage(
            loginSession.firstPage))
    }

    public override fun onBackPressed() {
        // super runs first and normally finishes the activity; the events afterwards match the
        // top-bar back ones apart from the "key_back" label.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "key_back", accountSdkRuleViewModel.isAgreed)
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so RESULT_CODE_CLEAR_EMAIL clears the email from any
        // request. Through the email watcher that also clears a non-empty password.
        when (resultCode) {
            RESULT_CODE_CLEAR_EMAIL -> {
                dataBinding.etRegisterEmail.setText("")
            }
            else -> {
            }
        }
    }

    /**
     * A non-null focus is cached and returned. On null the cached view is returned instead, so if
     * the email field had focus and focus is lost, the email field is still returned.
     */
    override fun getCurrentFocus(): View? {
        val currentFocus = super.getCurrentFocus()
        return currentFocus?.apply {
            lastCurrentFocus = currentFocus
        } ?: lastCurrentFocus
    }

    /**
     * Supplies the view model class that the base activity asks for, matching the second type
     * argument.
     */
    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> {
        return AccountEmailRegisterViewModel::class.java
    }
}
