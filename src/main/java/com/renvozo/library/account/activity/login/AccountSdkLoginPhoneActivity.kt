/*
 * Shows a full-screen login page where the user signs in with an area code, a phone number and a
 * password. A caller opens it with start, which passes a LoginSession to the page. initView fills
 * in the widgets, attaches the listeners and adds the agreement fragment, plus the platform
 * fragment when that is configured. Text watchers call setButtonEnable on each edit, which reads
 * the three inputs again and refreshes the login button. Tapping login goes through the agreement
 * prompt and then startLogin, which hands the trimmed inputs to the view model only after local
 * validation passes.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

/**
 * 手机号登录页
 */
class AccountSdkLoginPhoneActivity :
    BaseAccountLoginActivity<AccountsdkLoginPhoneActivityBinding, AccountPhoneViewModel>(),
    View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginPhoneActivity::class.java)
            intent.putExtra(
                "login_session",
                loginSession.clone(UI.FULL_SCREEN) as Parcelable
            )
            // A non-Activity context, such as an application context, has no task to launch into,
            // so FLAG_ACTIVITY_NEW_TASK is set for that case.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * Request code for the area-code picker; onActivityResult only reacts to results carrying
         * this code.
         */
        const val REQ_CODE_COUNTRY_CODE = 17
    }

    override fun getLoginViewModelClass(): Class<AccountPhoneViewModel> {
        return AccountPhoneViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_phone_activity
    }

    override fun getBackgroundView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getAccountSloganView(): AccountSloganView {
        return dataBinding.accountSloganView
    }

    /**
     * Runs once with the session taken from the launch intent. The statistics call here and in the
     * click handlers passes fixed code strings unchanged.
     */
    override fun initView(loginSession: LoginSession) {
        // 非调试模式下不允许截屏和录屏操作
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // A page that is not the first in the flow gets the password-login title on its top bar.
        if (!accessPage.isFirstPage) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_password_login)
        }
        AccountStatisApi.accessPageStatics(
            this,
            "3",
            loginSession.fromScene,
            "C3A1L1"
        )
        //设置手机号的区号
        val phoneExtra = loginSession.phoneExtra
        // A preset area code is shown with a leading plus: "86" becomes "+86", while "+852" is
        // shown as given. A null or empty code leaves the layout's default in place.
        if (phoneExtra != null) {
            val areaCode = phoneExtra.areaCode
            if (!TextUtils.isEmpty(areaCode)) {
                if (areaCode!!.startsWith("+")) {
                    dataBinding.tvLoginPhoneAreacode.text = areaCode
                } else {
                    dataBinding.tvLoginPhoneAreacode.text =
                        String.format("+%s", areaCode)
                }
            }
        }
        // Moves the cursor to the end of any phone number already in the field, and throws if the
        // field's text is null.
        dataBinding.etLoginPhoneNum.setSelection(dataBinding.etLoginPhoneNum.text!!.length)
        // This clear, and the filter below, run before addTextChangedListener, so they do not fire
        // the watchers.
        dataBinding.etLoginPhonePassword.setText("")

        // Caps the password at 16 characters through the library's filter. Assigning the array
        // replaces any filters set in the layout.
        dataBinding.etLoginPhonePassword.filters = arrayOf<InputFilter>(
            AccountSdkMaxTextLengthFilter(
                this,
                16,
                true
            )
        )

        // The IME "done" action only closes the keyboard and reports the event as handled; it does
        // not start a login.
        dataBinding.etLoginPhonePassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AccountSdkKeyboardManager.closeKeyboard(this)
                true
            } else {
                false
            }
        }
        dataBinding.etLoginPhonePassword
            .transformationMethod = PasswordTransformationMethod()

        // Focus is set in a posted runnable, so it runs after the view is laid out. A phone number
        // that is already filled moves focus to the password field. HONOR devices and SDK_INT 35
        // get no automatic focus.
        if (!("HONOR".equals(Build.MANUFACTURER, ignoreCase = true))
            && Build.VERSION.SDK_INT != 35) {
            dataBinding.etLoginPhonePassword.post {
                if (dataBinding.etLoginPhoneNum.text!!.isNotEmpty()) {
                    dataBinding.etLoginPhonePassword.requestFocus()
                } else {
                    dataBinding.etLoginPhoneNum.requestFocus()
                }
            }
        }

        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.PASSWORD,
                "back",
                accountSdkRuleViewModel.isAgreed
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "3",
                "2",
                "C3A2L1S4"
            )
            finish()
        }
        if (AccountSdkUiManager.isShowFAQIcon()){
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(AccountSdkUiManager.getTopHelpIconResId()) {
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.PASSWORD,
                    "help",
                    accountSdkRuleViewModel.isAgreed
                )
                // Builds the same numeric area code that startLogin uses, for example "+86"
                // becomes "86", and passes it with the trimmed phone number and this page's tag to
                // the help center.
                var areaCode: String = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
                areaCode = areaCode.replace("+", "").trim()
                val phone: String = dataBinding.etLoginPhoneNum.text.toString().trim()
                AccountSdkHelpCenterActivity.start(this, pageTag(), areaCode, phone)
            }
        }

        dataBinding.tvLoginPhoneAreacode.setOnClickListener(this)
        dataBinding.ivLoginPhonePassword.setOnCheckedChangeListener { _, isChecked ->
            AccountSdkLoginUIUtil.setPwdVisible(
                isChecked,
                dataBinding.etLoginPhonePassword
            )
        }
        dataBinding.btnLogin.setOnClickListener(this)
        // Sets the button's starting state from the current fields. The false argument keeps the
        // password from being cleared at this point.
        setButtonEnable(false)
        addTextChangedListener()
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed
            )
        )
        //协议Fragment
        val agreeRuleFragment = AccountAgreeRuleFragment()
        // commitAllowingStateLoss lets the transaction run even after the state is saved, but the
        // fragment may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, agreeRuleFragment)
            .commitAllowingStateLoss()
        if (AccountSdkConfig.isPlatformFirst()) {
            //账号平台第三方Fragment
            val accountPlatformFragment =
                AccountPlatformExpandableFragment.newInstance(loginSession)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, accountPlatformFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The two watchers differ only in the flag. A phone edit passes true, so emptying the phone
     * number also clears a non-empty password. A password edit passes false, so it never clears
     * itself.
     */
    private fun addTextChangedListener() {
        dataBinding.etLoginPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The clear in setButtonEnable calls setText on the password field, which fires
                // the password watcher again with false. That refresh ends there and does not
                // loop.
                setButtonEnable(true)
            }
        })
        dataBinding.etLoginPhonePassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // 密码变化时只刷新按钮状态，不清空密码
                setButtonEnable(false)
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login_phone_areacode -> {
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.PASSWORD,
                    "area_code",
                    accountSdkRuleViewModel.isAgreed
                )
                AccountStatisApi.requestStatics(
                    this,
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S2"
                )
                // The picked code comes back through onActivityResult under REQ_CODE_COUNTRY_CODE.
                val intent = Intent(this, AccountSdkMobilePhoneCodeActivity::class.java)
                startActivityForResult(intent, REQ_CODE_COUNTRY_CODE)
            }
            R.id.btn_login -> {
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.PASSWORD,
                    "login",
                    accountSdkRuleViewModel.isAgreed
                )
                // Closes the keyboard before the agreement prompt may appear.
                forceCloseKeyboard()
                AccountStatisApi.requestStatics(
                    this,
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S1"
                )
                // startLogin is only passed as the callback, so whether and when a login is sent
                // depends on showAgreeTip.
                accountSdkRuleViewModel.showAgreeTip(this) {
                    startLogin()
                }
            }
        }
    }

    /**
     * Reads the same normalized values as setButtonEnable. trim { it <= ' ' } removes every
     * control character as well as spaces from both ends of the password. When either legality
     * check fails, no request is sent.
     */
    private fun startLogin() {
        var areaCode: String = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
        areaCode = areaCode.replace("+", "").trim()
        val phone: String = dataBinding.etLoginPhoneNum.text.toString().trim()
        val password: String = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        if (AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)
            && AccountSdkLoginUIUtil.isPwdLegal(this, password, true)) {
            //验证合法的时候才发请求
            loginViewModel.login(this, areaCode, phone, password, null, false)
        }
    }

    override fun onBackPressed() {
        // super runs first and may finish the page, but the back-key events below are still
        // recorded afterwards.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.PASSWORD,
            "key_back",
            accountSdkRuleViewModel.isAgreed
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "3",
            "2",
            "C3A2L1S4"
        )
    }

    /**
     * Recomputes everything from the widgets on each call, so it holds no state of its own. The
     * button is enabled only when the area code, phone and password are all non-empty after
     * trimming. Phone input filters are applied again for the current area code on every edit.
     */
    fun setButtonEnable(clearPassword: Boolean) {
        var areaCode: String = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
        areaCode = areaCode.replace("+", "").trim()
        val phone: String = dataBinding.etLoginPhoneNum.text.toString().trim()
        val password: String = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        val isVisible = areaCode.isNotEmpty() && phone.isNotEmpty() && password.isNotEmpty()
        AccountSdkLoginUIUtil.setButtonState(isVisible, dataBinding.btnLogin)
        // The filters get the area code without its plus sign, for example "852" and not "+852".
        AccountSdkLoginUIUtil.setPhoneFilters(getActivity(), areaCode, dataBinding.etLoginPhoneNum)
        // 当手机号被清空，而密码未被清空的时候，清空密码
        if (clearPassword) {
            // The password is cleared only when the caller asked for it, the phone number is now
            // empty and a password is still present. Any other case leaves the password unchanged.
            if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(
                    password
                )
            ) {
                dataBinding.etLoginPhonePassword.setText("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_COUNTRY_CODE) {
            // A cancelled pick, missing data or a null bean leaves the shown code and the filters
            // unchanged.
            if (resultCode == RESULT_OK && data != null) {
                val accountSdkMobileCodeBean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                if (accountSdkMobileCodeBean != null) {
                    val code: String = accountSdkMobileCodeBean.code
                    // The bean's code is shown with a plus added, while the filters get the bare
                    // code. This is the same form that setButtonEnable produces after it strips
                    // the plus.
                    dataBinding.tvLoginPhoneAreacode.text = String.format("+%s", code)
                    AccountSdkLoginUIUtil.setPhoneFilters(
                        this,
                        code,
                        dataBinding.etLoginPhoneNum
                    )
                }
            }
        }
    }

    /**
     * Fixed tag for this page; the help-center launch above passes it along.
     */
    override fun pageTag(): Int {
        return 5
    }

    /**
     * Fixed value returned for this page to the base class.
     */
    override fun exitPage(): Int {
        return 0
    }
}
