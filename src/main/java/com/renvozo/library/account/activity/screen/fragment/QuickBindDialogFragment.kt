/*
 * Shows the half-screen one-tap phone binding page for the carrier detected on the device. It
 * displays the security phone from QuickLoginFactory and the carrier agreement text. On tap it
 * fetches a quick-login token and asks the view model to check and bind it. Skip, close and the
 * hardware back key all go through onBack, whose action depends on the view model's bindUIMode,
 * while an SMS button opens NormalBindPhoneDialogFragment instead. A flag in
 * QuickLoginNetworkMonitor stays raised while the fragment exists, and currentOperator is filled
 * in onViewCreated before the page statistic or any token request reads it.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * 半屏一键绑定手机号
 */

class QuickBindDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance is kept across
     * configuration changes while the fragment lives.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    // 预拉token失败次数
    private var prepareTokenFailCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Raised here and cleared in onDestroy after super, so the flag spans the fragment's whole
        // lifetime rather than just its view's.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any bindUIMode check below.
        viewModel.init(requireActivity())

        val titleView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
        val tvPhone = view.findViewById<TextView>(R.id.tv_login_quick_number)
        val agreement = view.findViewById<TextView>(R.id.tv_quick_login_agreement)
        val tvPlatform = view.findViewById<TextView>(R.id.tv_login_operator)
        val btnLoginSms = view.findViewById<View>(R.id.btn_login_with_sms)

        val btnSkip = view.findViewById<View>(R.id.btn_skip_bind)
        // Shared by the title close, the skip button and, in IGNORE_AND_BIND, the right title
        // button; it runs onBack first, then records C13A2L1S3 for CANCEL_AND_BIND or C13A2L1S4
        // for any other mode.
        val skipListener = View.OnClickListener {
            onBack()
            if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(
                    getActivity(), SceneType.HALF_SCREEN,
                    "13", "2", "C13A2L1S3",
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
            } else {
                AccountStatisApi.requestStatics(
                    getActivity(), SceneType.HALF_SCREEN,
                    "13", "2", "C13A2L1S4",
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
            }
        }
        titleView.setOnCloseListener(skipListener)
        btnSkip.setOnClickListener(skipListener)
        // Skipping is offered only in IGNORE_AND_BIND: the right title button gets the close icon,
        // the skip button becomes visible, and both reuse skipListener.
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            //允许skip的手机号绑定，可以通过RightBtn skip绑定
            titleView.setOnRightBtnClickListener(skipListener)
            titleView.setImageButtonVisibility(View.GONE, View.VISIBLE)
            titleView.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())
            btnSkip.visibility = View.VISIBLE
        }

        btnLoginSms.setOnClickListener {
            AccountStatisApi.requestStatics(
                getActivity(), SceneType.HALF_SCREEN,
                "13", "2", "C13A2L1S6",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            // Without a fragmentTransaction the statistic is still sent, but no page opens.
            val fragmentTransaction = fragmentTransaction
            if (fragmentTransaction != null) {
                fragmentTransaction.openNewFragment(this, NormalBindPhoneDialogFragment())
            }
        }

        // With no detected carrier there is nothing to bind with, so the page is closed and setup
        // stops here; the listeners above are already attached by then.
        val currentOperator =
            MobileOperatorUtil.getMobileOperator(activity) ?: run {
                finishActivity()
                return
            }
        // Returns quietly when the fragment is detached; a host of another type makes the cast
        // throw.
        val activity = activity as BaseAccountSdkActivity? ?: return
        // The local value shadows the lateinit field; copying it here is what lets the listeners,
        // prepareToken, onKeyDown and the statistic below read it.
        this.currentOperator = currentOperator

        val securityPhone = QuickLoginFactory.get(currentOperator).securityPhone
        tvPhone.text = securityPhone
        tvPlatform.text = AgreementResManager.getOperatorServiceText(activity, currentOperator)
        // The link color comes from the activity's color set, falling back to the color3F66FF
        // resource.
        val oauthLinkColor = activity.getCosmosColor(
            R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
            ContextCompat.getColor(activity, R.color.color3F66FF)
        )

        AccountSdkTipsUtil.initQuickBindTips(activity, agreement, currentOperator, oauthLinkColor)

        val quickLoginButton = view.findViewById<View>(R.id.btn_login_quick) as Button
        quickLoginButton.setText(R.string.accountsdk_quick_bind_button)

        val accountUIClient = MTAccount.getAccountUiClient()
        // Zero is treated as no subtitle, since 0 is never a valid Android resource id.
        if (accountUIClient != null && accountUIClient.dialogBindSubTitle != 0) {
            val subTitle =
                getString(accountUIClient.dialogBindSubTitle)
            titleView.setSubTitle(subTitle)
        }

        quickLoginButton.setOnClickListener {
            prepareToken(securityPhone)
        }
        // Page-show statistic; it is sent only after the carrier lookup and host check succeeded.
        AccountStatisApi.requestStatics(
            getActivity(), SceneType.HALF_SCREEN,
            "13", "1", "C13A1L1",
            MobileOperator.getStaticsOperatorName(this.currentOperator)
        )
    }

    private lateinit var currentOperator: MobileOperator

    private fun prepareToken(securityPhone: String) {
        // The guard comes before the statistic, so a rejected tap records nothing.
        if (isProcessing(300L)) {
            return
        }
        // Non-null cast; it throws if the fragment is no longer attached.
        val activity = activity as BaseAccountSdkActivity
        AccountStatisApi.requestStatics(
            getActivity(), SceneType.HALF_SCREEN,
            "13", "2", "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )

        // The result is observed with the view lifecycle, so no callback arrives after the view is
        // destroyed; a token goes straight to checkAndBind together with the number shown on
        // screen.
        viewModel.getToken(activity, currentOperator, "half")
            .observe(viewLifecycleOwner) { quickLoginToken ->
                if (quickLoginToken != null) {
                    viewModel.checkAndBind(
                        activity, currentOperator, quickLoginToken, securityPhone
                    )
                } else if (++prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                    // The pre-increment runs on every null token and the count is never reset.
                    // With MAX_PREPARE_TOKEN_COUNT at 2, failures one and two reach the toast,
                    // while failure three (3 > 2) and every later one show the dialog.
                    viewModel.showPrepareTokenFailDialog(activity)
                } else {
                    toastOnUIThread(resources.getString(R.string.accountsdk_quick_bind_fail))
                }
            }
    }

    /**
     * Also reached from onBack's fallback and from the missing-carrier path; it steps back inside
     * the transaction when another page can be shown, and finishes the activity only otherwise.
     */
    override fun finishActivity() {
        val fragmentTransaction = fragmentTransaction
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack()
            return
        }
        super.finishActivity()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back-key statistic is recorded before onBack acts.
        AccountStatisApi.requestStatics(
            getActivity(), SceneType.HALF_SCREEN,
            "13", "2", "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        onBack()
        // Returns true after onBack, so the host does not handle the key again.
        return true
    }

    private fun onBack() {
        // requireActivity throws if the fragment is detached; cancel and skip are left to the view
        // model, and any other mode closes through the finishActivity override.
        when (viewModel.bindUIMode) {
            BindUIMode.CANCEL_AND_BIND -> viewModel.cancelBindPhone(requireActivity())
            BindUIMode.IGNORE_AND_BIND -> viewModel.skipBindPhone(requireActivity() as BaseAccountSdkActivity)
            else -> finishActivity()
        }
    }

    companion object {
        private const val MAX_PREPARE_TOKEN_COUNT = 2
    }
}
