/*
 * Runs the SMS verification-code step of the account login flow. It reads the phone data, scene
 * type, countdown and errors from an AccountSdkSmsViewModel that it shares with its parent
 * fragment or activity. On view creation it binds the phone details and starts a countdown that
 * switches the resend link on and off. A complete code entry is handed to the view model together
 * with keyboard callbacks. While the countdown runs, the back key opens a confirm dialog.
 * Confirming sets a flag so that the back key re-sent to the activity is no longer intercepted.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountVerifyCodeView
import kotlin.jvm.JvmStatic

/**
 * Bundle key under which newInstance(Int) stores its textBtnTitle argument.
 */
private const val TEXT_BTN_TITLE = "text_btn_title"

class NewAccountSdkSmsVerifyFragment :
    BaseBindingAccountFragment<AccountsdkLoginSmsVerifyFragmentBinding>(),
    View.OnClickListener,
    OnKeyDownHandler {

    /**
     * Lazily scoped to the parent fragment when there is one, otherwise to the activity, so
     * sibling steps see the same instance. The first access is in onViewCreated, which is after
     * attach, so requireActivity cannot fail there.
     */
    private val mViewModel: AccountSdkSmsViewModel by lazy {
        ((parentFragment ?: requireActivity()) as ViewModelStoreOwner).run {
            ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java)
        }
    }

    /**
     * Kept so that showLoginBaseDialog can return early while a dialog from an earlier back press
     * is still showing.
     */
    private var accountSdkLoginVerifyDialog: AccountSdkLoginBaseDialog? = null


    /**
     * Set to true once the user confirms leaving, which lets onKeyDown pass later back presses
     * through. It is reset on every view creation.
     */
    var isAskedConfirmDialog = false

    /**
     * Makes sure mShowKeyboard is requested only on the fragment's first resume, not after
     * returning from background.
     */
    private var firstOnResumed = true

    companion object {

        @JvmStatic
        fun newInstance(): NewAccountSdkSmsVerifyFragment {
            return NewAccountSdkSmsVerifyFragment()
        }

        @JvmStatic
        fun newInstance(textBtnTitle: Int): NewAccountSdkSmsVerifyFragment {
            val args = Bundle()
            args.putInt(TEXT_BTN_TITLE, textBtnTitle)
            val fragment = NewAccountSdkSmsVerifyFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_verify_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewModel.viewType = 2

        // A recreated view starts intercepting the back key again.
        isAskedConfirmDialog = false

        dataBinding.sceneType = mViewModel.sceneType

        // Read once from the LiveData's current value and not observed, so both stay null if
        // nothing has been posted yet.
        dataBinding.areaCode = mViewModel.verifyPhoneDataBeanLiveData.value?.phoneCC
        dataBinding.phoneNumber = mViewModel.verifyPhoneDataBeanLiveData.value?.phoneEncode
        // True only when the shared view model is the login subclass.
        dataBinding.setLogin(mViewModel is AccountSdkSmsLoginViewModel)
        mViewModel.adLoginSession?.let {
            // A colour of 0 means none was configured, so the layout's default text colour stays.
            if (it.otherBtnTextColor != 0) {
                dataBinding.tvLoginVoiceCode.setTextColor(it.otherBtnTextColor)
            }
        }

        dataBinding.tvLoginVoiceCode.visibility =
            if (mViewModel.isShowVoiceCode()) View.VISIBLE else View.GONE
        dataBinding.tvLoginVoiceCode.setOnClickListener(this)
        dataBinding.tvRemainTime.setOnClickListener(this)

        observeTimer()
        // The observer divides each emitted value by 1000, so the values are milliseconds; 42000
        // shows as 42.
        mViewModel.startTimer(60)

        dataBinding.accountVerifyCodeView.setOnVerifyCodeCompleteLister(object :
            AccountVerifyCodeView.OnVerifyCodeCompleteLister {
            override fun onComplete(text: String) {
                startVerify(text)
            }
        })

        mViewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
            dataBinding.tvErrorHint.setText(it)
        })

    }

    override fun onResume() {
        // Set before super.onResume() so the base class's resume handling sees the request on that
        // first call.
        if(firstOnResumed){
            mShowKeyboard = true
            firstOnResumed = false
        }
        super.onResume()
    }


    private fun observeTimer() {
        if (mViewModel.sceneType === SceneType.AD_HALF_SCREEN) {
            mViewModel.adLoginSession?.let { adSession ->
                val btnBackgroundColor = adSession.btnBackgroundColor
                if (btnBackgroundColor != 0) {
                    dataBinding.tvRemainTime.setTextColor(btnBackgroundColor)
                }
            }
        }

        mViewModel.countDownTimerLiveData.observe(viewLifecycleOwner, Observer {
            // Non-negative values mean the countdown is still running and the resend link is
            // disabled. A negative value marks the end and enables the link. 999 already shows as
            // 0 seconds because of integer division.
            if (it >= 0) {
                dataBinding.tvRemainTime.text = resources.getString(
                    R.string.accountsdk_count_down_seconds,
                    it / 1000
                )
                dataBinding.tvRemainTime.isClickable = false
            } else {
                //倒计时结束
                dataBinding.tvRemainTime.text =
                    resources.getString(R.string.accountsdk_login_request_again)
                dataBinding.tvRemainTime.isClickable = true

            }
        })
        // Empties the code field whenever the view model signals it, so the user can enter a new
        // code.
        mViewModel.clearVerifyCodeLiveData.observe(viewLifecycleOwner, Observer {
            dataBinding.accountVerifyCodeView.editText.setText("")
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Stops the SMS countdown and clears any partly entered code before asking for a voice
            // code. If the fragment is detached, the request is skipped.
            R.id.tv_login_voice_code -> {
                mViewModel.cancelTimer()
                dataBinding.accountVerifyCodeView.editText.setText("")
                activity?.let {
                    mViewModel.requestVoiceVerifyCode(it as BaseAccountSdkActivity)
                }
            }
            // Only reachable once the countdown has ended, because the observer makes the link
            // unclickable while it is ticking.
            R.id.tv_remain_time -> {
                mViewModel.requestSmsVerifyCode(activity as BaseAccountSdkActivity)
            }
        }
    }

    /**
     * If the host is not a BaseAccountSdkActivity, the safe cast makes this a no-op. A failed
     * network check returns before any verify request is made, and the check is told whether the
     * scene is full screen.
     */
    private fun startVerify(verifyCode: String) {
        (activity as? BaseAccountSdkActivity)?.let { ct ->
            //检测网络配置
            if (!AccountSdkLoginUtil.canNetWording(
                    ct,
                    mViewModel.sceneType === SceneType.FULL_SCREEN
                )
            ) {
                return@let
            }
            mViewModel.startVerify(ct, verifyCode, false, object : AccountSdkCaptchaUtil.OnKeyboardCallback {
                override fun showKeyboard() {
                    this@NewAccountSdkSmsVerifyFragment.showKeyboard(dataBinding.accountVerifyCodeView.editText)
                }

                override fun hideKeyboard() {
                    this@NewAccountSdkSmsVerifyFragment.hideKeyboard(dataBinding.accountVerifyCodeView.editText)
                }
            })

        }
    }

    /**
     * Returning false leaves the key to the activity. That happens for non-back keys, when no
     * countdown is ticking, or after the user has already confirmed leaving. Returning true
     * consumes the back press and shows the dialog instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !mViewModel.isOnTick) {
            return false
        }

        if (isAskedConfirmDialog) {
            return false
        }

        val activity = requireActivity()
        showLoginBaseDialog(activity, event)
        return true
    }


    /**
     * Analytics are recorded only when the screen is SMS_VERIFY. Each button handler logs its
     * element and then clears page, so a later dismiss does not log key_back a second time.
     */
    private fun showLoginBaseDialog(activity: Activity, event: KeyEvent?) {
        val currentDialog = accountSdkLoginVerifyDialog
        if (currentDialog?.isShowing == true) {
            return
        }
        val screenName = mViewModel.screenName
        var page: AccountAccessPage? = null
        if (screenName === ScreenName.SMS_VERIFY) {
            page = AccountAccessPage(mViewModel.sceneType, screenName)
                .currentPage(ScreenName.QUIT_SMS_ALERT)
            AccountAnalytics.accessPage(page)
        }
        accountSdkLoginVerifyDialog = AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(
                activity.resources.getString(R.string.accountsdk_login_dialog_title)
            )
            .setContent(
                activity.resources.getString(R.string.accountsdk_login_verify_dialog_content)
            )
            .setCancel(activity.resources.getString(R.string.accountsdk_back))
            .setSure(
                activity.resources.getString(
                    R.string.accountsdk_login_verify_dialog_cancel
                )
            )
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                    page?.let { AccountAnalytics.userClick(it.elementName("back")) }
                    page = null
                    isAskedConfirmDialog = true
                    mViewModel.statisticBackEvent(activity, event != null)
                    // Because isAskedConfirmDialog is now true, this fragment's onKeyDown lets the
                    // re-sent back key through. When the original event was null, a key-down event
                    // is built for it.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(0, KeyEvent.KEYCODE_BACK))
                }

                override fun onSureClick() {
                    page?.let { AccountAnalytics.userClick(it.elementName("hold")) }
                    page = null
                }

                override fun onOtherClick() {}
            }).create()
        // Logs key_back only if neither button handler has already cleared page.
        accountSdkLoginVerifyDialog?.setOnDismissListener {
            page?.let {
                AccountAnalytics.userClick(
                    it.elementName("key_back")
                )
            }
            page = null
        }
        accountSdkLoginVerifyDialog?.show()
    }

    /**
     * Reports the verification code field as the focused input for the base fragment's keyboard
     * handling.
     */
    override fun getCurrentFocus(): EditText {
        return dataBinding.accountVerifyCodeView.editText
    }

}
