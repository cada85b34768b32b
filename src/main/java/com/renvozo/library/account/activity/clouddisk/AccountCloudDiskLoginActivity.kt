/*
 * Shows a one-key carrier login screen for cloud disk sign-in, and falls back to an SMS login
 * activity when no mobile operator is found or that operator's masked number is empty. initView
 * picks the operator, sets up the view model, binds the layout and click handlers, and logs a page
 * access event. startLogin asks for a carrier token, then either runs quick login with cloud disk
 * OAuth through the view model or offers a switch to SMS. A shared flag on
 * QuickLoginNetworkMonitor is set while this screen is up and cleared in onDestroy.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskLoginActivity :
    BaseCloudDiskLoginActivity<AccountQuickLoginViewModel>() {

    private lateinit var dataBinding: ActivityAccountCloudDiskLoginBinding

    /**
     * Passes the current loginSession to the SMS screen under the "login_session" extra, and each
     * caller decides whether this activity finishes afterwards.
     */
    private fun startSmsLogin() {
        val intent = Intent(this, AccountCloudDiskLoginSMSActivity::class.java)
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        val currentOperator = MobileOperatorUtil.getMobileOperator(this)
        // Both early fallbacks run before setContentView, so no layout is inflated; finishing
        // leaves only the SMS screen.
        if (currentOperator == null) {
            startSmsLogin()
            finish()
            return
        }
        loginViewModel.screenNameVar = ScreenName.YunPanOnekeyLogin
        loginViewModel.currentOperator = currentOperator
        val securityPhone = QuickLoginFactory.get(currentOperator).securityPhone
        if (securityPhone.isEmpty()) {
            startSmsLogin()
            finish()
            return
        }
        // Creates the model by reflection from the session's oauthClass, so that class needs an
        // accessible no-argument constructor.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        initCommonView(
            dataBinding.commonCloudDisk,
            dataBinding.ivSloganBg,
            loginSession,
            currentOperator
        )
        dataBinding.smallScreen = isSmallScreen
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("back").agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            )
            finish()
        }
        dataBinding.tvLoginQuickNumber.text = securityPhone
        dataBinding.tvLoginOperator.text =
            AgreementResManager.getOperatorServiceText(this, currentOperator)
        loginViewModel.currentOperator = currentOperator
        accountSdkRuleViewModel.currentOperator = currentOperator

        // Stays true for the whole life of this screen, because only onDestroy resets it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        dataBinding.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("change").agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            )
            // The SMS screen opened from here is no longer the first page, and this activity stays
            // on the back stack.
            loginSession.firstPage = false
            startSmsLogin()
        }
        dataBinding.btnLoginQuick.setOnClickListener {
            // startLogin is handed to showAgreeTip as its callback, so the rule view model decides
            // whether and when login starts; the click is logged either way.
            accountSdkRuleViewModel.showAgreeTip(this) {
                startLogin(currentOperator)
            }
            AccountAnalytics.userClick(
                accessPage.elementName("login_auth").agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            )
        }

        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(currentOperator))
        )
        // commitAllowingStateLoss lets the agreement fragment be placed even if the activity state
        // was already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // The key_back event is logged after super.onBackPressed and reads the operator that
        // initView stored on the view model.
        super.onBackPressed()
        AccountAnalytics.userClick(
            accessPage.elementName("key_back").agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
        )
    }

    private fun startLogin(currentOperator: MobileOperator) {
        // Observes the token with this activity as lifecycle owner. A null token offers a switch
        // to SMS; a non-null token goes on to quick login and OAuth, whose callback also falls
        // back to SMS.
        loginViewModel.getToken(this, currentOperator, "full").observe(this) {
            if (it == null) {
                loginViewModel.showSwitchLoginMethod(this) {
                    loginSession.firstPage = false
                    startSmsLogin()
                }
            } else {
                loginViewModel.quickLoginAndOauthCloudDisk(
                    this,
                    currentOperator,
                    it,
                    null,
                    false,
                ) {
                    loginSession.firstPage = false
                    startSmsLogin()
                }
            }
        }
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> = AccountQuickLoginViewModel::class.java

    override fun exitPage(): Int = 0

    override fun pageTag(): Int = 18

    override fun onDestroy() {
        super.onDestroy()
        // Also runs after an early return in initView, when the flag was never set to true.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

}
