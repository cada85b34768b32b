/*
 * Shows a signed-in user the accounts recorded on this device and lets them switch to one, delete
 * entries or start a fresh login. onCreate builds a list from a ConcatAdapter that joins the
 * history adapter held by SwitchAccountViewModel with a HintAdapter. The top bar's right title
 * toggles edit mode, and onBackPressed leaves edit mode before it closes the screen. Tapping an
 * entry hands it to AccountSdkRecentViewModel, with loginOther as the fallback action, and
 * loginOther picks email, platform or phone login from the last stored history user.
 * AccountStatisApi.enterSwitchProcess is true from onCreate until onDestroy, and every finish sets
 * an OK result.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.HintAdapter
import com.renvozo.library.account.activity.viewmodel.OnItemClickListener
import com.renvozo.library.account.activity.viewmodel.SwitchAccountAdapter
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.AccountSdkSwitchAccount
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.util.device.DeviceUtils

/**
 * Every user click here also sends a statistics event and an analytics event. Both calls use page
 * code "15", which matches exitPage and pageTag.
 */
class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    companion object {
        /**
         * Always passes editable = false, so screens opened this way have no edit title. NEW_TASK
         * is set only when the context is not an Activity, because Android needs that flag to
         * start an activity from such a context. The slide transition is applied only when an
         * Activity started the screen.
         */
        @JvmStatic
        fun start(context: Context, onlyShowVip: Boolean) {
            val intent = getIntent(context, false)
                .apply { putExtra("only_show_vip", onlyShowVip) }
                .apply {
                    val fromActivity = context is Activity
                    if (!fromActivity) {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                }
            context.startActivity(intent)

            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.accountsdk_slide_in_right,
                    R.anim.accountsdk_slide_out_left
                )
            }
        }

        /**
         * onCreate reads the editable extra and blanks the top bar's right title when it is false,
         * which removes the way into edit mode.
         */
        fun getIntent(context: Context, editable: Boolean): Intent {
            return Intent(context, SwitchAccountActivity::class.java).apply {
                putExtra("editable", editable)
            }
        }
    }

    /**
     * Time in milliseconds of the last accepted tap on the login-other button. It starts at 0, so
     * the first tap always passes the one-second check.
     */
    private var clickTime: Long = 0

    private val viewModel: SwitchAccountViewModel by lazy {
        ViewModelProvider(this).get(SwitchAccountViewModel::class.java)
    }

    /**
     * Lazy, so screenName is set to SWITCH once, on first use, before any login call runs through
     * it.
     */
    private val loginViewModel: AccountSdkRecentViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java).apply {
            screenName = ScreenName.SWITCH
        }
    }

    private val accountSdkNewTopBar: AccountSdkNewTopBar by lazy {
        findViewById(R.id.account_sdk_new_top_bar)
    }

    /**
     * Used by onBackPressed. onCreate looks up the same id into a local variable, so both names
     * refer to the same view.
     */
    private val btnLoginOtherAccount: TextView by lazy {
        findViewById(R.id.btn_login_other_account)
    }

    /**
     * Second section of the list, shown under the history rows. Its showHint flag follows edit
     * mode and the row count.
     */
    private val hintAdapter: HintAdapter = HintAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no one is signed in the screen closes at once, and the overridden finish still sets
        // the OK result.
        if (!MTAccount.isLogin()) {
            finish()
            return
        }
        // Orientation is locked to portrait on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        AccountStatisApi.enterSwitchProcess = true
        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val btnLoginOtherAccount = findViewById<TextView>(R.id.btn_login_other_account)
        val isEditAble = intent.getBooleanExtra("editable", false)
        if (!isEditAble) {
            accountSdkNewTopBar.setRightTitle("")
        }
        viewModel.adapter = SwitchAccountAdapter(this)
        // only_show_vip filters the history list and defaults to false when the extra is missing.
        viewModel.getAvailableHistoryBeanList(intent.getBooleanExtra("only_show_vip", false))
        accountSdkNewTopBar.setOnBackClickListener {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "back")
            finish()
        }
        accountSdkNewTopBar.setOnRightTitleClickListener {
            // Reads inEditMode before the flip at the end of this listener. Leaving edit mode
            // restores the "edit" title, hides the hint and shows the login-other button. Entering
            // edit mode does the reverse.
            if (viewModel.adapter.inEditMode) {
                accountSdkNewTopBar.setRightTitle(getString(R.string.account_edit))
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "done")
                hintAdapter.showHint = false
                btnLoginOtherAccount.visibility = View.VISIBLE
                AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S3")
            } else {
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "edit")
                // With one history row itemCount is 1 and no hint is shown. With three rows the
                // hint appears.
                hintAdapter.showHint = viewModel.adapter.itemCount > 1
                accountSdkNewTopBar.setRightTitle(getString(R.string.accountsdk_crop_complete))
                btnLoginOtherAccount.visibility = View.GONE
                AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S2")
            }
            viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
        }
        recyclerView.adapter = ConcatAdapter(viewModel.adapter, hintAdapter)
        viewModel.adapter.onItemClickListener = (object : OnItemClickListener {
            override fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login")
                // With a stored device password, login goes through loginViewModel, and its
                // trailing lambda sends its own event and falls back to loginOther. Without one,
                // an error-status dialog is shown with loginOther as its action. Event C15A2L1S4
                // is sent in both cases, right after either call starts.
                val password = accountSdkUserHistoryBean.devicePassword
                if (!password.isNullOrEmpty()) {
                    loginViewModel.loginByDevicePassword(this@SwitchAccountActivity, accountSdkUserHistoryBean, null) {
                        AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L2S1")
                        loginOther()
                    }
                } else {
                    loginViewModel.showAccountErrorStatusDialog(this@SwitchAccountActivity) {
                        loginOther()
                    }
                }
                AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S4")
            }

            // The persisted record is cleared before the row is removed. The hint is then
            // recomputed from the new count, so going from 2 rows to 1 hides it.
            override fun onItemClearClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S7")
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "clear")
                AccountSdkPersistentDataUtils.clearHistoryUserInfo(accountSdkUserHistoryBean)
                viewModel.adapter.removeItem(accountSdkUserHistoryBean)
                hintAdapter.showHint = viewModel.adapter.itemCount > 1
            }
        })
        // If the drawable is missing, the button keeps its layout text. Otherwise the leading
        // space at index 0 is replaced by a 36dp-square image span, and the span range 0..1 covers
        // exactly that space.
        ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)?.let { drawable ->
            val size: Int = DeviceUtils.dip2px(36F)
            drawable.setBounds(0, 0, size, size)
            val span = AccountImageSpan(drawable)
            btnLoginOtherAccount.text =
                SpannableString(" ${getString(R.string.accountsdk_login_other_account)}").also { spannableString ->
                    spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        }
        btnLoginOtherAccount.setOnClickListener {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S6")
            // Ignore repeated taps within one second
            val currentTime = System.currentTimeMillis()
            // Taps at t and t+600 ms start only one login. Both events on this button are still
            // sent for every tap.
            if (currentTime - clickTime > 1000L) {
                clickTime = currentTime
                loginOther()
            }
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login_other")
        }
        AccountStatisApi.accessPageStatics(this, "15", null, "C15A1L1", null)

        // This result carries the launching intent. The overridden finish replaces it with
        // AccountSdkSwitchAccount.getIntent(intent).
        setResult(Activity.RESULT_OK, intent)
        // Outside Chinese the button text is set to 14sp.
        if (!AccountLanauageUtil.isCurrentChinese()) {
            btnLoginOtherAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        AccountAnalytics.accessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SWITCH))
    }

    /**
     * In edit mode the back key does what the "done" title tap does and keeps the screen open.
     * Otherwise normal back handling runs, which ends in the overridden finish.
     */
    override fun onBackPressed() {
        if (viewModel.adapter.inEditMode) {
            val rightTitle = getString(R.string.account_edit)
            hintAdapter.showHint = false
            btnLoginOtherAccount.visibility = View.VISIBLE
            accountSdkNewTopBar.setRightTitle(rightTitle)
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S3")
            viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
        } else {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            super.onBackPressed()
        }
        AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "key_back")
    }

    /**
     * Builds a half-screen login that opens as a first page and is tagged with scene "switch".
     * With no stored user: abroad goes to platform login, otherwise to phone login prefilled with
     * the bound phone. With a stored user: email present, phone empty and not third-party goes to
     * email login. Abroad with third-party, or with neither phone nor email, goes to platform
     * login. Everything else goes to phone login. For example, a domestic user with neither phone
     * nor email gets phone login.
     */
    private fun loginOther() {
        val loginBuilder = LoginBuilder(UI.HALF_SCREEN)
        loginBuilder.setFirstPage(true)
        val loginSession = LoginSession(loginBuilder)
        loginSession.fromScene = "switch"
        val userInfo = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
        if (userInfo == null) {
            if (MTAccount.isAbroad()) {
                AccountSdkLoginRouter.platformLogin(this@SwitchAccountActivity, loginSession, null)
            } else {
                loginSession.currentPhone = MTAccount.getUserBindPhone()
                AccountSdkLoginRouter.phoneLoginWithHistory(this@SwitchAccountActivity, loginSession, null)
            }
            return
        }
        val noEmail = TextUtils.isEmpty(userInfo.email)
        val noPhone = TextUtils.isEmpty(userInfo.phone)
        val isThirdLogin = AccountSdkPlatform.isThirdLogin(userInfo.platform, MTAccount.getH5AccountConfigs())
        if (!isThirdLogin && !noEmail && noPhone) {
            AccountSdkLoginRouter.emailLogin(this@SwitchAccountActivity, loginSession)
        } else {
            // && binds tighter than ||, so this reads isThirdLogin || (noPhone && noEmail).
            if (MTAccount.isAbroad() && (isThirdLogin || noPhone && noEmail)) {
                AccountSdkLoginRouter.platformLogin(this@SwitchAccountActivity, loginSession, null)
            } else {
                loginSession.currentPhone = MTAccount.getUserBindPhone()
                AccountSdkLoginRouter.phoneLoginWithHistory(this@SwitchAccountActivity, loginSession, null)
            }
        }
    }

    /**
     * The exit slide runs only when AccountActivityStackManager reports that the top activity is
     * not dialog-themed. It is requested after super.finish so that it applies to this close.
     */
    override fun finish() {
        val intent = intent
        setResult(Activity.RESULT_OK, AccountSdkSwitchAccount.getIntent(intent))
        super.finish()
        if (!AccountActivityStackManager.isDialogThemeTopActivity(this)) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    /**
     * Clears the flag set in onCreate, including when onCreate finished early because no one was
     * signed in.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountStatisApi.enterSwitchProcess = false
    }

    /**
     * Same page code as the "15" sent with every statistics call on this screen.
     */
    override fun exitPage(): Int {
        return 15
    }

    override fun pageTag(): Int {
        return 15
    }
}
