/*
 * Lets the user type either an account id or an account name, with a link that switches between
 * the two modes. The typed value goes on to the phone input page in a new
 * AccountSdkVerifyPhoneDataBean. The QuerySession that start() serializes into the intent supplies
 * the title, button text, hints, switch label and verify source, and the page closes without it.
 * queryByName is the only state, and both the display refresh and the submit handler read it.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.QuerySession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * Help centre: asks for the account (by id or by name) whose sign-in or bound methods the user
 * wants to look up, then goes on to the phone that verifies it.
 */
class AccountSdkLoginMethodActivity : BaseAccountSdkActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, querySession: QuerySession) {
            val intent = Intent(context, AccountSdkLoginMethodActivity::class.java)
            querySession.serialize(intent)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * False means the input is an account id; each tap on the switch link flips it.
     */
    private var queryByName = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = QuerySession.deSerialize(intent)
        if (session == null) {
            finish()
            return
        }
        setContentView(R.layout.accountsdk_login_method_activity)
        val topBar: AccountSdkNewTopBar = findViewById(R.id.account_sdk_new_top_bar)
        val etAccount: EditText = findViewById(R.id.et_account)
        val tvSwitch: TextView = findViewById(R.id.tv_switch)
        val btnSubmit: Button = findViewById(R.id.btn_submit)

        topBar.setOnBackClickListener { finish() }
        // Zero means no resource was given, so the title and button text from the layout stay.
        if (session.queryPageTitle != 0) {
            topBar.setTitle(session.queryPageTitle)
        }
        if (session.queryPageBtnTitle != 0) {
            btnSubmit.setText(session.queryPageBtnTitle)
        }
        // A lambda, so the first display and every toggle set the hint and switch label from the
        // same mode.
        val showMode = {
            etAccount.setHint(session.getQueryHint(queryByName))
            tvSwitch.setText(session.getQueryPageSwitchBtnTitle(queryByName))
        }
        showMode()
        tvSwitch.setOnClickListener {
            queryByName = !queryByName
            // Cleared on each switch, because text typed as an id is not a name and the other way
            // round.
            etAccount.setText("")
            showMode()
        }
        btnSubmit.setOnClickListener {
            val input = etAccount.text.toString().trim()
            // The empty-input toast reuses the hint of the current mode as its message.
            if (TextUtils.isEmpty(input)) {
                toastOnUIThread(session.getQueryHint(queryByName))
                return@setOnClickListener
            }
            // Each tap builds a fresh bean, and exactly one of accountName or accountId is set,
            // chosen by the current mode.
            val bean = AccountSdkVerifyPhoneDataBean()
            bean.from = session.getVerifyFrom()
            if (queryByName) {
                bean.accountName = input
            } else {
                bean.accountId = input
            }
            AccountSdkInputPhoneActivity.start(this, bean)
        }
    }
}
