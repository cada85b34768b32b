/*
 * Shows a fixed list of legal and policy documents and opens the chosen one's URL in the in-app
 * web page, using the item's title. initView lays the page out edge to edge, then setupTitleHeader
 * and setupTermsList build the header and the list. TermsItem carries each title and URL into the
 * private TermsAdapter, whose click callback hands the item back to the activity.
 */
package com.renvozo.wearwow.ui.terms

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityTermsOfServiceBinding
import com.renvozo.wearwow.databinding.ItemTermsBinding
import com.renvozo.wearwow.ui.webview.WebViewHelper
import com.renvozo.wearwow.utils.TermsUrlManager

class TermsOfServiceActivity : BaseActivity<ActivityTermsOfServiceBinding>() {
    /**
     * The title is an already resolved string, not a resource id, so both the row and the web page
     * use it as is.
     */
    data class TermsItem(val title: String, val url: String)

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, TermsOfServiceActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityTermsOfServiceBinding {
        return ActivityTermsOfServiceBinding.inflate(inflater)
    }

    override fun initView() {
        // 设置沉浸式状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        // 处理 WindowInsets 为状态栏和底部SafeArea留出空间
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The root is padded by the status bar at the top and the navigation bar at the
            // bottom, so the last rows are not hidden behind the bottom bar; left and right
            // padding are set to zero.
            view.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)
            windowInsets
        }
        binding.root.requestApplyInsets()

        setupTitleHeader()
        setupTermsList()
    }

    private fun setupTitleHeader() {
        binding.titleHeader.setTitle(R.string.terms_of_service)
        binding.titleHeader.setOnBackClickListener {
            finish()
        }
    }

    private fun setupTermsList() {
        val context = this
        // This order is the display order. Only the user agreement and personal information URLs
        // are built with the context, and every URL is read once, when the list is built.
        val termsItems = listOf(
            TermsItem(getString(R.string.terms_item_user_agreement), TermsUrlManager.getWearWowUserAgreementUrl(context)),
            TermsItem(getString(R.string.terms_item_privacy_policy), TermsUrlManager.getPersonalInformationUrl(context)),
            TermsItem(getString(R.string.terms_item_personal_info_collection), TermsUrlManager.getPersonalInfoCollectionUrl()),
            TermsItem(getString(R.string.terms_item_third_party_sharing), TermsUrlManager.getThirdPartySharingUrl()),
            TermsItem(getString(R.string.terms_item_child_privacy), TermsUrlManager.getChildPrivacyPolicyUrl()),
            TermsItem(getString(R.string.terms_item_ai_rule), TermsUrlManager.getAIRuleUrl()),
            TermsItem(getString(R.string.terms_item_account_rule), TermsUrlManager.getAccountRuleUrl()),
            TermsItem(getString(R.string.terms_item_privacy_summary), TermsUrlManager.getPrivacyPolicySummaryUrl()),
            TermsItem(getString(R.string.terms_item_permission_use), TermsUrlManager.getPermissionUseInfoUrl()),
            TermsItem(getString(R.string.terms_item_vip_member_service), TermsUrlManager.getSubscribeMemberServiceUrl()),
            TermsItem(getString(R.string.terms_item_licenses_info), TermsUrlManager.getLicensesInfoUrl())
        )

        // Items whose URL is empty are still shown, but tapping them does nothing.
        val adapter = TermsAdapter(termsItems) { item ->
            if (item.url.isNotEmpty()) {
                WebViewHelper.openH5(this, item.title, item.url)
            }
        }

        binding.rvTermsList.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /**
     * Keeps the list exactly as given and never changes it, so the item count and positions stay
     * fixed for the page's life.
     */
    private class TermsAdapter(
        private val items: List<TermsItem>,
        private val onItemClick: (TermsItem) -> Unit
    ) : RecyclerView.Adapter<TermsAdapter.TermsViewHolder>() {

        /**
         * Declared inner so each holder can call the adapter's onItemClick.
         */
        inner class TermsViewHolder(private val binding: ItemTermsBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(item: TermsItem, isLastItem: Boolean) {
                binding.tvTitle.text = item.title
                binding.divider.visibility = if (isLastItem) View.GONE else View.VISIBLE

                // Set again on every bind, replacing the old listener, so a recycled row always
                // opens the item it now shows.
                binding.root.setOnClickListener {
                    onItemClick(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsViewHolder {
            // attachToParent is false because the RecyclerView adds the row itself.
            val binding = ItemTermsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TermsViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TermsViewHolder, position: Int) {
            val item = items[position]
            // Only the final row hides its divider. With the 11 items above, position 10 equals
            // size - 1 and gets GONE, while positions 0 to 9 stay VISIBLE.
            holder.bind(item, position == items.size - 1)
        }

        override fun getItemCount(): Int = items.size
    }
}
