/*
 * Shows a help center that routes each tapped item to another screen or event. The `start`
 * overloads put a required origin code into the intent, plus either an optional email or an area
 * code and phone number. `onCreate` reads these values and installs a click listener on the view
 * model. It then initializes the view model with the origin code and binds the view model's FAQ
 * and quick-tool adapters. When the quick-tool adapter is empty, its section title is hidden. Any
 * child activity that returns `RESULT_OK` also closes this screen.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkHelpCenterViewModel
import com.renvozo.library.account.event.ClickFeedbackEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 帮助中心页面
 */
class AccountSdkHelpCenterActivity : BaseAccountSdkActivity() {

    companion object {

        /**
         * Intent key for the origin code. When it is absent, `onCreate` falls back to 3.
         */
        private const val KEY_FROM = "from"

        /**
         * 只需要带 [from] 参数，[email] 可选
         */
        @JvmStatic
        fun start(context: Context, from: Int, email: String? = null) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra("email", email)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * 需要带手机号码参数
         */
        @JvmStatic
        fun start(context: Context, from: Int, areaCode: String, phoneNumber: String) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra("areaCode", areaCode)
            intent.putExtra("phoneNumber", phoneNumber)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

    }

    private val viewModel: AccountSdkHelpCenterViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkHelpCenterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)

        val rvQuickTools: RecyclerView = findViewById(R.id.rv_quick_tools)
        val rvFaq: RecyclerView = findViewById(R.id.rv_faq)

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        topBar.setOnBackClickListener {
            finish()
        }

        // Each value is null unless the matching `start` overload set it. The email variant leaves
        // area code and phone null, and the phone variant leaves email null.
        val email = intent?.getStringExtra("email")
        val areaCode = intent?.getStringExtra("areaCode")
        val phoneNumber = intent?.getStringExtra("phoneNumber")

        // Items are identified by their title string resource id. Any id not listed below is
        // silently ignored.
        viewModel.onItemCLickListener = object : AccountSdkHelpCenterViewModel.OnItemClickListener {
            override fun onItemClick(stringId: Int) {
                when (stringId) {
                    R.string.accountsdk_query_login_method ->
                        AccountSdkLoginMethodActivity.start(this@AccountSdkHelpCenterActivity, QuerySession(0))
                    R.string.accountsdk_query_bind_method ->
                        AccountSdkLoginMethodActivity.start(this@AccountSdkHelpCenterActivity, QuerySession(1))
                    R.string.accountsdk_login_forget_password ->
                        //Starii
                        if (InternalAccountConfig.isStariiApp()) {
                            AccountSdkLoginUtil.goForgetPwdByEmail(this@AccountSdkHelpCenterActivity, email)
                        } else {
                            AccountSdkLoginUtil.forgetPwd(this@AccountSdkHelpCenterActivity, areaCode, phoneNumber, email)
                        }
                    R.string.account_sdk_query_logout_results ->
                        AccountSdkLogoffResultActivity.start(this@AccountSdkHelpCenterActivity)
                    // These four FAQ items pass their own string id as the FAQ type. The FAQ
                    // screen then hands that id to its view model and shows the returned title.
                    R.string.account_sdk_email_is_registered,
                    R.string.account_sdk_no_mobile_phone_verification_code_received,
                    R.string.account_sdk_no_email_verification_code_received,
                    R.string.account_sdk_phone_or_email_is_registered ->
                        AccountSdkFAQActivity.start(this@AccountSdkHelpCenterActivity, stringId)

                    R.string.accountsdk_query_feedback -> {
                        AccountSdkLog.d("clickFeedbackEvent 触发点击")
                        // Feedback is not opened here. Instead, event code 19 carrying a
                        // `ClickFeedbackEvent` is posted to the `MTAccount` subscription for an
                        // observer to handle.
                        MTAccount.subscribe().value = AccountLiveEvent(19, ClickFeedbackEvent(activity))
                    }
                }
            }
        }

        // This runs after the listener is installed and before the adapters are bound, so routing
        // is in place before any item can be tapped.
        viewModel.initialize(intent.getIntExtra(KEY_FROM, 3))

        rvFaq.adapter = viewModel.faqAdapter
        rvQuickTools.adapter = viewModel.quickToolAdapter

        // The count is read after `initialize`. When it is zero, the quick-tools heading is hidden
        // so no empty section title shows.
        if (viewModel.quickToolAdapter.itemCount == 0) {
            findViewById<TextView>(R.id.tv_quick_tools).visibility = View.GONE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts, so an OK result from any screen started here closes the help
        // center as well.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
