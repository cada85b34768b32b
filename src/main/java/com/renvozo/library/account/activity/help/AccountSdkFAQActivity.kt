/*
 * Shows a FAQ screen for one topic. `start` puts an integer FAQ type into the intent, and
 * `onCreate` reads it back and passes it to the view model's `initialize`. The string resource
 * that `initialize` returns becomes the title, and the view model's `faqAdapter` fills the list.
 * The view model is created lazily, on first use inside `onCreate`.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkFaqViewModel
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkFAQActivity : BaseAccountSdkActivity() {

    companion object {
        const val KEY_TYPE = "faq_type"

        @JvmStatic
        fun start(context: Context, faqType: Int) {
            val intent = Intent(context, AccountSdkFAQActivity::class.java)
            intent.putExtra(KEY_TYPE, faqType)
            // A context that is not an activity, such as the application, has no task to launch
            // into, so the new screen is given its own task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private val viewModel: AccountSdkFaqViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkFaqViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq)

        val accountSdkNewTopBar: AccountSdkNewTopBar = findViewById(R.id.account_sdk_new_top_bar)
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val tvFaqTitle: TextView = findViewById(R.id.tv_faq_title)

        accountSdkNewTopBar.setOnBackClickListener {
            finish()
        }

        // If the extra is missing, a string resource id is used as the default type, so types are
        // string resource ids. The help center passes the clicked item's own string id here.
        tvFaqTitle.setText(viewModel.initialize(intent.getIntExtra(KEY_TYPE, R.string.account_sdk_no_mobile_phone_verification_code_received)))
        recyclerView.adapter = viewModel.faqAdapter
    }

}
