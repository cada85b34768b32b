/*
 * Screen for looking up an account either by phone number plus area code or by account ID, chosen
 * with a toggle button. onCreate seeds the area-code label and wires every listener. Phone queries
 * fill the shared bean and ask the view model for a verification code. ID queries fill the same
 * bean and hand it to AccountSdkInputPhoneActivity. The country picker's result updates the label
 * and the phone input filter.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkLogoffResultActivity : BaseAccountSdkActivity() {
    private lateinit var btnSwitch: Button
    private lateinit var btnQuery: Button
    private lateinit var etPhoneNumber: AccountSdkClearEditText
    private lateinit var tvAreaCode: TextView
    /**
     * Starts in phone mode, matching the visible area-code label and the phone filter applied in
     * onCreate.
     */
    private var queryType = QUERY_BY_PHONE

    /**
     * One bean serves every query, and each query overwrites phoneCC, phoneNum and accountId, so
     * values from the other mode never carry over; from stays 6 for every request from this
     * screen.
     */
    private val accountSdkVerifyPhoneDataBean = AccountSdkVerifyPhoneDataBean().apply {
        from = 6
    }

    /**
     * Lazy, so the ViewModelProvider is created only on the first phone query, after the activity
     * exists.
     */
    private val viewModel : AccountSdkInputPhoneViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_logoff_result_activity)

        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar).setOnBackClickListener {
            finish()
        }

        tvAreaCode = findViewById(R.id.tv_area_code)
        // Priority: a code picked earlier in the picker (held statically), then the stored history
        // user's phone_cc unless it is empty or "0", then DEFAULT_AREA_CODE; if all are absent the
        // label keeps its layout text. Example: phone_cc "86" gives "+86".
        if (!AccountSdkMobilePhoneCodeActivity.userChooseAreaCode.isNullOrEmpty()) {
            tvAreaCode.text = String.format("+%s", AccountSdkMobilePhoneCodeActivity.userChooseAreaCode)
        } else {
            val currentUser = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
            if (currentUser == null || currentUser.phone_cc.isNullOrEmpty() || "0" == currentUser.phone_cc) {
                if (!AccountSdkConfigurationUtil.DEFAULT_AREA_CODE.isNullOrEmpty()) {
                    tvAreaCode.text = String.format("+%s", AccountSdkConfigurationUtil.DEFAULT_AREA_CODE)
                }
            } else {
                tvAreaCode.text = String.format("+%s", currentUser.phone_cc)
            }
        }
        etPhoneNumber = findViewById(R.id.et_phone_number)
        btnQuery = findViewById(R.id.btn_query)
        btnSwitch = findViewById(R.id.btn_switch)
        // Receives the label text exactly as shown, including the "+" prefix.
        AccountSdkLoginUIUtil.addPhoneFilter(
          etPhoneNumber, tvAreaCode.text.toString()
        )

        btnSwitch.setOnClickListener {
            // Any value other than QUERY_BY_ID counts as phone mode, so the first press switches
            // to ID mode. ID mode hides the area code and removes the phone filter; switching back
            // reapplies the filter for the current label.
            when (queryType) {
                QUERY_BY_ID -> {
                    queryType = QUERY_BY_PHONE
                    tvAreaCode.visibility = View.VISIBLE
                    btnSwitch.setText(R.string.accountsdk_account_query_by_id)
                    etPhoneNumber.setHint(R.string.accountsdk_account_input_logoff_phone_number)
                    AccountSdkLoginUIUtil.addPhoneFilter(
                      etPhoneNumber, tvAreaCode.text.toString()
                    )
                }
                else -> {
                    queryType = QUERY_BY_ID
                    tvAreaCode.visibility = View.GONE
                    btnSwitch.setText(R.string.accountsdk_account_query_by_contact_method)
                    etPhoneNumber.setHint(R.string.accountsdk_please_input_account_id)
                    AccountSdkLoginUIUtil.removePhoneFilter(
                      etPhoneNumber
                    )
                }
            }
        }
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only marks the button visually; it stays clickable when empty, which is why the
                // click handler checks for empty input.
                btnQuery.isActivated = !s.isNullOrEmpty()
            }

        })

        tvAreaCode.setOnClickListener {
            // The chosen code returns through onActivityResult under REQ_CODE_COUNTRY_CODE.
            startActivityForResult(
              Intent(
                this,
                AccountSdkMobilePhoneCodeActivity::class.java
              ), REQ_CODE_COUNTRY_CODE
            )
        }

        btnQuery.setOnClickListener {
            val input = etPhoneNumber.text.toString()
            if (TextUtils.isEmpty(input)) {
                // Empty input toasts the current hint, which is the prompt for the active mode.
                toastOnUIThreadCenter(etPhoneNumber.hint.toString())
                return@setOnClickListener
            }
            if (queryType == QUERY_BY_PHONE) {
                //通过手机号
                val areaCodeTemp: String = tvAreaCode.text.toString().replace("+", "")
                // Strips "+" and any leading or trailing characters up to space, so "+ 86" becomes
                // "86".
                val areaCode = areaCodeTemp.trim { it <= ' ' }
                accountSdkVerifyPhoneDataBean.phoneCC = areaCode
                accountSdkVerifyPhoneDataBean.phoneNum = input
                accountSdkVerifyPhoneDataBean.accountId = ""
                viewModel.requestVerifyCode(this, accountSdkVerifyPhoneDataBean, null, -1)
            } else {
                //通过账号
                accountSdkVerifyPhoneDataBean.phoneCC = ""
                accountSdkVerifyPhoneDataBean.phoneNum = ""
                accountSdkVerifyPhoneDataBean.accountId = input
                // ID mode requests no code here; the bean goes out with empty phone fields and the
                // typed ID.
                AccountSdkInputPhoneActivity.start(this@AccountSdkLogoffResultActivity, accountSdkVerifyPhoneDataBean)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (REQ_CODE_COUNTRY_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            //拿到国家代码实体类
            val bean = data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
            bean?.let {
                val code = it.code
                tvAreaCode.text = "+$code"
                // Reapplies the filter for the new code; unlike onCreate, this passes the bare
                // code without "+".
                AccountSdkLoginUIUtil.addPhoneFilter(
                  etPhoneNumber, code
                )
            }
        }
    }

    companion object {
        const val REQ_CODE_COUNTRY_CODE = 1000
        const val QUERY_BY_PHONE = 2
        const val QUERY_BY_ID = 1

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountSdkLogoffResultActivity::class.java)
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
