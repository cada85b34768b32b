/*
 * Shows the step of the login flow where the user types the SMS verification code. It shares an
 * AccountSdkSmsViewModel with its parent fragment or activity, and that model holds the countdown,
 * the ad login session and the verify and resend calls. onViewCreated applies any ad styling,
 * starts the countdown and wires up the input. Once four or more characters are typed,
 * verification starts without a click. While the countdown runs, Back opens a confirmation dialog
 * that reports the user's choice to analytics.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountCustomPressedTextView
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.UpdatableUI

class AccountSdkSmsVerifyFragment : AccountSdkBaseFragment(), View.OnClickListener,
    OnKeyDownHandler {

    /**
     * Kept across view recreations so onCreateView returns the same inflated layout instead of
     * inflating again.
     */
    private var contentView: View? = null
    lateinit var mViewModel: AccountSdkSmsViewModel
    private lateinit var tvLoginTime: TextView
    private lateinit var btnStartVerify: AccountCustomPressedTextView
    private var etInputCode: EditText? = null
    /**
     * Lets the keyboard auto-show only on the first resume, not on every return to this screen.
     */
    private var firstOnResumed = true
    /**
     * Set to true once the user confirms leaving in the dialog, so the next Back passes through.
     * onViewCreated resets it to false.
     */
    internal var isAskedConfirmDialog = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the parent fragment when there is one, otherwise to the activity, so sibling
        // screens see the same timer and session state.
        mViewModel =
            ViewModelProvider(parentFragment ?: requireActivity()).get(
                AccountSdkSmsViewModel::class.java
            )
        if (contentView == null) {
            contentView =
                inflater.inflate(
                    R.layout.accountsdk_ad_login_screen_sms_verify_fragment,
                    container,
                    false
                )
        }
        return contentView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.viewType = 2
        isAskedConfirmDialog = false
        btnStartVerify = view.findViewById(R.id.btn_login_get_sms)
        val tvLoginVoiceCode: TextView = view.findViewById(R.id.tv_login_voice_code)
        tvLoginTime = view.findViewById(R.id.tv_remain_time)

        //广告登录时使用配置的按钮文字、颜色和背景
        mViewModel.adLoginSession?.also {
            // An empty title or a zero colour means the ad session configured nothing, so the
            // layout defaults stay.
            if (it.btnTitle.isNotEmpty()) {
                btnStartVerify.text = it.btnTitle
            }
            if (it.btnTextColor != 0) {
                btnStartVerify.setTextColor(it.btnTextColor)
            }
            if (it.otherBtnTextColor != 0) {
                tvLoginVoiceCode.setTextColor(it.otherBtnTextColor)
            }
            val btnBackgroundDrawable = it.btnBackgroundDrawable
            if (btnBackgroundDrawable != null) {
                btnStartVerify.background = btnBackgroundDrawable
            }
        }

        // Starts in the same state that afterTextChanged sets when fewer than four characters are
        // entered.
        btnStartVerify.updateUI(false)
        tvLoginVoiceCode.visibility =
            if (mViewModel.isShowVoiceCode()) View.VISIBLE else View.GONE
        tvLoginVoiceCode.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)
        observeTimer()
        // The observer registered just above renders each tick, so it must be in place before the
        // timer starts.
        mViewModel.startTimer(60L)
        initInputCode(view)
        // getInt yields 0 when the key is absent, so only a real string resource replaces the
        // title. Because this runs after the ad styling, it also overrides an ad btnTitle.
        arguments?.getInt(TEXT_BTN_TITLE)?.let {
            if (it != 0) {
                btnStartVerify.text = this.getString(it)
            }
        }
        btnStartVerify.setOnClickListener(this)
        // Empty error strings are ignored. Any other value goes to the view model's error handling
        // along with the hosting activity.
        mViewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                mViewModel.loginErrorAction(requireActivity() as BaseAccountSdkActivity, it)
            }
        })
    }

    override fun onResume() {
        if (firstOnResumed) {
            // Set before super.onResume() runs, so the base fragment sees the flag during this
            // resume.
            mShowKeyboard = true
            firstOnResumed = false
        }

        super.onResume()
    }

    private fun observeTimer() {
        //广告半屏时倒计时文字使用按钮的背景色
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            // A missing session or a zero colour leaves the countdown text in its layout colour.
            val btnBackgroundColor = mViewModel.adLoginSession?.btnBackgroundColor ?: 0
            if (btnBackgroundColor != 0) {
                tvLoginTime.setTextColor(btnBackgroundColor)
            }
        }
        mViewModel.countDownTimerLiveData.observe(viewLifecycleOwner, Observer {
            // Non-negative values are milliseconds left, shown as whole seconds, so 59000 displays
            // 59. A negative value means the countdown ended, and only then does the text become
            // clickable for a resend.
            if (it >= 0) {
                tvLoginTime.text =
                    resources.getString(R.string.accountsdk_count_down_seconds, it / 1000)
                tvLoginTime.isClickable = false
            } else {
                tvLoginTime.text = resources.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        })
        // Clears the input whenever the view model signals it, for example after a failed attempt.
        mViewModel.clearVerifyCodeLiveData.observe(viewLifecycleOwner, Observer {
            etInputCode?.setText("")
        })
    }

    private fun initInputCode(view: View) {
        // Because contentView is reused, this can run again on the same EditText. Only the first
        // call adds the hint and the TextWatcher, which avoids stacking duplicate listeners. Later
        // calls just refresh the reference.
        val isInitTriggered = this.etInputCode == null
        val inputCode = view.findViewById<View>(R.id.et_input_code) as EditText
        this.etInputCode = inputCode
        if (!isInitTriggered) {
            return
        }
        val defaultSize = 16
        AccountSdkTipsUtil.setEditTextHintTextSize(
            inputCode,
            getString(R.string.accountsdk_login_verify),
            defaultSize
        )
        etInputCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Each edit that leaves four or more characters calls startVerify(false), so typing a
            // fifth character submits again.
            override fun afterTextChanged(s: Editable) {
                (btnStartVerify as UpdatableUI).updateUI(s.length >= 4)
                if (s.length >= 4) {
                    startVerify(false)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The same verify path as auto-submit, but flagged as started by a click.
            R.id.btn_login_get_sms -> startVerify(true)
            R.id.tv_login_voice_code -> {
                // Switching to a voice code stops the SMS countdown and clears any partial code
                // before the voice request is sent.
                mViewModel.cancelTimer()
                etInputCode?.setText("")
                activity?.let {
                    mViewModel.requestVoiceVerifyCode(it as BaseAccountSdkActivity)
                }
            }
            R.id.tv_remain_time -> {
                // Reachable only after the countdown ends, because the observer disables clicks
                // while it is running.
                mViewModel.requestSmsVerifyCode(activity as BaseAccountSdkActivity)
            }
            else -> {
            }
        }
    }

    private fun startVerify(isTriggeredByClick: Boolean) {
        // Returns quietly if the fragment is detached or the network check fails.
        val activity = activity as BaseAccountSdkActivity? ?: return
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) {
            return
        }
        val verifyCode = etInputCode?.text!!.toString()
        mViewModel.startVerify(
            activity,
            verifyCode,
            isTriggeredByClick,
            object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun showKeyboard() {
                    this@AccountSdkSmsVerifyFragment.showKeyboard(etInputCode)
                }

                override fun hideKeyboard() {
                    this@AccountSdkSmsVerifyFragment.hideKeyboard(etInputCode)
                }
            })
    }

    /**
     * Returns true to consume Back only while the countdown is running and the user has not yet
     * confirmed leaving. Otherwise it returns false so normal back handling continues.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false
        }

        if (!mViewModel.isOnTick || isAskedConfirmDialog) {
            return false
        }

        showLoginBaseDialog(requireActivity(), event)
        return true
    }

    private fun showLoginBaseDialog(currentActivity: Activity, event: KeyEvent?) {
        // Non-null only on the SMS_VERIFY screen. Each handler reports once and then clears it, so
        // a later dismiss reports nothing more.
        var from: AccountAccessPage? = null
        val screenName = mViewModel.screenName
        if (screenName == ScreenName.SMS_VERIFY) {
            from = AccountAccessPage(
                mViewModel.sceneType, screenName
            )
                .currentPage(ScreenName.QUIT_SMS_ALERT)
            AccountAnalytics.accessPage(from)
        }
        val builder = AccountSdkLoginBaseDialog.Builder(currentActivity)
            .setCancelableOnTouch(false)
            .setTitle(currentActivity.resources.getString(R.string.accountsdk_login_dialog_title))
            .setContent(currentActivity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
            .setCancel(currentActivity.resources.getString(R.string.accountsdk_back))
            .setSure(currentActivity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                    from?.also { AccountAnalytics.userClick(it.elementName("back")) }
                    isAskedConfirmDialog = true
                    val hasEvent = event != null
                    mViewModel.statisticBackEvent(currentActivity, hasEvent)
                    // Replays Back to the activity with isAskedConfirmDialog already true, so this
                    // fragment's onKeyDown lets it through if the activity routes it here. When
                    // the original event is null, an ACTION_DOWN Back event is built instead.
                    currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(0, KeyEvent.KEYCODE_BACK))
                    from = null
                }

                override fun onSureClick() {
                    // The user chose to stay, so the dialog only logs the choice and the countdown
                    // keeps running.
                    from?.also { AccountAnalytics.userClick(it.elementName("hold")) }
                    from = null
                }

                override fun onOtherClick() {}
            })

        val dialog = builder.create()
        // Reports key_back only when the dialog closes without a button having already reported
        // and cleared the page.
        dialog.setOnDismissListener {
            from?.also { AccountAnalytics.userClick(it.elementName("key_back")) }
            from = null
        }
        dialog.show()
    }

    override fun getCurrentFocus(): EditText {
        // Throws if called before initInputCode has set the field.
        return etInputCode!!
    }

    companion object {

        private const val TEXT_BTN_TITLE = "text_btn_title"

        @JvmStatic
        fun newInstance(): AccountSdkSmsVerifyFragment {
            return AccountSdkSmsVerifyFragment()
        }

        /**
         * Passing 0 behaves like the no-argument factory, because onViewCreated ignores a zero
         * title.
         */
        @JvmStatic
        fun newInstance(@StringRes btnTitleRes: Int): AccountSdkSmsVerifyFragment {
            return AccountSdkSmsVerifyFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TEXT_BTN_TITLE, btnTitleRes)
                arguments = bundle
            }
        }
    }
}
