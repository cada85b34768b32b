/*
 * Shows a confirmation screen for a scanned QR code login, where the signed-in user approves or
 * rejects the login of another client. The starter passes the code as the "data" extra. onCreate
 * first asks AccountAuthLoginViewModel to scan it, and only when that succeeds does it show the
 * user's avatar, nickname, the client name and the buttons. Approving passes through the rule view
 * model's agreement tip before startAuthLogin sends the auth request, while cancel and back ask
 * the view model to cancel. Each outcome is posted to MTAccount.subscribe() as event 15 with an
 * AccountAuthLoginResult code, and page views and clicks go to AccountAnalytics tagged with the
 * client id as login scene.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import java.util.Locale

class AccountQrCodeAuthLoginActivity : BaseAccountSdkActivity(),
    HasDefaultViewModelProviderFactory {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, qrCode: String) {
            // The code travels under the "data" key, which onCreate reads back.
            val intent = Intent(context, AccountQrCodeAuthLoginActivity::class.java)
            intent.putExtra("data", qrCode)
            // On Android, starting an activity from a non-Activity context such as the application
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate only after the extra has passed the null-or-empty check; the scan, auth
     * and cancel calls all reuse it.
     */
    private lateinit var qrCode: String

    /**
     * Built on first use through the factory from defaultViewModelProviderFactory and set up for
     * the full-screen scene; it holds the agreement state and loginScene that every analytics call
     * below reads.
     */
    private val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .apply { init(SceneType.FULL_SCREEN, 16) }
    }

    private val viewModel: AccountAuthLoginViewModel by lazy {
        ViewModelProvider(this).get(AccountAuthLoginViewModel::class.java)
    }

    /**
     * Built from the ZHCN language and country codes whatever the device locale is; getResources
     * uses it.
     */
    private val locale: Locale
        get() {
            val lanuage = AccountLanauageUtil.AccountLanuage.ZHCN
            return Locale(lanuage.lanCode, lanuage.countryCode)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a logged-in user or a QR code there is nothing to authorize, so the screen
        // closes before any layout is set.
        val bean: AccountUserBean? = MTAccount.getUserBean(false)
        val data: String? = intent.getStringExtra("data")
        if (bean == null || data.isNullOrEmpty()) {
            finish()
            return
        }
        qrCode = data
        setContentView(R.layout.account_auth_login_activity)
        val cancelView: View = findViewById(R.id.btn_cancel_login)
        val authView: View = findViewById(R.id.btn_auth_login)
        // The dialog stays up until the scan LiveData delivers a result, and both branches of the
        // observer dismiss it.
        showLoadingDialog()
        val scanDataLiveData = viewModel.scanQrCode(qrCode)
        scanDataLiveData.observe(this) {
            dismissLoadingDialog()
            if (it.isSuccessful) {
                // The client id from the scan becomes the login scene attached to all later
                // analytics events on this page.
                accountSdkRuleViewModel.loginScene = it.response?.clientId
                val titleView: TextView = findViewById(R.id.accountsdk_login_top_title)
                val avatarView: ImageView = findViewById(R.id.iv_avatar)
                val nickNameView: TextView = findViewById(R.id.tv_nick_name)
                AccountSdkImageLoadUtils.loadAvatar(avatarView, bean.avatar)
                nickNameView.text = bean.screenName
                val clientName = it.response?.clientName ?: ""
                // A missing client name shows as an empty string in the title instead of failing.
                titleView.text = getString(R.string.account_auth_login_to_zh, clientName)
                // The buttons become visible only here, so neither can be pressed before the scan
                // has succeeded.
                cancelView.visibility = View.VISIBLE
                authView.visibility = View.VISIBLE
                // zhMode is set before the agreement fragment is attached below.
                accountSdkRuleViewModel.zhMode = true
                // commitAllowingStateLoss lets the replacement go through, instead of throwing, if
                // the activity state has already been saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                    .commitAllowingStateLoss()
                AccountAnalytics.accessPage(
                    AccountAccessPage(
                        SceneType.FULL_SCREEN,
                        ScreenName.AUTH_LOGIN
                    )
                        .agreePolicy(accountSdkRuleViewModel.isAgreed())
                        .loginScene(accountSdkRuleViewModel.loginScene)
                )
            } else {
                // Event 15 carries the auth login result; error 90401 maps to result 3, other errors to 4
                if (it.meta.code == 90401) {
                    MTAccount.subscribe()
                        .postValue(
                            AccountLiveEvent(
                                15,
                                AccountAuthLoginResult(3)
                            )
                        )
                } else {
                    MTAccount.subscribe()
                        .postValue(
                            AccountLiveEvent(
                                15,
                                AccountAuthLoginResult(4)
                            )
                        )
                }
                // Prefers the server's message and falls back to the generic request error string;
                // after that the screen closes whatever the error code was.
                showToast(it.meta.msg ?: getString(R.string.accountsdk_login_request_error_zh))
                finish()
            }
        }
        cancelView.setOnClickListener {
            // Cancel asks the view model to cancel this code, reports the click, posts result 2
            // and closes the screen.
            viewModel.cancelLogin(qrCode)
            AccountAnalytics.userClick(
                AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                    .elementName("cancel_login")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .loginScene(accountSdkRuleViewModel.loginScene)
            )
            MTAccount.subscribe()
                .postValue(
                    AccountLiveEvent(
                        15,
                        AccountAuthLoginResult(2)
                    )
                )
            finish()
        }
        authView.setOnClickListener {
            // startAuthLogin runs only through the callback passed to showAgreeTip, so the
            // agreement rules gate the auth request; the click is reported right away in any case,
            // with the agreement state as it was at the click.
            accountSdkRuleViewModel.showAgreeTip(this) {
                startAuthLogin()
            }
            AccountAnalytics.userClick(
                AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                    .elementName("login")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .loginScene(accountSdkRuleViewModel.loginScene)
            )
        }

    }

    private fun startAuthLogin() {
        showLoadingDialog()
        // Each call gets a new LiveData from authLogin and observes it for as long as this
        // activity lives.
        val authLoginLiveData = viewModel.authLogin(qrCode)
        authLoginLiveData.observe(this) {
            dismissLoadingDialog()
            if (it.isSuccessful) {
                // Success posts result 1 and closes the screen.
                MTAccount.subscribe()
                    .postValue(
                        AccountLiveEvent(
                            15,
                            AccountAuthLoginResult(1)
                        )
                    )
                finish()
            } else {
                // Only error 90401 posts result 3 and closes; any other failure shows just the
                // toast and leaves the screen open with both buttons still usable.
                if (it.meta.code == 90401) {
                    MTAccount.subscribe()
                        .postValue(
                            AccountLiveEvent(
                                15,
                                AccountAuthLoginResult(3)
                            )
                        )
                    finish()
                }
                showToast(it.meta.msg ?: getString(R.string.accountsdk_login_request_error_zh))
            }
        }
    }

    /**
     * ViewModelProvider(this) above uses this, so both view models come from the
     * AndroidViewModelFactory for this application, which can pass the Application to
     * AndroidViewModel subclasses.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    // This screen is always shown in Simplified Chinese
    override fun getResources(): Resources {
        val resource = super.getResources()
        // The configuration is rewritten only when its language differs from the ZHCN code. For
        // example, a device set to "en" gets the Chinese locale applied, while a configuration
        // that is already Chinese skips the update on later calls.
        if (resource.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            resource.updateConfiguration(
                AccountSdkContextWrapper.getConfiguration(resource, locale),
                resource.displayMetrics
            )
        }
        return resource
    }

    /**
     * super handles the back navigation first; then the pending login is cancelled and result 2
     * posted, the same outcome as the cancel button but tagged key_back in analytics.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.cancelLogin(qrCode)
        AccountAnalytics.userClick(
            AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                .elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .loginScene(accountSdkRuleViewModel.loginScene)
        )
        MTAccount.subscribe()
            .postValue(
                AccountLiveEvent(
                    15,
                    AccountAuthLoginResult(2)
                )
            )
    }
}
