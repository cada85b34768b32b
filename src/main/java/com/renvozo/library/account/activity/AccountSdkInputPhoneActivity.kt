/*
 * Collects the area code and phone number for a help-centre lookup and asks the view model to send
 * a verification code. start() puts an AccountSdkVerifyPhoneDataBean in the intent, and onCreate
 * reads it back. On each tap the same bean is filled in place and handed to requestVerifyCode with
 * request code 21. A successful result for that request closes this page as well.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * Help centre: asks for the phone bound to the account being looked up and sends it a code; the
 * verify page then runs the query.
 */
class AccountSdkInputPhoneActivity : BaseAccountSdkActivity() {

    companion object {
        private const val EXTRA_DATA = "verify_phone_data"
        private const val REQUEST_VERIFY = 21

        @JvmStatic
        fun start(context: Context, phoneDataBean: AccountSdkVerifyPhoneDataBean) {
            val intent = Intent(context, AccountSdkInputPhoneActivity::class.java)
            intent.putExtra(EXTRA_DATA, phoneDataBean)
            // A context that is not an activity has no task to join, so startActivity needs the
            // new-task flag.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the provider is first asked on the first tap; the model is scoped to this activity.
     */
    private val viewModel: AccountSdkInputPhoneViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the bean there is nothing to fill, so the page closes before any layout is set.
        val bean = intent.getSerializableExtra(EXTRA_DATA) as AccountSdkVerifyPhoneDataBean?
        if (bean == null) {
            finish()
            return
        }
        setContentView(R.layout.accountsdk_input_phone_activity)
        val topBar: AccountSdkNewTopBar = findViewById(R.id.account_sdk_new_top_bar)
        val etAreaCode: EditText = findViewById(R.id.et_area_code)
        val etPhone: EditText = findViewById(R.id.et_phone)
        val btnNext: Button = findViewById(R.id.btn_next)
        topBar.setOnBackClickListener { finish() }
        btnNext.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                toastOnUIThread(R.string.accountsdk_login_phone_empty)
                return@setOnClickListener
            }
            // A leading plus is stripped, so "+86" is stored as "86". Because the same bean is
            // changed on each tap, a later tap overwrites the earlier number.
            bean.phoneCC = etAreaCode.text.toString().trim().removePrefix("+")
            bean.phoneNum = phone
            viewModel.requestVerifyCode(this, bean, null, REQUEST_VERIFY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_VERIFY with RESULT_OK closes the page; a cancelled verification leaves it
        // open for another try.
        if (requestCode == REQUEST_VERIFY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
