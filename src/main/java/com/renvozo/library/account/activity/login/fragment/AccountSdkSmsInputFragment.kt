/*
 * Shows a phone-number field and a "get SMS code" button, and validates the number before starting
 * verification. State is shared through two view models scoped to the parent fragment, or to the
 * activity when there is no parent. A text watcher keeps the trimmed number, reports it to the SMS
 * view model and enables or disables the button. On click, the number is validated, the network is
 * checked and the click is logged. Then an agreement tip may run before gotoVerify is called with
 * keyboard callbacks. Keyboard visibility is saved in onPause and restored in onResume.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountCustomPressedTextView
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog

/**
 * @Description 输入手机号发送验证码界面
 */
class AccountSdkSmsInputFragment : AccountSdkBaseFragment() {
    /**
     * Scoped to the parent fragment when there is one, else the activity, so it outlives this
     * fragment; lazy access requires the fragment to be attached.
     */
    private val mViewModel by lazy {
        (parentFragment ?: requireActivity()).let { ViewModelProvider(it).get(AccountSdkSmsViewModel::class.java) }
    }

    /**
     * Uses the same owner as mViewModel, so agreement state is shared with that host rather than
     * kept per fragment.
     */
    private val agreeRuleViewModel by lazy {
        (parentFragment ?: requireActivity()).let {
            ViewModelProvider(it).get(AccountSdkRuleViewModel::class.java)
        }
    }

    /**
     * The cast throws if the host activity is not a BaseAccountSdkActivity, or if the fragment is
     * detached and activity is null.
     */
    private val baseActivity: BaseAccountSdkActivity
        get() = activity as BaseAccountSdkActivity

    /**
     * Never reassigned here, so validation and input filters always use "86".
     */
    private var lastAreaCode = "86"
    /**
     * Written only by the text watcher; the click handler validates this cached value, not the
     * field itself.
     */
    private var lastPhoneNumber = ""
    private lateinit var tvLoginPhone: AccountSdkClearEditText
    private lateinit var btnLoginGetSms: AccountCustomPressedTextView

    /**
     * Built on the first invalid number and reused by later calls.
     */
    private var mAccountSdkLoginPhoneDialog: AccountSdkLoginBaseDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.accountsdk_ad_login_screen_sms_input_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLoginGetSms = view.findViewById(R.id.btn_login_get_sms)
        tvLoginPhone = view.findViewById(R.id.et_login_phone)
        AccountSdkTipsUtil.setEditTextHintTextSize(
            tvLoginPhone,
            getString(R.string.accountsdk_login_phone),
            16
        )
        mViewModel.viewType = 1

        // Registered before the prefill below, so restoring a saved number also runs the watcher
        // and fills lastPhoneNumber and the button state.
        addTextChangeListener()

        // Restores the number kept in the shared view model, so it survives recreation of this
        // view.
        mViewModel.verifyPhoneDataBeanLiveData.value?.let {
            val phoneNumber = it.phoneNum
            if (!phoneNumber.isNullOrEmpty()) {
                tvLoginPhone.setText(it.phoneNum)
            }
        }
        //将光标移动到文字末尾
        tvLoginPhone.setSelection(tvLoginPhone.text?.length ?: 0)

        // Session overrides apply selectively: an empty title or a color of 0 keeps the layout's
        // own value.
        mViewModel.adLoginSession?.let {
            if (it.btnTitle.isNotEmpty()) {
                btnLoginGetSms.text = it.btnTitle
            }
            if (it.btnTextColor != 0) {
                btnLoginGetSms.setTextColor(it.btnTextColor)
            }
            it.btnBackgroundDrawable?.let { drawable ->
                btnLoginGetSms.background = drawable
            }
        }

        btnLoginGetSms.setOnClickListener {
            val baseActivity = baseActivity
            // Checks run in order: number, then network; the analytics event is sent only after
            // both pass.
            if (!isPhoneNumLegal(lastAreaCode, lastPhoneNumber)) {
                return@setOnClickListener
            }
            if (!AccountSdkLoginUtil.canNetWording(baseActivity, true)) {
                return@setOnClickListener
            }
            mViewModel.analyticsGetSmsCode()
            // startGetSms is passed as a callback, so with the agreement layout the request
            // depends on the rule view model calling it.
            if (mViewModel.isShowAgreeLayout()) {
                agreeRuleViewModel.showAgreeTip(baseActivity) {
                    startGetSms(baseActivity)
                }
            } else {
                startGetSms(baseActivity)
            }
        }

        addTextChangeListener()
        initAgreeRuleLayout()
        // Filters are set with the fixed area code, which here is always "86".
        AccountSdkLoginUIUtil.setPhoneFilters(activity as Activity?, lastAreaCode, tvLoginPhone)
    }

    /**
     * The child is added only when it is not already in the container, e.g. after restore;
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private fun initAgreeRuleLayout() {
        if (!mViewModel.isShowAgreeLayout()) {
            return
        }
        var fragmentAgreeRule =
            childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) as AccountAgreeRuleFragment?
        if (fragmentAgreeRule == null) {
            fragmentAgreeRule = AccountAgreeRuleFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, fragmentAgreeRule)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The base fragment gets the phone field as its focus target.
     */
    override fun getCurrentFocus(): EditText {
        return tvLoginPhone
    }

    override fun onPause() {
        super.onPause()
        // Kept in the view model so keyboard state survives the pause.
        mViewModel.showKeyboard = mShowKeyboard
    }

    override fun onResume() {
        // Restored before super.onResume so base handling sees the saved value; focus is requested
        // only when the keyboard was not showing.
        mShowKeyboard = mViewModel.showKeyboard
        if (!mShowKeyboard) {
            tvLoginPhone.requestFocus()
        }
        super.onResume()
    }

    private fun addTextChangeListener() {
        tvLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Reads and trims the field, so whitespace-only input counts as empty and disables
                // the button.
                lastPhoneNumber = tvLoginPhone.text.toString().trim()
                mViewModel.onPhoneChanged(lastAreaCode, lastPhoneNumber)
                btnLoginGetSms.updateUI(lastPhoneNumber.isNotEmpty())
            }
        })
    }

    private fun startGetSms(baseActivity: BaseAccountSdkActivity) {
        // The callbacks let the verification flow show or hide the keyboard on the phone field.
        mViewModel.gotoVerify(baseActivity,
            lastAreaCode,
            lastPhoneNumber,
            object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun showKeyboard() {
                    this@AccountSdkSmsInputFragment.showKeyboard(tvLoginPhone)
                }

                override fun hideKeyboard() {
                    this@AccountSdkSmsInputFragment.hideKeyboard(tvLoginPhone)
                }
            })
    }

    private fun isPhoneNumLegal(areaCode: String, phoneNum: String): Boolean {
        // Full-screen scenes delegate to the shared util; other scenes use the local rules below.
        if (mViewModel.sceneType === SceneType.FULL_SCREEN) {
            return AccountSdkLoginUIUtil.isPhoneNumLegal(baseActivity, areaCode, phoneNum)
        } else {
            if (TextUtils.isEmpty(phoneNum)) {
                baseActivity.toastOnUIThreadCenter(baseActivity.resources.getString(R.string.accountsdk_login_phone_null))
                return false
            }
            // By operator precedence this is (non-empty and "86") or "+86"; other area codes
            // accept any non-empty number.
            if (!TextUtils.isEmpty(areaCode) && "86" == areaCode || "+86" == areaCode) {
                // For "86", "13800000000" passes (11 digits, leading 1), while "12345" fails on
                // length and shows the dialog.
                if (!phoneNum.startsWith("1") || phoneNum.length != 11) {
                    showLoginPhoneDialog(baseActivity)
                    return false
                }
            }
        }
        return true
    }

    /**
     * 当地区码为+86且手机号不合法时，弹出“非法手机号”提示弹窗
     */
    private fun showLoginPhoneDialog(baseActivity: BaseAccountSdkActivity) {
        if (mAccountSdkLoginPhoneDialog == null) {
            val builder: AccountSdkLoginBaseDialog.Builder = AccountSdkLoginBaseDialog.Builder(
                activity
            )
            builder.setTitle(baseActivity.getString(R.string.accountsdk_login_dialog_title)).
            setContent(baseActivity.getString(R.string.accountsdk_login_phone_dialog_content))
                .setCancel(baseActivity.getString(R.string.accountsdk_cancel))
                .setSure(baseActivity.getString(R.string.accountsdk_login_phone_dialog_confirm))
                .setHorizontalButtonLayout(true)
                .setItemClick(
                    object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                        override fun onCancelClick() {}
                        override fun onSureClick() {
                            // Confirming opens the full-screen SMS login with a fresh session;
                            // cancel does nothing.
                            AccountSdkLoginSmsActivity.start(baseActivity,
                                LoginSession(LoginBuilder(UI.FULL_SCREEN)))
                        }

                        override fun onOtherClick() {}
                    })
            mAccountSdkLoginPhoneDialog = builder.create()
        }
        mAccountSdkLoginPhoneDialog?.show()
    }
}
