/*
 * Hosts a half-screen phone-binding flow that swaps one child fragment between an SMS number-input
 * step and a code-verification step. It gets an AccountSdkSmsBindViewModel through its own
 * factory, and that view model's live data drives the swap: a verify-phone bean shows the verify
 * step, and a bind failure returns to input. Back keys, the title-bar close button and its right
 * button first go to the current child; if the child doesn't consume them, a verify step returns
 * to input, and otherwise the fragment leaves in a way chosen by the view model's bindUIMode.
 * Statistics events are sent on first creation, on each exit and whenever the verify step is
 * shown.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.AccountUIClient
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * Receives key events as an OnKeyDownHandler and passes them on to the child shown in
 * fragment_content.
 */
class NormalBindPhoneDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    private lateinit var viewModel: AccountSdkSmsBindViewModel
    private lateinit var titleBar: AccountHalfScreenTitleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sending only when there is no saved state keeps a recreated fragment from sending the
        // open event a second time.
        if (savedInstanceState == null) {
            AccountStatisApi.requestStatics(
                activity,
                SceneType.HALF_SCREEN,
                "12",
                "1",
                "C12A1L1"
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountsdk_login_bind_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because defaultViewModelProviderFactory returns an
        // AccountSdkSmsBindViewModel whenever AccountSdkSmsViewModel is requested.
        viewModel = ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as AccountSdkSmsBindViewModel
        viewModel.sceneType = SceneType.HALF_SCREEN
        requireActivity().let { viewModel.init(it, null) }
        titleBar = view.findViewById(R.id.title_bar)
        // Shared by the view model, the close button and the right button. The current step gets
        // the first chance to handle the click, so on the verify step a click returns to input
        // instead of leaving. The statistics code differs between CANCEL_AND_BIND and the other
        // modes, and goBack(false) marks the exit as not coming from the back key.
        val onClickListener = View.OnClickListener {
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return@OnClickListener
            }
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())

            if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "12",
                    "2",
                    "C12A2L1S3"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "12",
                    "2",
                    "C12A2L1S4"
                )
            }
            goBack(false)
        }

        viewModel.onClickListener = onClickListener
        titleBar.setOnCloseListener(onClickListener)
        titleBar.setOnRightBtnClickListener(onClickListener)

        // Records a page access that depends on the bind mode; modes not listed here record
        // nothing.
        when (viewModel.bindUIMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND -> AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.HALF_SCREEN,
                    ScreenName.SMS_BIND
                )
            )
            BindUIMode.UNBIND_PHONE -> AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.HALF_SCREEN,
                    ScreenName.SMS_UNBIND
                )
            )
            BindUIMode.VERIFY_BIND_PHONE -> AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.HALF_SCREEN,
                    ScreenName.SMS_VERIFY_PHONE
                )
            )
            BindUIMode.CHANGE_PHONE -> AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.HALF_SCREEN,
                    ScreenName.SMS_CHANGE_PHONE
                )
            )
            else -> {}
        }

        // Both observers are tied to the view lifecycle, so no fragment swap is attempted after
        // the view is destroyed.
        viewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner, Observer { accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean? ->
            toggleFragment(
                accountSdkVerifyPhoneDataBean
            )
        })
        viewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer<Int> {
            toggleFragment(
                null
            )
        })

        // Each new view starts on the input step, even when the view is recreated after the verify
        // step was shown.
        toggleFragment(null)
    }

    /**
     * A null bean shows the input step and flags the keyboard to open. A non-null bean shows the
     * verify step, with its phone country code and encoded number placed in the subtitle. In
     * IGNORE_AND_BIND mode the two steps set the title-bar image buttons the opposite way round.
     */
    private fun toggleFragment(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
        var fragment: Fragment
        if (verifyPhoneDataBean == null) {
            viewModel.showKeyboard = true
            fragment = NewAccountSdkSmsInputFragment.newInstance()
            if (viewModel.bindUIMode === BindUIMode.IGNORE_AND_BIND) {
                titleBar.setImageButtonVisibility(View.GONE, View.VISIBLE)
                titleBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }
            val accountSdkUICallback: AccountUIClient? = MTAccount.getAccountUiClient()
            // A dialogBindSubTitle of 0 is treated as no resource, so the subtitle is cleared
            // instead of calling getString with an invalid id.
            if (accountSdkUICallback != null && accountSdkUICallback.dialogBindSubTitle != 0) {
                titleBar.setSubTitle(getString(accountSdkUICallback.dialogBindSubTitle))
            } else {
                titleBar.setSubTitle("")
            }
        } else {
            if (viewModel.bindUIMode === BindUIMode.IGNORE_AND_BIND) {
                titleBar.setImageButtonVisibility(View.VISIBLE, View.GONE)
            }
            titleBar.setSubTitle(getString(
                R.string.accoun_verification_code_sent_via_sms,
                verifyPhoneDataBean.phoneCC,
                verifyPhoneDataBean.phoneEncode
            ))
            fragment =
                NewAccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit)
            AccountStatisApi.requestStatics(
                activity,
                SceneType.HALF_SCREEN,
                "4",
                "1",
                "C12A1L2"
            )
        }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_content, fragment)
        // Allowing state loss lets a live-data update that arrives after state is saved still swap
        // the step without throwing, though that swap may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Returns true for every key. A back key that onBackAction handles stops here; any other key,
     * including non-back keys, sends the exit statistic and leaves with goBack(true).
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackAction(keyCode, event)) {
            return true
        }
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "12",
            "2",
            "C12A2L1S6"
        )
        goBack(true)
        return true
    }

    /**
     * Returns true when the current child consumed the key, or when the current child is the
     * verify step, which is then replaced by the input step. A click passes a null event here.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val f = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (f is OnKeyDownHandler) {
            val consumed = f.onKeyDown(keyCode, event)
            if (consumed) {
                return true
            }
        }

        return if (f is NewAccountSdkSmsVerifyFragment) {
            toggleFragment(null)
            true
        } else {
            false
        }
    }

    private fun goBack(isKeyBack: Boolean) {
        // If the inherited fragmentTransaction is null, the exit does nothing and the fragment
        // stays open.
        val transaction = fragmentTransaction ?: return
        when (viewModel.bindUIMode) {
            // CANCEL_AND_BIND returns to the previous screen when canShowOthers allows it, and
            // cancels binding otherwise, whatever the source of the exit.
            BindUIMode.CANCEL_AND_BIND -> if (transaction.canShowOthers(this)) {
                transaction.goBack()
            } else {
                viewModel.cancelBindPhone(requireActivity(), false)
            }
            // IGNORE_AND_BIND returns to the previous screen only for a back key; a button click
            // always skips binding, and the activity is cast to BaseAccountSdkActivity for that
            // call.
            BindUIMode.IGNORE_AND_BIND -> if (isKeyBack && transaction.canShowOthers(this)) {
                transaction.goBack()
            } else {
                viewModel.skipBindPhone(requireActivity() as BaseAccountSdkActivity)
            }
            else -> finishActivity()
        }
    }

    /**
     * Maps a request for AccountSdkSmsViewModel to a new AccountSdkSmsBindViewModel built on the
     * activity's application. Every other class falls back to the standard
     * AndroidViewModelFactory.
     */
    public override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsBindViewModel(requireActivity().application) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                        .create(modelClass)
                }
            }
        }
    }
}
