/*
 * Shows a policy-consent dialog driven by an AccountSdkRuleViewModel that the caller must assign
 * before the view is created. onCreateView picks a layout from A/B flags, onViewCreated sets texts
 * from zhMode, register and showAccountPolicy and wires the cancel and agree buttons to the view
 * model, and onDestroyView logs a back-key click. The keyback flag connects those steps: the
 * buttons clear it, so only other dismissals are logged.
 */
package com.renvozo.library.account.activity.login.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTipsUtil

class AccountPolicyDialogFragment : DialogFragment() {

    /**
     * Must be set before the dialog is shown; if it is null, onCreateView dismisses the dialog and
     * returns no view.
     */
    var viewModel: AccountSdkRuleViewModel? = null
    /**
     * Only affects the agree button text; in zh mode, showAccountPolicy == false takes precedence
     * over it.
     */
    var register: Boolean = false
    //是否响应返回键
    private var keyback = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (viewModel == null) {
            dismissAllowingStateLoss()
            return null
        }
        // The test flag is checked first, so if both flags are on, the _ab layout wins; the
        // contrast branch and the fallback inflate the same default layout.
        if (MTAccount.getAbTestingInterceptor().interceptor("privacy_policy_ui_test")) {
            return inflater.inflate(R.layout.account_policy_dialog_ab, container, false)
        } else if (MTAccount.getAbTestingInterceptor().interceptor("privacy_policy_ui_contrast")) {
            return inflater.inflate(R.layout.account_policy_dialog, container, false)
        }

        return inflater.inflate(R.layout.account_policy_dialog, container, false)


    }

    override fun getTheme(): Int {
        return R.style.AccountMDDialog_Compat_Alert
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.accountsdk_dialog_animation)
        viewModel?.access(requireActivity())

        val mCurrentOperatorCache = viewModel?.currentOperator

        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val agreeView = view.findViewById<TextView>(R.id.tv_agree)
        // Example: zhMode true, showAccountPolicy false, register true gives the oauth text,
        // because showAccountPolicy is tested before register. Outside zh mode with register
        // false, agreeView keeps the text from the layout.
        if (viewModel?.zhMode == true) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.account_terms_of_use_and_privacy_policy_zh)
            cancelView.setText(R.string.accountsdk_cancel_zh)
            if (viewModel?.showAccountPolicy == false) {
                agreeView.setText(R.string.account_agree_and_oauth_zh)
            } else if (register) {
                agreeView.setText(R.string.account_agree_and_register_zh)
            } else {
                agreeView.setText(R.string.account_agree_and_login_zh)
            }
        } else if (register) {
            agreeView.setText(R.string.account_agree_and_register)
        }

        // The host activity is cast to BaseAccountSdkActivity, so any other host throws here;
        // defaultColor is passed as the fallback for the hyperlink color.
        val defaultColor = ContextCompat.getColor(activity as BaseAccountSdkActivity, R.color.color3F66FF)
        val color = (activity as BaseAccountSdkActivity).getCosmosColor(R.styleable.cosmos_colors_set_color_content_agreement_alerts_hyperlink, defaultColor)
        AccountSdkTipsUtil.initTipsWithOperator(activity as BaseAccountSdkActivity,
            view.findViewById(R.id.tv_content),
            mCurrentOperatorCache, viewModel?.accountPolicyList,
            viewModel?.zhMode == true, viewModel?.showAccountPolicy == true, color)

        // keyback is cleared before dismissing, so onDestroyView does not log these clicks as
        // key_back.
        cancelView.setOnClickListener { viewModel?.clickCancel();keyback = false; dismissAllowingStateLoss() }
        agreeView.setOnClickListener { viewModel?.clickAgree(requireActivity()); keyback = false; dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Any dismissal other than the two buttons, such as the back key, is logged as key_back
        // with the current operator name.
        if (keyback) {
            viewModel?.run {
                AccountAnalytics.userClick(sceneType, screenName, "key_back",
                    false, currentOperator?.staticsOperatorName, ScreenName.PRIVACY)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Outside touches do not dismiss the dialog, so it closes only through the buttons or the
        // back key.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
