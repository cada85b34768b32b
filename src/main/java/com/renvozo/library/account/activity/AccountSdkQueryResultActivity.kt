/*
 * Shows the message and the sign-in method list of a finished query. Both are read from the
 * AccountSdkLoginMethodBean that start() serializes into the intent. A missing bean or response
 * does not close the page: the message stays blank and the list is hidden.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.LoginMethodAdapter
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * Help centre: shows the result of a query, its message and the sign-in methods found.
 */
class AccountSdkQueryResultActivity : BaseAccountSdkActivity() {

    companion object {
        private const val EXTRA_RESULT = "query_result"

        @JvmStatic
        fun start(context: Context, result: AccountSdkLoginMethodBean) {
            val intent = Intent(context, AccountSdkQueryResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT, result)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_query_result_activity)
        val topBar: AccountSdkNewTopBar = findViewById(R.id.account_sdk_new_top_bar)
        val tvMsg: TextView = findViewById(R.id.tv_msg)
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        topBar.setOnBackClickListener { finish() }
        // The chained safe calls turn a missing extra, or a bean without a response, into null
        // instead of a crash.
        val response = (intent.getSerializableExtra(EXTRA_RESULT) as AccountSdkLoginMethodBean?)?.response
        tvMsg.text = response?.msg
        val list = response?.list
        // A null or empty list hides the RecyclerView, so only the message shows. Otherwise the
        // methods go to LoginMethodAdapter with the item layout.
        if (list.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.adapter = LoginMethodAdapter(list, R.layout.account_sdk_login_method_item)
        }
    }
}
