/*
 * Builds an FAQ page from a question's string resource id. initialize picks that question's
 * answers, wraps them as FaqBean pairs, stores a new FaqAdapter and returns the page title's
 * string resource id. FaqAdapter inflates one accountsdk_faq_item row per bean and fills it
 * through ViewHolder. faqAdapter exists only after initialize has run, so initialize must be
 * called before the adapter is attached to a RecyclerView.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountSdkFaqViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Assigned only by initialize; reading it before the first call throws
     * UninitializedPropertyAccessException, and each later call replaces it with a new adapter.
     */
    lateinit var faqAdapter: FaqAdapter

    /**
     * faqType is compared against string resource ids, not a separate code, so a caller passes the
     * id of the question text it showed.
     */
    fun initialize(faqType: Int): Int {
        val list = ArrayList<FaqBean>()

        val title = if (faqType == R.string.account_sdk_no_email_verification_code_received) {
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_email_verification_code_answer_1,
                    R.string.account_sdk_faq_email_verification_code_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_email_verification_code_answer_2,
                    R.string.account_sdk_faq_email_verification_code_answer_desc_2
                )
            )
            R.string.account_sdk_faq_email_verification_code_title
        } else if (faqType == R.string.account_sdk_phone_or_email_is_registered) {
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_1,
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_2,
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_2
                )
            )

            R.string.account_sdk_faq_phone_or_email_is_registered_title
        } else if (faqType == R.string.account_sdk_email_is_registered) {
            list.add(
                FaqBean(
                    R.string.account_sdk_forget_account,
                    R.string.account_sdk_faq_email_is_registered_answer_desc_1
                )
            )

            R.string.account_sdk_faq_email_is_registered_title
        } else {
            // Any faqType not matched above, accountsdk_login_forget_password included, ends up
            // here and gets the mobile verification code answers and title.
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_1,
                    R.string.account_sdk_faq_mobile_verification_code_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_2,
                    R.string.account_sdk_faq_mobile_verification_code_answer_desc_2
                )
            )
            // A desc of 0 marks an answer with no description, and onBindViewHolder hides the
            // description view for it.
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_3,
                    0
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_4,
                    0
                )
            )

            R.string.account_sdk_faq_mobile_verification_code_title
        }
        faqAdapter = FaqAdapter(list)

        return title
    }

    class FaqAdapter(
        val list: List<FaqBean>
    ) : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_faq_item, parent, false)
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = list[position]

            // Strings are resolved through the row's own context, so the adapter keeps no Context
            // of its own.
            val context: Context = holder.tvAnswer.context

            // Numbering starts at 1: position 0 shows "1" followed by the account_sdk_comma
            // string, and position 3 shows "4" with the same suffix.
            holder.tvAnswerIndex.text = (position + 1).toString() + context.getString(R.string.account_sdk_comma)
            holder.tvAnswer.setText(bean.answer)

            // Only a positive id is treated as a real resource; 0 means there is no description.
            if (bean.desc > 0) {
                holder.tvAnswerDesc.setText(bean.desc)
                holder.tvAnswerDesc.visibility = View.VISIBLE
            } else {
                // Visibility is set in both branches because rows are recycled, and a row that
                // last showed a description would otherwise keep it visible.
                holder.tvAnswerDesc.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAnswerIndex: TextView
        val tvAnswer: TextView
        val tvAnswerDesc: TextView

        init {
            tvAnswerIndex = itemView.findViewById(R.id.tv_faq_answer_index)
            tvAnswer = itemView.findViewById(R.id.tv_faq_answer)
            tvAnswerDesc = itemView.findViewById(R.id.tv_faq_answer_desc)
        }
    }

    /**
     * answer and desc are string resource ids, not text; desc is 0 when the answer has no
     * description.
     */
    data class FaqBean(val answer: Int, val desc: Int)
}
