/*
 * Hosts an SMS verification screen for a phone number passed in the launching intent. It reads the
 * serialized bean, finishes at once if none came, shows the country code and masked number, stores
 * the bean in the view model, logs a statistics event chosen by the bean's from value and mounts
 * the SMS fragment. Back presses from the top bar and from the hardware key both go to the
 * fragment first and finish the activity only if it does not handle them. A custom default factory
 * makes any request for AccountSdkSmsViewModel on this activity return a PhoneVerifyViewModel.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    companion object {
        /**
         * Extra key under which both start helpers put the bean; intentData reads it back as a
         * Serializable.
         */
        const val EXTRA_NAME_DATA = "verify_data"

        @JvmStatic
        fun start(act: Activity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivity(intent)
        }

        fun startForResult(act: Activity, requestCode: Int, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra(EXTRA_NAME_DATA, accountSdkVerifyPhoneDataBean)
            act.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Lazy, so the provider is queried on first use; the cast only holds because the factory below
     * builds a PhoneVerifyViewModel for this class.
     */
    private val viewModel: PhoneVerifyViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as PhoneVerifyViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)
        // Sends the top bar back button through the same fragment check as the hardware back key,
        // so the fragment can consume it first.
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener {
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return@setOnBackClickListener
            }
            finish()
        }
        // Runs after setContentView because it looks up tv_sub_title and fragment_content in the
        // inflated layout.
        intentData()
    }

    private fun intentData() {
        // A missing extra or a null bean passed to start gives null here, and the screen closes
        // without mounting the fragment.
        val accountSdkVerifyPhoneDataBean = intent.getSerializableExtra(EXTRA_NAME_DATA) as AccountSdkVerifyPhoneDataBean?
        if (accountSdkVerifyPhoneDataBean == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accoun_verification_code_sent_via_sms, accountSdkVerifyPhoneDataBean.phoneCC, accountSdkVerifyPhoneDataBean.phoneEncode)
        // Set before the fragment transaction, so the view model already holds the bean when the
        // fragment is created.
        viewModel.accountSdkVerifyPhoneDataBean = accountSdkVerifyPhoneDataBean
        // from 1 and 0 send different statistics codes; any other value sends no event.
        if (accountSdkVerifyPhoneDataBean.from == 1) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "1", "1", "C1A1L2")
        } else if (accountSdkVerifyPhoneDataBean.from == 0) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "4", "1", "C4A1L2")
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_content, NewAccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit))
                .commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While finishing, the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing) {
            if (!onBackAction(keyCode, event)) {
                finish()
            }
            // Back is always reported as consumed here, whether the fragment handled it or the
            // activity finished.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        // True only when the fragment in the container implements OnKeyDownHandler and its
        // onKeyDown returns true.
        return supportFragmentManager.findFragmentById(R.id.fragment_content) is OnKeyDownHandler && (supportFragmentManager.findFragmentById(R.id.fragment_content) as OnKeyDownHandler).onKeyDown(keyCode, event)
    }

    override fun exitPage(): Int {
        // With no bean stored, or a from value other than 0 or 1, the base class value is
        // returned.
        val dataBean = viewModel.accountSdkVerifyPhoneDataBean ?: return super.exitPage()
        if (dataBean.from == 1) {
            return 1;
        }else if(dataBean.from == 0){
            return 0;
        }
        return super.exitPage()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only AccountSdkSmsViewModel is replaced; any other class is built by the
                // standard AndroidViewModelFactory.
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    return PhoneVerifyViewModel(application) as T;
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass);
            }
        };
    }
}
