/*
 * Shows a full-screen page that offers to bind the phone number reported by the carrier
 * quick-login SDK. onCreate resolves the mobile operator, finishing at once if there is none, then
 * initializes the view model, reports page statistics and calls initView to fill in the number,
 * agreement text and buttons. Tapping bind asks the view model for an operator token and passes
 * any token it gets to checkAndBind, while repeated token failures move from a toast to a dialog.
 * Close, skip and system back all go through onBack, which picks cancel, skip or plain back by the
 * bind UI mode.
 */
package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import java.io.Serializable

class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    private lateinit var mobileOperator: MobileOperator
    /**
     * Created lazily on first access and scoped to this activity through ViewModelProvider.
     */
    private val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    /**
     * Counts null token results across every bind tap for the life of the activity. The shown code
     * never resets it.
     */
    private var prepareTokenFailCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_quick_bind_fullscreen)
        // This is set before the operator check, so an early finish still leaves it true until
        // onDestroy clears it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        val mobileOperator = MobileOperatorUtil.getMobileOperator(this)
        if (mobileOperator == null) {
            finish()
            return
        }
        // The lateinit field is assigned only past the null check, so every later read depends on
        // onCreate having reached this point.
        this.mobileOperator = mobileOperator
        // Runs before the bind data is read for the analytics call below and before initView reads
        // bindUIMode.
        viewModel.init(this)
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "13", "1", "C13A1L1",
            MobileOperator.getStaticsOperatorName(this.mobileOperator)
        )
        // The loginProcess flag is true only when the bind data carries login data.
        AccountAnalytics.accessPage(
            AccountAccessPage(
                SceneType.FULL_SCREEN,
                ScreenName.QUICK_BIND
            ).loginProcess(viewModel.accountSdkBindDataBean.loginData != null)
        )
        initView()
    }

    fun initView() {
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)
        val tvAgreement = findViewById<TextView>(R.id.tv_login_agreement)
        // May be null. It is shown as the number and later passed to prepareToken, where a null
        // becomes an empty string for checkAndBind.
        val phone = QuickLoginFactory.get(mobileOperator).securityPhone
        val tvQuickNumber = findViewById<TextView>(R.id.tv_login_quick_number)
        val btnSkipBindPhone = findViewById<View>(R.id.btn_skip_bind)

        // In IGNORE_AND_BIND mode the left top-bar button is hidden, the right one shows the close
        // icon and the skip button appears. Other modes keep the layout's defaults.
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            topBar.setImageButtonVisibility(View.GONE, View.VISIBLE)
            topBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())
            btnSkipBindPhone.visibility = View.VISIBLE
        }
        tvQuickNumber.text = phone

        tvAgreement.text =
            AgreementResManager.getOperatorAgreementText(this, mobileOperator)
        val linkColor = getCosmosColor(
            R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
            ContextCompat.getColor(this, R.color.color3F66FF)
        )
        AccountSdkTipsUtil.initQuickBindTips(this, tvAgreement, mobileOperator, linkColor)

        // The back button, the right button and the skip button all share this one listener. The
        // statistics code is S3 for CANCEL_AND_BIND and S4 for any other mode, and onBack then
        // decides the action.
        val onCloseClick = View.OnClickListener {
            if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(
                    this, SceneType.FULL_SCREEN, "13", "2", "C13A2L1S3",
                    MobileOperator.getStaticsOperatorName(this.mobileOperator)
                )
            } else {
                AccountStatisApi.requestStatics(
                    this, SceneType.FULL_SCREEN, "13", "2", "C13A2L1S4",
                    MobileOperator.getStaticsOperatorName(this.mobileOperator)
                )
            }
            onBack()
        }
        topBar.setOnBackClickListener(onCloseClick)
        topBar.setOnRightBtnClickListener(onCloseClick)
        btnSkipBindPhone.setOnClickListener(onCloseClick)

        findViewById<TextView>(R.id.tv_login_operator).text =
            AgreementResManager.getOperatorServiceText(this, mobileOperator)
        val tvTitle = findViewById<TextView>(R.id.accountsdk_login_top_content)
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            tvTitle.text =
                resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh)
        }
        // Each tap calls prepareToken, which starts a new observation of a fresh getToken result.
        findViewById<Button>(R.id.btn_bind).apply {
            setText(R.string.accountsdk_quick_bind_button)
            setOnClickListener {
                prepareToken(phone)
            }
        }
        val btnLoginWithSms: View = findViewById(R.id.btn_login_with_sms)
        btnLoginWithSms.setOnClickListener {
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "13", "2", "C13A2L1S7",
                MobileOperator.getStaticsOperatorName(this.mobileOperator)
            )
            viewModel.goToSmsBindPage(this)
        }
        // The SMS bind entry is shown in every mode.
        btnLoginWithSms.visibility = View.VISIBLE
    }

    private fun prepareToken(phone: String?) {
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "13", "2", "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
        // The "full" argument is passed through with the operator. A non-null result goes on to
        // binding, and a null result counts as a failure.
        viewModel.getToken(this, mobileOperator, "full").observe(this) {
            if (it != null) {
                viewModel.checkAndBind(this, mobileOperator, it, phone.orEmpty())
            } else {
                // The counter is pre-incremented. With a limit of 2, the first and second null
                // tokens show a toast, and the third and later ones show the failure dialog.
                if (++prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                    viewModel.showPrepareTokenFailDialog(this)
                } else {
                    toastOnUIThread(resources.getString(R.string.accountsdk_quick_bind_fail))
                }
            }
        }
    }

    /**
     * onBack runs before the S5 statistic is sent. In CANCEL_AND_BIND and IGNORE_AND_BIND modes
     * the view model handles leaving instead of the default back behaviour.
     */
    override fun onBackPressed() {
        onBack()
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "13", "2", "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
    }

    /**
     * The close, skip and system-back paths all end here. Only modes other than the two named ones
     * fall through to the base activity's back handling.
     */
    private fun onBack() {
        when (viewModel.bindUIMode) {
            BindUIMode.CANCEL_AND_BIND -> viewModel.cancelBindPhone(this)
            BindUIMode.IGNORE_AND_BIND -> viewModel.skipBindPhone(this)
            else -> super.onBackPressed()
        }

    }

    /**
     * Only RESULT_OK results are copied into this activity's result and close the page. Any other
     * result leaves the page open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate, including when onCreate finished early for lack of an
        // operator.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun pageTag(): Int {
        return 11
    }


    companion object {
        private const val MAX_PREPARE_TOKEN_COUNT = 2

        /**
         * Stores the mode, the bind data, the handle code and the verify flag under the keys
         * shown. JvmOverloads gives Java callers overloads that drop trailing defaulted
         * parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            uiMode: BindUIMode,
            dataBean: AccountSdkBindDataBean?,
            handleCode: String? = null,
            showUnbindOldPhone: Boolean = true,
            isVerify: Boolean = true
        ): Intent {
            val intent = Intent(context, AccountQuickBindActivity::class.java)
            intent.putExtra("UiMode", uiMode)
            // The cast selects the Serializable overload of putExtra, so a null bean is stored as
            // a null extra.
            intent.putExtra("bind_data", dataBean as Serializable?)
            intent.putExtra("handle_code", handleCode)
            intent.putExtra("bind_is_verify", isVerify)
            return intent
        }

        @JvmStatic
        fun start(
            context: Context,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null,
            isVerify: Boolean? = true
        ) {
            // A null mode falls back to CANCEL_AND_BIND. isVerify == true turns a null or false
            // value into false, while the default keeps it true.
            val intent = getIntent(
                context,
                uiMode ?: BindUIMode.CANCEL_AND_BIND,
                accountSdkBindDataBean,
                isVerify = isVerify == true
            )
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. This
            // assignment replaces any flags already on the intent.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
