/*
 * Runs the screen where the user types the four-character code emailed to them to finish creating
 * an account. The companion helper starts it with an email, password and register token, and
 * onCreate closes the screen at once if any of the three is missing or empty. The view model
 * drives the screen through two LiveData streams: timer values start a countdown on the resend
 * view through MyHandler, and error text fills the hint view. A complete code calls createAccount,
 * while the resend view and the "email not received" dialog both request a new code through
 * sendEmailVerifyAgain.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountVerifyCodeView

class AccountSdkVerifyEmailActivity :
    AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>(), View.OnClickListener,
    AccountVerifyCodeView.OnVerifyCodeCompleteLister {
    companion object {
        private const val EXTRA_NAME_EMAIL = "email"
        private const val EXTRA_NAME_PWD = "pwd"
        private const val EXTRA_NAME_TOKEN = "token"
        private const val WHAT_TICKING = 0
        /**
         * Uses request code 101, which is the same value the dialog's other button passes to
         * setResult before closing this screen.
         */
        fun startActivityForResult(act: Activity, email: String, pwd: String, token: String) {
            val intent = Intent(act, AccountSdkVerifyEmailActivity::class.java)
            intent.putExtra(EXTRA_NAME_EMAIL, email)
            intent.putExtra(EXTRA_NAME_PWD, pwd)
            intent.putExtra(EXTRA_NAME_TOKEN, token)
            act.startActivityForResult(intent, 101)
        }
    }

    /**
     * mEmail, mPwd and mRegisterToken are assigned only in onCreate, after all three extras have
     * passed the empty check. If they fail it, initView never runs, so no listener that reads
     * these fields is registered.
     */
    private lateinit var mEmail: String
    private lateinit var mPwd: String
    private lateinit var mRegisterToken: String
    /**
     * Lazy, so findViewById runs only after setContentView has inflated the layout. onDestroy also
     * reads it, so a screen that finished early builds the handler there first.
     */
    private val mainThread by lazy {
        MyHandler(findViewById(R.id.tv_login_email_verify_time))
    }

    private lateinit var accountSdkVerifyCode: AccountVerifyCodeView

    override fun exitPage(): Int = 1

    override fun pageTag(): Int = 8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "1",
            "C8A1L2"
        )
        setContentView(R.layout.accountsdk_login_verify_email_activity)
        val email = intent.getStringExtra(EXTRA_NAME_EMAIL)
        val pwd = intent.getStringExtra(EXTRA_NAME_PWD)
        val token = intent.getStringExtra(EXTRA_NAME_TOKEN)
        // isNullOrEmpty rejects both a missing extra and an empty string. Either case makes the
        // screen finish without calling initView.
        if (!email.isNullOrEmpty() && !pwd.isNullOrEmpty() && !token.isNullOrEmpty()) {
            mEmail = email
            mPwd = pwd
            mRegisterToken = token
            initView()
            AccountAnalytics.accessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.EMAIL_VERIFY))
        } else {
            finish()
        }
    }

    fun initView() {
        accountSdkVerifyCode = findViewById(R.id.account_verify_code_view)
        val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)
        val tvVerifyTips = findViewById<TextView>(R.id.tv_error_hint)
        val tvEmailNotGet = findViewById<TextView>(R.id.tv_email_error)
        val tvLoginTime = findViewById<TextView>(R.id.tv_login_email_verify_time)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        tvSubTitle.text = getString(R.string.accountsdk_verification_email_sent_to_email, mEmail)
        topBar.setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.EMAIL_VERIFY,
                "back"
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "8",
                "2",
                "C8A2L2S4"
            )
            finish()
        }
        tvLoginTime.setOnClickListener(this)
        tvEmailNotGet.setOnClickListener(this)
        accountSdkVerifyCode.setOnVerifyCodeCompleteLister(this)
        // The screen name is set before the observers are attached, so the view model already
        // knows it when the first values arrive.
        loginViewModel.currentScreenName = ScreenName.EMAIL_VERIFY
        // Pending ticks are removed before the new value is posted, so only one countdown chain
        // runs at a time. Otherwise a second emission would make two chains count down the same
        // view in parallel.
        loginViewModel.timerLiveData.observe(this) {
            mainThread.removeMessages(WHAT_TICKING)
            val msg = mainThread.obtainMessage(WHAT_TICKING)
            // The emitted timer value is converted to Int and carried in arg1, which MyHandler
            // then reads as the number of seconds left.
            msg.arg1 = it.toInt()
            mainThread.sendMessage(msg)
        }
        loginViewModel.errorLiveData.observe(this) {
            tvVerifyTips.text = it
        }
    }

    /**
     * Only a code of exactly four characters is sent. Shorter or longer input is ignored, and
     * createAccount runs only when canNetWording returns true.
     */
    override fun onComplete(verifyCode: String) {
        if (verifyCode.length == 4) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3")
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "auto_login")
            if (AccountSdkLoginUtil.canNetWording(this, true)) {
                loginViewModel.createAccount(this, mRegisterToken, verifyCode)
            }
        }
    }

    /**
     * The analytics calls come after super.onBackPressed, but they still run, because finishing
     * the activity does not stop this method.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "key_back")
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4")
    }

    /**
     * Only the resend view and the "email not received" view are handled. A click on any other
     * view id does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login_email_verify_time -> {
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "reget")
                sendEmailVerifyAgain()
            }
            R.id.tv_email_error -> {
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_VERIFY, "no_email")
                AccountStatisApi.requestStatics(
                    this,
                    SceneType.FULL_SCREEN,
                    "8",
                    "2",
                    "C8A2L2S5"
                )
                showLoginBaseDialog()
            }
        }
    }

    /**
     * The dialog cannot be closed by touching outside it. Sure resends the code; Other sets result
     * 101 and finishes the screen; Cancel adds no action of its own.
     */
    private fun showLoginBaseDialog() {
        AccountSdkLoginBaseDialog.Builder(this, AccountSdkDialogContentGravity.LEFT).setCancelableOnTouch(false)
            .setTitle(getString(R.string.accountsdk_login_email_not_get))
            .setContent(activity.resources.getString(R.string.accountsdk_login_email_not_get_content))
            .setOther(activity.resources.getString(R.string.accountsdk_login_email_not_get_cancel))
            .setSure(activity.resources.getString(R.string.accountsdk_login_request_again))
            .setCancel(activity.resources.getString(R.string.accountsdk_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    sendEmailVerifyAgain()
                }

                override fun onOtherClick() {
                    setResult(101)
                    finish()
                }

                override fun onCancelClick() {}
            }).create().show()
    }

    /**
     * Nothing happens, not even the statistics call, unless canNetWording returns true. The code
     * field is cleared before the request, so old digits cannot be sent again together with the
     * new code.
     */
    fun sendEmailVerifyAgain() {
        if (AccountSdkLoginUtil.canNetWording(this, true)) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2")
            accountSdkVerifyCode.editText.setText("")
            loginViewModel.requestEmailVerifyCode(this,
                mEmail,
                mPwd,
                mRegisterToken,
                null,
                false,
                object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                    // This callback lets the view model open or close the keyboard on the code
                    // field, for example around a captcha step.
                    override fun showKeyboard() {
                        AccountSdkKeyboardManager.forceOpenKeyboard(
                            this@AccountSdkVerifyEmailActivity,
                            accountSdkVerifyCode.editText
                        )
                    }

                    override fun hideKeyboard() {
                        AccountSdkKeyboardManager.forceCloseKeyboard(
                            this@AccountSdkVerifyEmailActivity,
                            accountSdkVerifyCode.editText
                        )
                    }
                })
        }
    }

    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> = AccountEmailRegisterViewModel::class.java

    /**
     * Removing the pending tick stops a delayed message from updating the resend view after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainThread.removeMessages(WHAT_TICKING)
    }

    /**
     * Counts the resend timer down once per second and re-enables the resend view when it runs out.
     */
    private class MyHandler(val tvLoginTime: TextView) : Handler(Looper.getMainLooper()) {
        /**
         * Tracing a start value of 3: the view shows 3, is made unclickable, and 2 is posted one
         * second later. Then 2 is shown and 1 is posted. When 1 arrives, the view shows the
         * request-again text and becomes clickable again. The value 1 is therefore never shown as
         * a count, and 0 or a negative value enables the view at once.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = tvLoginTime.context
            if (msg.arg1 > 1) {
                tvLoginTime.text = context.getString(R.string.accountsdk_count_down_seconds, msg.arg1)
                tvLoginTime.isClickable = false
                // A new message is obtained on every tick because the incoming one is recycled by
                // the looper after handleMessage returns.
                val message = obtainMessage(WHAT_TICKING)
                message.arg1 = msg.arg1 - 1
                sendMessageDelayed(message, 1000)
            } else {
                tvLoginTime.text = context.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
    }
}
