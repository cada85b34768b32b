/*
 * Lists a user's valid subscription contracts and opens a per-contract manager screen when a row
 * is tapped. onCreate reads the theme, IDs and a starting contract list from intent extras, wraps
 * each contract as a row for BaseRecyclerViewAdapter and styles the contact-us text in the
 * description. onResume asks MTSub for all valid contracts and rebuilds the rows from the
 * response. contractList and mProductListData stay index-aligned, and onGlobalEventSend relies on
 * that to map an adapter position back to a contract. A tap on the contact-us span is forwarded to
 * the callback held by VipSubMangerActivity.VipSubCallbackHolder.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.core.io.exceptionHandler
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.EnvUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubAllManagerBinding
import com.renvozo.library.mtsubxml.ui.item.ContractItemViewHolder
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class VipSubAllManagerActivity : BaseCompatActivity(),View.OnClickListener,
    CoroutineScope,BaseRecyclerViewAdapter.OnGlobalEventListener {
    /**
     * Every row uses this view type, and it is the key into mProductHolderList.
     */
    private val ITEM_TYPE_NORMAL = 1

    private var appId: Long = 0
    private var vipGroupId: String = ""
    private var traceId: String = ""
    private var managerBgStr: String = ""

    /**
     * Stays null until onCreate inflates it, so views are reached through safe calls.
     */
    private var binding: MtsubVipActivityVipSubAllManagerBinding? = null
    private var themeId: Int = 0

    /**
     * Source contracts; index i here matches row i in mProductListData.
     */
    private val contractList = arrayListOf<GetValidContractData.ListData>()
    private var mProductHolderList = SparseArray<Class<out BaseViewHolderHandler<out Any>>>()
    private var mProductListData = ArrayList<BaseRecyclerViewData<out Any>>(8)
    private var mProductListAdapter = BaseRecyclerViewAdapter()

    /**
     * Coroutines started with this activity as scope use the lifecycle scope's context with
     * exceptionHandler added.
     */
    override val coroutineContext: CoroutineContext
            get() = lifecycleScope.coroutineContext + exceptionHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeId = intent.getIntExtra("themeId",-1)
        // The theme is applied before the layout is inflated so the inflated views resolve its
        // attributes; a missing extra gives -1.
        setTheme(themeId)
        binding = MtsubVipActivityVipSubAllManagerBinding.inflate(layoutInflater)
        binding?.let { setContentView(it.root) }
        // Missing extras fall back to -1 for appId and to empty strings for the others, and these
        // values are later forwarded unchanged to VipSubMangerActivity.
        appId = intent.getLongExtra(APP_ID,-1)
        vipGroupId = intent.getStringExtra(VIP_GROUP_ID) ?: ""
        traceId = intent.getStringExtra(TRACE_ID) ?: ""
        managerBgStr = intent.getStringExtra(MANAGER_BG) ?: ""


        val display = window.windowManager
        val point = Point()
        display.defaultDisplay.getRealSize(point)

        binding?.mtsubVipIvVipSubMamangerTitleGoBack?.setOnClickListener(this)

        contractList.clear()
        // A missing list extra leaves contractList empty rather than null.
        contractList.addAll(intent.getParcelableArrayListExtra("EXTRA_VALID_CONTRACT_LIST") ?: emptyList())
        // The adapter, holder map and recycler are always set up. The description span below is
        // applied only when the intent carried at least one contract.
            // Every row uses ITEM_TYPE_NORMAL, so this one entry maps all rows to
            // ContractItemViewHolder.
            mProductHolderList.put(ITEM_TYPE_NORMAL, ContractItemViewHolder::class.java)
            // Each contract becomes one row of type ITEM_TYPE_NORMAL, in the same order, so row
            // position equals contract index.
            contractList.forEachIndexed { _, listData ->
                val rvData = BaseRecyclerViewData(listData, ITEM_TYPE_NORMAL)
                mProductListData.add(rvData)
            }
            mProductListAdapter.setData(mProductListData)
            mProductListAdapter.setThemeRes(themeId)
            mProductListAdapter.setHolderMap(mProductHolderList)
            mProductListAdapter.globalEventListener = this
            binding?.mtsubVipIvVipSubAllRecycler?.apply {
                // The adapter is handed the recycler before it is set as that recycler's adapter.
                mProductListAdapter.setAttachedRecyclerView(this)
                adapter = mProductListAdapter
                layoutManager = LinearLayoutManager(this@VipSubAllManagerActivity, LinearLayoutManager.VERTICAL, false)
            }
            mProductListAdapter.notifyDataSetChanged()

        if (contractList.isNotEmpty()){
            // Highlight the contact-us text in the description and make it clickable
            binding?.mtsubVipIvVipSubAllDec?.apply {
                val rgkfText = ResourcesUtils.getString(R.string.mtsub_vip__rgkf)
                val charSequenceStr = this.text.toString()
                val spannable = SpannableStringBuilder(charSequenceStr)
                // Finds the contact-us string inside the current description text; for example, a
                // match at index 10 of a 4-character string gives the range 10 to 14 for both
                // spans.
                val rgkfTextStart = charSequenceStr.indexOf(rgkfText)
                val rgkfTextEnd = rgkfTextStart + rgkfText.length
                setSpan(spannable, getToGoogleLinkColorSpan(this.context),
                    rgkfTextStart, rgkfTextEnd)
                setSpan(spannable, getToGoogleLinkClickSpan(this.context),
                    rgkfTextStart, rgkfTextEnd)
                // Without this movement method the TextView does not pass taps to the
                // ClickableSpan.
                movementMethod = ClickMovementMethod()
                text = spannable
            }
        }
    }

    /**
     * Runs every time the screen returns to the foreground, so the contract list is requested
     * again each time, using the account type and ID from EnvUtils.
     */
    override fun onResume() {
        super.onResume()

        //获取用户所有有效合约
        MTSub.getAllValidContractRequest(GetValidContractByGroupReqData(app_id = appId,
            vip_group = vipGroupId,account_type = EnvUtils.getAccountType().toInt(),
            account_id = EnvUtils.getAccountId()),object : MTSub.RequestCallback<GetValidContractData>{
            override fun onCallback(request: GetValidContractData) {
                // Both lists are cleared together and refilled from the response in order, which
                // keeps them index-aligned; the refill changes the same mProductListData object
                // that onCreate passed to setData.
                contractList.clear()
                mProductListData.clear()
                request.data?.let {
                    contractList.addAll(it)
                    contractList.forEachIndexed { _, listData ->
                        val rvData = BaseRecyclerViewData(listData, ITEM_TYPE_NORMAL)
                        mProductListData.add(rvData)
                    }
                    mProductListAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: ErrorData) {

            }
        })
    }

    override fun onClick(v: View?) {
        // The click is ignored while EventUtil reports an event in progress.
        if (EventUtil.isProcessing()) return
        when (v?.id) {
            R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back -> finish()
        }
    }

    /**
     * Created on first use and reused for every later span.
     */
    private var vipAgreementLinkColorSpan: ForegroundColorSpan? = null

    private fun getToGoogleLinkColorSpan(context: Context): ForegroundColorSpan {
        if (vipAgreementLinkColorSpan == null) {
            vipAgreementLinkColorSpan = ForegroundColorSpan(
                ResourcesUtils.getResId(
                    context,
                    R.attr.mtsub_color_contentLink
                )
            )
        }
        // Not null here, because the branch above assigns it whenever it was null.
        return vipAgreementLinkColorSpan!!
    }

    private fun setSpan(
        spannable: SpannableStringBuilder,
        span: CharacterStyle,
        start: Int,
        end: Int
    ) {
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end becomes part of it, but
        // text inserted at its start does not.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    private fun getToGoogleLinkClickSpan(context: Context): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The safe calls make the tap do nothing when no callback is registered or the
                // weak reference has been cleared.
                VipSubMangerActivity.VipSubCallbackHolder.callbackRef?.get()?.contactUsClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Replaces the default link look with the link colour attribute, fake bold text
                // and no underline.
                ds.color =
                    ResourcesUtils.getResId(context, R.attr.mtsub_color_contentLink)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Every adapter event, whatever its eventId, opens VipSubMangerActivity for the contract at
     * position and forwards this screen's extras; position must be a valid index into
     * contractList.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        val contractMangerIntent = Intent(this, VipSubMangerActivity::class.java)
        contractMangerIntent.putExtra(APP_ID, appId)
        contractMangerIntent.putExtra(MANAGER_BG, managerBgStr)
        contractMangerIntent.putExtra("themeId", themeId)
        contractMangerIntent.putExtra(TRACE_ID, traceId)
        contractMangerIntent.putExtra(VIP_GROUP_ID, vipGroupId)
        contractMangerIntent.putExtra("EXTRA_VALID_CONTRACT", contractList[position])
        // The statistics event carries the contract_id as text and the contract's app_id.
        val map = HashMap<String,String>(2)
        map["contract_id"] = contractList[position].contract_id.toString()
        map["app_id"] = contractList[position].app_id
        StatisticsUtils.vipCommonDialogEvent("renewal_managementplan_click", customParams = map)
        startActivity(contractMangerIntent)
        // Returning true reports the event as handled.
        return true
    }

    companion object{
        /**
         * Intent extra keys read in onCreate and written again in onGlobalEventSend for
         * VipSubMangerActivity.
         */
        const val VIP_GROUP_ID = "groupId"
        const val TRACE_ID = "traceId"
        const val APP_ID = "appId"
        const val CONTRACT = "contract"
        const val MANAGER_BG = "managerBg"
    }
}
