/*
 * Runs a cloud-disk authorization screen where the user signs in with a phone number and an SMS
 * code. The base activity hands `initView` a login session. From it, the screen builds the view
 * model's `CloudDiskModel`, inflates the layout and wires the buttons. Each button logs an
 * analytics click, checks the input, then defers the view-model call to `showAgreeTip`. The view
 * model's countdown LiveData drives the get-code button's label and clickability.
 */
package com.renvozo.library.account.activity.clouddisk

import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskOAuthSMSActivity :
    BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    /**
     * The same fixed area code goes to phone validation, code requests and login, so the three
     * always agree.
     */
    private val areaCode = "86"
    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding

    override fun initView(loginSession: CloudDiskLoginSession) {
        accountSdkRuleViewModel.showAccountPolicy = false
        // Created by reflection through `newInstance`, which throws if the class has no accessible
        // no-argument constructor. The cast throws if the class is not a `CloudDiskModel`.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskModel
        // ContentView
        dataBinding =
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_account_cloud_disk_sms_login
            )

        dataBinding.smallScreen = isSmallScreen
        dataBinding.btnLoginQuick.text = "授权"

        initCommonView(
            dataBinding.commonCloudDisk,
            dataBinding.ivSloganBg,
            loginSession
        )

        // 顶部返回键
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("back")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            // Logs before finishing, whereas the hardware back key below calls super before
            // logging.
            finish()
        }

        // 授权操作
        dataBinding.btnLoginQuick.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("authorize")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            val phoneNumber = dataBinding.etLoginPhoneNum.text.toString()
            val smsVerifyCode = dataBinding.etLoginPhonePassword.text.toString()
            val result =
                AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phoneNumber)
            // An invalid number just ends the click here; this code shows no message of its own.
            if (!result) {
                return@setOnClickListener
            }
            // Only the length is checked, so any four characters, digits or not, get through.
            if (smsVerifyCode.length != 4) {
                showToast("请输入4位验证码")
                return@setOnClickListener
            }
            // Login runs inside the callback, so it happens only when `showAgreeTip` invokes that
            // callback.
            accountSdkRuleViewModel.showAgreeTip(this) {
                loginViewModel.oauthLogin(
                    this,
                    areaCode,
                    phoneNumber,
                    smsVerifyCode,
                    ScreenName.YunPanSmsAuth
                )
            }
        }
        // 获取验证码
        dataBinding.btnLoginGetSms.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("get")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            val phoneNumber = dataBinding.etLoginPhoneNum.text.toString()
            if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phoneNumber)) {
                return@setOnClickListener
            }
            accountSdkRuleViewModel.showAgreeTip(this) {
                // Reads the phone field again, so it uses whatever text is present when the
                // callback runs.
                loginViewModel.getSmsVerifyCode(
                    this,
                    areaCode,
                    dataBinding.etLoginPhoneNum.text.toString()
                )
            }
        }

        // `commitAllowingStateLoss` does not throw after state is saved, but the fragment can then
        // be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commitAllowingStateLoss()

        // 监听更新验证码的计时器
        loginViewModel.countDownTimerLiveData.observe(this) {
            // The value is divided by 1000 to show seconds. Zero still counts as running and keeps
            // the button disabled; only negative values re-enable it.
            if (it >= 0) {
                dataBinding.btnLoginGetSms.text = "${it / 1000}s"
                dataBinding.btnLoginGetSms.isClickable = false
            } else {
                dataBinding.btnLoginGetSms.text = "重新获取"
                dataBinding.btnLoginGetSms.isClickable = true
            }
        }

        // The page view is logged once, with the agreement state as it stands at setup.
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed)
        )
    }

    // 物理返回按钮
    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after super has already handled the back press.
        AccountAnalytics.userClick(
            accessPage.elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed)
        )
    }

    override fun pageTag(): Int = 20

    override fun getLoginViewModelClass(): Class<AccountOAuthViewModel> =
        AccountOAuthViewModel::class.java

    override fun exitPage(): Int {
        return -1
    }

    override fun isOauth(): Boolean {
        return true
    }
}
