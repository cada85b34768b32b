/*
 * Shows the one-key authorization screen for cloud-disk login, using the logged-in account's phone
 * number. If there is no user bean, initView closes the screen. If the user has no phone number,
 * it hands off to the SMS authorization activity and closes itself. Otherwise it shows the masked
 * phone number and wires the buttons: authorize runs the view model's oauthLogin inside the
 * agreement prompt, and switch opens the SMS page with the session marked as not the first page.
 * onDestroy clears the quick-login monitor's showing flag.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

/**
 * 云盘一键授权页
 */
class AccountCloudDiskOAuthActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    /**
     * Assigned only after the user checks pass; the paths that return early leave it unset.
     */
    private lateinit var dataBinding: ActivityAccountCloudDiskLoginBinding

    override fun getLoginViewModelClass(): Class<AccountOAuthViewModel> {
        return AccountOAuthViewModel::class.java
    }

    override fun pageTag(): Int {
        return 19
    }

    override fun isOauth(): Boolean {
        return true
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        val userbean = MTAccount.getUserBean(true)
        if (userbean == null) {
            finish()
            return
        }
        // An empty phone number cannot be shown for one-key authorization, so the flow moves to
        // SMS authorization and this page finishes.
        if (userbean.phone.isEmpty()) {
            startSmsLogin()
            finish()
            return
        }
        // Set before the layout and the agreement fragment are created.
        accountSdkRuleViewModel.showAccountPolicy = false
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        dataBinding.setSmallScreen(isSmallScreen)
        // Shows the account's phone number in the masked form returned by getPhoneEncode, not the
        // raw number.
        dataBinding.tvLoginQuickNumber.text = AccountSdkLoginQuickUtil.getPhoneEncode(userbean.phone)
        dataBinding.btnLoginQuick.text = "一键授权"
        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("back").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            finish()
        }
        dataBinding.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("change").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
            // startSmsLogin puts this same session object into the intent, so the cleared
            // firstPage flag goes with it.
            loginSession.firstPage = false
            startSmsLogin()
        }
        dataBinding.btnLoginQuick.setOnClickListener {
            accountSdkRuleViewModel.showAgreeTip(this@AccountCloudDiskOAuthActivity) {
                loginViewModel.oauthLogin(this, ScreenName.YunPanOnekeyAuth)
            }
            // This log runs right after the prompt is requested, so isAgreed is read before the
            // prompt's callback can run.
            AccountAnalytics.userClick(
                accessPage.elementName("authorize").agreePolicy(accountSdkRuleViewModel.isAgreed)
            )
        }
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed)
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClick(accessPage.elementName("key_back").agreePolicy(accountSdkRuleViewModel.isAgreed))
    }

    /**
     * Does not finish this activity. initView's no-phone path finishes it explicitly, but the
     * switch button leaves this page on the back stack.
     */
    private fun startSmsLogin(){
        val intent = Intent(this, AccountCloudDiskOAuthSMSActivity::class.java)
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset when the page is destroyed, whichever path closed it, including the early finish
        // calls in initView.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

}
