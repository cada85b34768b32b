/*
 * Shows the screen where the user types a phone number and picks a country code before asking for
 * an SMS verification code. onViewCreated chooses the initial area code from several sources,
 * wires the click and text listeners, and adds child fragments for the agreement and third-party
 * login areas. State lives in AccountSdkSmsViewModel, which is shared with the parent fragment or
 * activity; the keyboard flag is saved there in onPause and read back in onResume. Tapping "get
 * SMS" validates the number, checks the network, may show an agreement prompt, and then starts
 * verification. A picked country code comes back through onActivityResult.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText

/**
 * 发送短信验证码输入手机号画面
 *
 */
class NewAccountSdkSmsInputFragment : BaseBindingAccountFragment<AccountsdkLoginSmsInputFragmentBinding>(),
    View.OnClickListener {

    companion object {

        /**
         * onActivityResult handles only results that carry this request code; results with any
         * other code are ignored.
         */
        const val REQ_CODE_COUNTRY_CODE = 17

        @JvmStatic
        fun newInstance(): NewAccountSdkSmsInputFragment {
            return NewAccountSdkSmsInputFragment()
        }
    }

    /**
     * Scoped to the parent fragment when there is one, otherwise to the activity, so sibling
     * screens in the same host share one instance with its phoneExtra, sceneType and keyboard
     * state.
     */
    private val mViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity())[AccountSdkSmsViewModel::class.java]
    }

    /**
     * The unchecked cast throws if the fragment is detached or the host is not a
     * BaseAccountSdkActivity, so read it only while attached.
     */
    private val baseActivity: BaseAccountSdkActivity
        get() = activity as BaseAccountSdkActivity

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_input_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccountSdkTipsUtil.setEditTextHintTextSize(
            dataBinding.etLoginPhone,
            getString(R.string.accountsdk_login_phone),
            16
        )
        mViewModel.viewType = 1
        // Area code precedence: when phoneExtra has a phone number, only its area code is used.
        // Otherwise the order is user-chosen code, then history login, then configured default,
        // then phoneExtra's area code. A "+" is added when missing, so "86" becomes "+86" and "+1"
        // stays "+1".
        if (!mViewModel.phoneExtra?.phoneNumber.isNullOrEmpty()) {
            if (!mViewModel.phoneExtra?.areaCode.isNullOrEmpty()) {
                if (mViewModel.phoneExtra?.areaCode?.startsWith("+") == true) {
                    dataBinding.tvLoginAreacode.text = mViewModel.phoneExtra?.areaCode
                } else {
                    dataBinding.tvLoginAreacode.text = String.format("+%s", mViewModel.phoneExtra?.areaCode!!)
                }
            }
        } else {
            if (!AccountSdkMobilePhoneCodeActivity.userChooseAreaCode.isNullOrEmpty()) {
                dataBinding.tvLoginAreacode.text =
                    String.format("+%s", AccountSdkMobilePhoneCodeActivity.userChooseAreaCode)
            } else {
                // 获取本地历史登录的手机区号信息
                val userLocalAttrs = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
                // A stored phone_cc of "0" is treated like an empty value and falls through to the
                // default area code.
                if (userLocalAttrs != null && !userLocalAttrs.phone_cc.isNullOrEmpty() && userLocalAttrs.phone_cc != "0") {
                    dataBinding.tvLoginAreacode.text = String.format("+%s", userLocalAttrs.phone_cc)
                } else {
                    // 默认区号
                    if (!AccountSdkConfigurationUtil.DEFAULT_AREA_CODE.isNullOrEmpty()) {
                        dataBinding.tvLoginAreacode.text =
                            String.format("+%s", AccountSdkConfigurationUtil.DEFAULT_AREA_CODE)
                    } else {
                        if (!mViewModel.phoneExtra?.areaCode.isNullOrEmpty()) {
                            if (mViewModel.phoneExtra?.areaCode?.startsWith("+") == true) {
                                dataBinding.tvLoginAreacode.text = mViewModel.phoneExtra?.areaCode
                            } else {
                                dataBinding.tvLoginAreacode.text =
                                    String.format("+%s", mViewModel.phoneExtra?.areaCode!!)
                            }
                        }
                    }
                }
            }
        }
        // Runs after the precedence chain above, so a non-empty phoneCC here overrides it. It also
        // restores the typed number.
        mViewModel.verifyPhoneDataBeanLiveData.value?.run {
            if (!phoneCC.isNullOrEmpty()) {
                if (phoneCC.startsWith("+")) {
                    dataBinding.tvLoginAreacode.text = phoneCC
                } else {
                    dataBinding.tvLoginAreacode.text = String.format("+%s", phoneCC)
                }
            }
            if (!phoneNum.isNullOrEmpty()) {
                // setText runs before the text listener is attached below, so it does not trigger
                // setButtonEnable on its own.
                dataBinding.etLoginPhone.setText(phoneNum)
            }
        }
        dataBinding.apply {
            tvLoginByPassword.setOnClickListener(this@NewAccountSdkSmsInputFragment)
            tvLoginAreacode.setOnClickListener(this@NewAccountSdkSmsInputFragment)
            btnLoginGetSms.setOnClickListener(this@NewAccountSdkSmsInputFragment)
            etLoginPhone.addTextChangedListener(object : AccountSdkClearEditText.AfterTextChangedListener() {
                override fun afterTextChanged(s: Editable) {
                    setButtonEnable()
                }
            })
            // Explicit call so the button reflects any number restored above, because no text
            // change event fired for it.
            setButtonEnable()
            initAgreeRuleLayout()
            setSceneType(mViewModel.sceneType)
            mViewModel.initView(baseActivity, dataBinding)

            etLoginPhone.apply {
                // Places the cursor after any restored digits; the length is 0 when the text is
                // null.
                setSelection(etLoginPhone.text?.length ?: 0)
            }
            // The "+86" fallback applies only when the label text is null. Otherwise the "+" is
            // stripped, e.g. "+852" becomes "852", before the phone input filters are chosen.
            val areaCode = (tvLoginAreacode.text?.toString() ?: "+86").replace(
                "+",
                ""
            ).trim()
            AccountSdkLoginUIUtil.setPhoneFilters(activity, areaCode, etLoginPhone)

            // Sets the phone field's left padding to the label's current width so typed digits
            // start after the area code label. The comparison skips setPadding when the width is
            // unchanged, which avoids triggering another layout for nothing.
            tvLoginAreacode.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
                if (etLoginPhone.paddingLeft != right - left) {
                    etLoginPhone.setPadding(
                        right - left,
                        etLoginPhone.paddingTop,
                        etLoginPhone.paddingRight,
                        etLoginPhone.paddingBottom
                    )
                }
            }
            btnLoginByPassword.setOnClickListener(this@NewAccountSdkSmsInputFragment)
            tvPhoneUnavailable1.setOnClickListener(this@NewAccountSdkSmsInputFragment)
            ivArrow.setOnClickListener(this@NewAccountSdkSmsInputFragment)
        }
    }

    private val agreeRuleViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity())[AccountSdkRuleViewModel::class.java]
    }

    /**
     * Each child fragment is added only if its container is still empty, so recreating the view
     * does not stack duplicates. commitAllowingStateLoss lets the transaction go through even
     * after state has been saved.
     */
    private fun initAgreeRuleLayout() {
        // 处理协议
        if (mViewModel.isShowAgreeLayout() && childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        }

        // 第三方登录
        if (mViewModel.isShowThirdPartyLogin() && childFragmentManager.findFragmentById(R.id.fly_platform_login) == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fly_platform_login,
                    AccountPlatformExpandableFragment.newInstance(mViewModel.loginSession!!)
                )
                .commitAllowingStateLoss()
        }

    }

    /**
     * mShowKeyboard comes from the base fragment. It is copied into the shared view model so it
     * survives this fragment being paused or recreated.
     */
    override fun onPause() {
        super.onPause()
        // 记录键盘状态
        mViewModel.showKeyboard = mShowKeyboard
    }

    /**
     * The flag is restored before super.onResume. Focus is requested on the phone field only when
     * the saved flag is false.
     */
    override fun onResume() {
        mShowKeyboard = mViewModel.showKeyboard
        if (!mShowKeyboard) {
            dataBinding.etLoginPhone.requestFocus()
        }
        super.onResume()
        // Re-applied on every resume so an area code picked in another screen, and written in
        // onActivityResult before this runs, updates the input filters.
        AccountSdkLoginUIUtil.setPhoneFilters(activity, dataBinding.tvLoginAreacode.text.toString(), dataBinding.etLoginPhone)
    }

    override fun onClick(view: View) {
        val id: Int = view.id
        val context = baseActivity
        when (id) {
            R.id.tv_login_areacode -> {
                mViewModel.getAreaCode(context, this)
            }

            // Order matters: an illegal number or no network returns before the analytics event
            // fires. When the agreement layout is shown, SMS sending is deferred to the agreement
            // prompt's callback.
            R.id.btn_login_get_sms -> {
                val areaCode =
                    (dataBinding.tvLoginAreacode.text?.toString()
                        ?: "+86").replace("+", "").trim()
                val phoneNumber = dataBinding.etLoginPhone.text.toString().trim()
                if (!AccountSdkLoginUIUtil.isPhoneNumLegal(context, areaCode, phoneNumber)) {
                    return
                }
                // 检测是否能上网
                if (!AccountSdkLoginUtil.canNetWording(context, mViewModel.sceneType == SceneType.FULL_SCREEN)) {
                    return
                }
                mViewModel.analyticsGetSmsCode()
                if (mViewModel.isShowAgreeLayout()) {
                    agreeRuleViewModel.showAgreeTip(context) {
                        startGetSms(context)
                    }
                } else {
                    startGetSms(context)
                }
            }

            R.id.tv_login_by_password, R.id.btn_login_by_password -> {
                // With no login session the click does nothing.
                AccountSdkLoginRouter.phonePasswordLogin(view.context, mViewModel.loginSession ?: return)
            }

            R.id.tv_phone_unavailable1, R.id.iv_arrow -> {
                AccountSdkH5Router.startPhoneUnavailable(view.context)
            }

            else -> {}
        }
    }

    /**
     * Re-reads the area code and number instead of taking them from onClick, because it may run
     * later from the agreement callback. The keyboard callbacks let the verification flow hide and
     * show the keyboard on the phone field.
     */
    private fun startGetSms(context: BaseAccountSdkActivity) {
        val areaCode =
            (dataBinding.tvLoginAreacode.text?.toString() ?: "+86").replace(
                "+",
                ""
            ).trim()
        val phoneNumber = dataBinding.etLoginPhone.text.toString().trim()

        // 去校验
        mViewModel.gotoVerify(context, areaCode, phoneNumber, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
            override fun hideKeyboard() {
                this@NewAccountSdkSmsInputFragment.hideKeyboard(dataBinding.etLoginPhone)
            }

            override fun showKeyboard() {
                this@NewAccountSdkSmsInputFragment.showKeyboard(dataBinding.etLoginPhone)
            }
        })
    }

    /**
     * Enables the button only when both trimmed values are non-empty; for example, an input of "
     * " trims to empty and leaves it disabled. Every call also reports the current pair to the
     * view model.
     */
    private fun setButtonEnable() {
        val areaCode =
            (dataBinding.tvLoginAreacode.text?.toString() ?: "+86").replace(
                "+",
                ""
            ).trim()
        val pnoneNumber = dataBinding.etLoginPhone.text.toString().trim()
        mViewModel.onPhoneChanged(areaCode, pnoneNumber)
        AccountSdkLoginUIUtil.setButtonState(
            (areaCode.isNotEmpty() && pnoneNumber.isNotEmpty()),
            dataBinding.btnLoginGetSms
        )
    }

    /**
     * On RESULT_OK the bean's code is stored without a "+" and shown with one, e.g. "44" becomes
     * "+44". A cancelled pick with no data is only logged, and the label keeps its old value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.d("onActivityResult : $requestCode , $resultCode")
        if (requestCode == REQ_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mobileCodeBean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.d("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                if (mobileCodeBean != null) {
                    // Throws if the returned bean has a null code.
                    val areaCode = mobileCodeBean.code!!
                    // Unlike setButtonEnable, this passes the phone text untrimmed, and changing
                    // the label here does not re-run setButtonEnable.
                    mViewModel.onPhoneChanged(areaCode, dataBinding.etLoginPhone.text.toString())
                    dataBinding.tvLoginAreacode.text = String.format("+%s", areaCode)
                }
            } else if (data == null) {
                AccountSdkLog.w("onActivityResult -> data is null ")
            }
        }
    }

    /**
     * Overrides the base fragment's hook so the phone field is always reported as the focused
     * input.
     */
    override fun getCurrentFocus(): EditText {
        return dataBinding.etLoginPhone
    }
}
