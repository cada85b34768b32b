/*
 * Builds the help center's two lists of question entries, quick tools and FAQs. Each list holds
 * string resource ids and is shown by its own QuickToolAdapter with a different row layout.
 * initialize sorts the ids into the two lists from the app configuration, the opening page code
 * and feedback support. ViewHolder binds one id per row and reports taps to onItemCLickListener,
 * which must be assigned before any row is tapped.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.open.MTAccount

class AccountSdkHelpCenterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both adapters are created together by initialize and must not be read before it runs.
     */
    lateinit var quickToolAdapter: QuickToolAdapter
    lateinit var faqAdapter: QuickToolAdapter
    /**
     * Read only inside the click handlers, so an unassigned listener throws when a row is tapped,
     * not when it is bound.
     */
    lateinit var onItemCLickListener: OnItemClickListener

    fun initialize(from: Int) {
        val quickToolList = ArrayList<Int>()
        val faqList = ArrayList<Int>()
        // In this configuration there are no query tools and the opening page is ignored; the
        // quick tool list can only receive the feedback entry below.
        if (InternalAccountConfig.isStariiApp()) {
            faqList.add(R.string.account_sdk_no_email_verification_code_received)
            faqList.add(R.string.accountsdk_login_forget_password)
            faqList.add(R.string.account_sdk_email_is_registered)
        } else {
            quickToolList.add(R.string.accountsdk_query_login_method)
            quickToolList.add(R.string.accountsdk_query_bind_method)
            // Which questions become quick tools depends on the page the help center was opened from
            when (from) {
                2, 3 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
                4, 6 -> {
                    quickToolList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
                5, 7 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    quickToolList.add(R.string.accountsdk_login_forget_password)
                }
                // With from = 4, the quick tools are login method, bind method and no phone code,
                // and the FAQs, numbered 1 to 4, are no email code, forget password, logout
                // results and phone or email registered. A from outside 2 to 8 puts none of these
                // three questions in either list.
                8 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    quickToolList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
            }
            faqList.add(R.string.account_sdk_query_logout_results)
            faqList.add(R.string.account_sdk_phone_or_email_is_registered)
        }
        // Appended last in every configuration, so when supported it is always the final quick
        // tool.
        if (MTAccount.isSupportFeedback()) {
            quickToolList.add(R.string.accountsdk_query_feedback)
        }

        // One adapter class serves both lists; the layout id alone decides whether rows get an
        // icon, and that is how ViewHolder later tells them apart.
        faqAdapter = QuickToolAdapter(faqList, R.layout.accountsdk_help_center_faq_item)
        quickToolAdapter = QuickToolAdapter(quickToolList, R.layout.accountsdk_help_center_quick_tool_item)
    }

    /**
     * Declared inner so its click handlers can reach the enclosing view model's
     * onItemCLickListener.
     */
    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val ivIcon: ImageView?
        private val tvTitle: TextView
        private val tvIndex: TextView?

        init {
            // findViewById returns null when the inflated layout has no view with that id, and
            // bindView uses a null ivIcon to choose the FAQ binding.
            ivIcon = itemView.findViewById(R.id.iv_icon)
            tvTitle = itemView.findViewById(R.id.tv_question)
            tvIndex = itemView.findViewById(R.id.tv_question_index)
        }

        fun bindView(context: Context, @StringRes stringId: Int, position: Int) {
            // FAQ items have no icon: show an index and make the whole row clickable
            if (ivIcon == null) {
                tvIndex?.text = (position + 1).toString() + context.getString(R.string.account_sdk_comma)

                tvTitle.text = context.getString(stringId)

                itemView.setOnClickListener {
                    onItemCLickListener.onItemClick(stringId)
                }
                return
            }

            tvTitle.setText(stringId)

            // Only these six ids get an image; any other id leaves the icon unchanged, so a
            // recycled row would keep its old image.
            if (stringId == R.string.accountsdk_login_forget_password) {
                ivIcon.setImageResource(R.drawable.accountsdk_login_forget_password)
            } else if (stringId == R.string.accountsdk_query_login_method) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_login_method)
            } else if (stringId == R.string.accountsdk_query_bind_method) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_bind_method)
            } else if (stringId == R.string.account_sdk_no_email_verification_code_received) {
                ivIcon.setImageResource(R.drawable.account_sdk_no_email_verification_code_received)
            } else if (stringId == R.string.account_sdk_no_mobile_phone_verification_code_received) {
                ivIcon.setImageResource(R.drawable.account_sdk_no_mobile_phone_verification_code_received)
            } else if (stringId == R.string.accountsdk_query_feedback) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_feedback)
            }

            // Quick tool rows respond only to taps on the icon and title, not the whole row, and
            // both report the same string id.
            ivIcon.setOnClickListener {
                onItemCLickListener.onItemClick(stringId)
            }

            tvTitle.setOnClickListener {
                onItemCLickListener.onItemClick(stringId)
            }
        }
    }


    inner class QuickToolAdapter(
        val list: List<Int>,
        val layoutId: Int
    ) : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(holder.itemView.context, list[position], position)
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }


    /**
     * Receives the tapped entry's string resource id, the same id that initialize put in the
     * lists.
     */
    interface OnItemClickListener {
        fun onItemClick(@StringRes stringId: Int)
    }
}
