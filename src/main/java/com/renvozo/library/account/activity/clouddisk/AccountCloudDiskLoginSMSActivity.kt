/*
 * Runs the SMS-code login screen of the cloud-disk login flow. initView builds the layout and
 * wires the buttons; the get-code and login buttons both check the phone number against one fixed
 * area code, then hand their work to the rule view model's agreement prompt, and that work calls
 * into the login view model. The view model's countdown LiveData sets the get-code button's label
 * and whether it can be clicked. hideKeyboard and showKeyboard share the mShowKeyboard flag, so
 * the keyboard is reopened only if this class closed it.
 */
package com.renvozo.library.account.activity.clouddisk

import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskLoginSMSActivity:
    BaseCloudDiskLoginActivity<AccountSdkSmsLoginViewModel>(), AccountSdkCaptchaUtil.OnKeyboardCallback {

    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding
    /**
     * The same area code is used to check the phone number and as the phoneCC of the verify bean,
     * so both buttons check numbers the same way.
     */
    private val areaCode = "86"

    override fun getLoginViewModelClass(): Class<AccountSdkSmsLoginViewModel> {
        return AccountSdkSmsLoginViewModel::class.java
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        // Each initView makes a new instance of the session's oauth class by reflection before any
        // button can call into the view model.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_account_cloud_disk_sms_login
        )
        dataBinding.setSmallScreen(isSmallScreen)
        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("back").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            finish()
        }

        dataBinding.btnLoginQuick.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("login_auth").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )

            val phoneNumber = dataBinding.etLoginPhoneNum.text.toString()
            val code = dataBinding.etLoginPhonePassword.text.toString()
            // An invalid number ends the click here, before the code length is checked or the
            // agreement prompt appears.
            if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phoneNumber)) {
                return@setOnClickListener
            }
            // The code must be exactly 4 characters: "123" or "12345" shows the toast and stops
            // before the agreement prompt.
            if (code.length != 4) {
                showToast("请输入4位验证码")
                return@setOnClickListener
            }
            // The verify bean is built and sent only inside the lambda given to showAgreeTip, not
            // directly in the click handler.
            accountSdkRuleViewModel.showAgreeTip(this@AccountCloudDiskLoginSMSActivity) {
                val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()
                verifyPhoneDataBean.phoneCC = areaCode
                verifyPhoneDataBean.phoneNum = phoneNumber
                loginViewModel.startVerify(this@AccountCloudDiskLoginSMSActivity, verifyPhoneDataBean, code, this) {
                }
            }
        }

        dataBinding.btnLoginGetSms.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("get").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            val phoneNumber = dataBinding.etLoginPhoneNum.text.toString()
            if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phoneNumber)) {
                return@setOnClickListener
            }
            accountSdkRuleViewModel.showAgreeTip(this@AccountCloudDiskLoginSMSActivity) {
                loginViewModel.gotoVerify(this, areaCode, dataBinding.etLoginPhoneNum.text.toString(), this)
            }
        }

        // commitAllowingStateLoss commits even after the activity's state is saved, instead of
        // throwing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()

        // The value is in milliseconds: 59000 shows 59 seconds and makes the button unclickable.
        // Any negative value restores the request-again text and makes the button clickable again.
        loginViewModel.countDownTimerLiveData.observe(this, Observer {
            if (it >= 0) {
                dataBinding.btnLoginGetSms.text = resources.getString(R.string.accountsdk_count_down_seconds, it / 1000)
                dataBinding.btnLoginGetSms.isClickable = false
            } else {
                dataBinding.btnLoginGetSms.text = resources.getString(R.string.accountsdk_login_request_again)
                dataBinding.btnLoginGetSms.isClickable = true
            }
        })
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed)
        )
    }

    /**
     * Becomes true only when hideKeyboard's forced close reports success. showKeyboard reads it
     * and then clears it.
     */
    private var mShowKeyboard = false

    override fun exitPage(): Int {
        return 0
    }

    override fun pageTag(): Int {
        return 17
    }

    /**
     * 客户端图形验证码时，随机数键盘弹出时，免密登录键盘有需要，收起免密键盘
     */
    override fun hideKeyboard() {
        // Does nothing unless the focused view is an EditText.
        val currentView = currentFocus as? EditText ?: return
        // The guard keeps a true flag from being overwritten by the result of a second close
        // attempt.
        if (!mShowKeyboard) {
            mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, currentView)
        }
    }

    override fun onBackPressed() {
        // The back-key click is logged after super.onBackPressed runs.
        super.onBackPressed()
        AccountAnalytics.userClick(
            accessPage.elementName("key_back").agreePolicy(accountSdkRuleViewModel.isAgreed)
        )
    }

    /**
     * 若之前收起了键盘，延迟重新弹出
     */
    override fun showKeyboard() {
        val currentView = currentFocus
        if (currentView is EditText && mShowKeyboard) {
            // Reopening waits 100 ms before forcing the keyboard open on the same focused field.
            currentView.postDelayed(Runnable {
                AccountSdkKeyboardManager.forceOpenKeyboard(this, currentView)
            }, 100L)
        }
        // The flag is cleared in every case, so a later resume does not reopen a keyboard that
        // this class did not close.
        mShowKeyboard = false
    }

    override fun onResume() {
        super.onResume()
        // Pairs with onPause: a keyboard forced closed on pause is reopened when the screen
        // returns.
        showKeyboard()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

}
