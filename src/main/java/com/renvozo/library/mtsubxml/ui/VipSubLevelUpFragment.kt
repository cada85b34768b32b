/*
 * Shows a dialog that offers upgrade levels for one product. openLevelUpFragment stores the
 * levels, product id, config and callback in fields, then shows the dialog, and onViewCreated
 * builds the rows from those fields. If the first level is preferred, a collapsed summary replaces
 * the list, and an expand control appears when there is more than one level. Closing, tapping the
 * summary or picking a row logs a statistics event with the product id, reports an index through
 * MTSubUpLevelCallback.dialogClose, and dismisses.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.MTSubAdapterUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipLevelUpBinding
import com.renvozo.library.mtsubxml.ui.item.VipLevelUpViewHolder
import com.renvozo.library.mtsubxml.ui.product.MTSubCustomItemDecoration
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.widget.UplevelInfoDialog
import java.util.ArrayList

class VipSubLevelUpFragment : BaseVipSubDialogFragment(), View.OnClickListener,
    BaseRecyclerViewAdapter.OnGlobalEventListener {
    /**
     * Also used as the fragment manager tag in show().
     */
    private val TAG = "VipSubLevelUpFragment"
    private var _binding: MtsubVipLevelUpBinding? = null
    /**
     * Throws until onCreateViewWithTheme assigns _binding, so it is only usable while the view
     * exists.
     */
    private val binding get() = _binding!!
    private var mActivity: FragmentActivity? = null

    /**
     * Maps view type to holder class; onViewCreated fills it with the single entry
     * ITEM_TYPE_NORMAL and hands it to the adapter.
     */
    private val mUplevelProductHolderList =
        SparseArray<Class<out BaseViewHolderHandler<out Any>>>()
    private val ITEM_TYPE_NORMAL = 1
    private val mUplevelListAdapter = BaseRecyclerViewAdapter()
    private val mProductListData = ArrayList<BaseRecyclerViewData<out Any>>(8)
    /**
     * Index reported when the dialog is closed rather than a row picked: the last level with
     * preferred == 1, or 0 if none is preferred.
     */
    private var mIndex = 0
    private var mUpLevelCallback: MTSubUpLevelCallback? = null

    /**
     * openLevelUpFragment replaces this; the default stays only if the dialog is shown without
     * that call.
     */
    private var mMTSubWindowConfig: MTSubWindowConfigForServe = MTSubWindowConfigForServe()
    private var mUpLevels: List<ProductListData.UpLevel>? = null
    private var mProductId: String = ""

    /**
     * Must run before the dialog is displayed, because onViewCreated reads the fields set here.
     * Only the theme goes into the arguments bundle; levels, product id and callback live only in
     * fields. It also sets the loading callback and access token on MTSub for the whole process.
     */
    fun openLevelUpFragment(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        upLevels: List<ProductListData.UpLevel>,
        productId: String,
        upLevelCallback: MTSubUpLevelCallback? = null
    ) {
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
        val accessToken = AccountsBaseUtil.getAccessToken()
        MTSub.setUserIdAccessToken(accessToken)
        val bundle = Bundle()
        bundle.putInt("key_theme", config.themePathInt)
        arguments = bundle
        mUpLevelCallback = upLevelCallback
        mActivity = activity
        mMTSubWindowConfig = config
        mUpLevels = upLevels
        mProductId = productId
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = MtsubVipLevelUpBinding.inflate(inflater, container, false).let { mBinding ->
        _binding = mBinding
        mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when detached, so no listeners are set and no rows are built.
        val context = activity ?: return

        dialog?.window?.let {
            it.setBackgroundDrawable(
                ColorDrawable(
                    ResourcesUtils.getResId(
                        context, R.attr.mtsub_color_backgroundMaskOverlay
                    )
                )
            )
        }
        binding.mtsubVipIvVipSubClose.setOnClickListener(this)
        binding.mtsubUplevelOpen.setOnClickListener(this)
        binding.mtsubVipIvVipSubInfo.setOnClickListener(this)
        // The summary row shares the close handling in onClick.
        binding.mtsubItemLayout.setOnClickListener(this)

        mUplevelProductHolderList.put(ITEM_TYPE_NORMAL, VipLevelUpViewHolder::class.java)

        val c = view.context
        val decoration = MTSubCustomItemDecoration(c, 32.dp, 0.dp, 1.dp)
        binding.mtsubUplevelRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.mtsubUplevelRv.addItemDecoration(decoration)
        mUplevelListAdapter.setThemeRes(themeRes)
        mUplevelListAdapter.setHolderMap(mUplevelProductHolderList)
        mUplevelListAdapter.globalEventListener = this
        mUplevelListAdapter.setData(mProductListData)
        // The default state is the expanded list; the loop below switches to the collapsed summary
        // when needed.
        binding.mtsubUplevelRv.visibility = View.VISIBLE
        binding.mtsubItemLayout.visibility = View.GONE
        binding.mtsubUplevelOpen.visibility = View.GONE
        binding.mtsubUplevelLine.visibility = View.GONE

        // Each level becomes one ITEM_TYPE_NORMAL row, in the same order as mUpLevels.
        mUpLevels?.forEachIndexed { index, upLevel ->
            mProductListData.add((BaseRecyclerViewData(upLevel, ITEM_TYPE_NORMAL)))
            // The summary is used only when the preferred level is first. For levels [A,
            // B(preferred)] the list stays expanded, but mIndex still becomes 1.
            if (upLevel.preferred == 1 && index == 0) {
                binding.mtsubVipTvVipSubProductName.text = upLevel.level_name
                binding.mtsubVipTvVipSubProductPrice.text =
                    upLevel.money_symbol + MTSubAdapterUtils.getPaymentAmountYuan(2, upLevel.original_price)
                // Ors in the strike-through flag so the original price shows crossed out next to
                // the actual price.
                binding.mtsubVipTvVipSubProductPrice.paintFlags =
                    binding.mtsubVipTvVipSubProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.mtsubVipTvVipSubProductTotalPrice1.text =
                    MTSubAdapterUtils.getPaymentAmountYuan(2, upLevel.price)
                binding.mtsubVipTvVipSubProductTotalPrice1S.text = upLevel.money_symbol
                binding.mtsubMdScartItemCheckbox.isSelected = true
                binding.mtsubMdScartItemCheckbox.setText(R.string.mtsub_checkMarkBold)
                binding.mtsubUplevelRv.visibility = View.GONE
                binding.mtsubItemLayout.visibility = View.VISIBLE
                binding.mtsubUplevelOpen.visibility = View.VISIBLE
                binding.mtsubUplevelLine.visibility = View.VISIBLE
            }
            // A later preferred level overwrites an earlier one, so mIndex ends at the last
            // preferred index.
            if (upLevel.preferred == 1) {
                mIndex = index
            }
        }
        // With exactly one level there is nothing to expand, so the expand control and divider
        // stay hidden even in summary mode.
        if (mUpLevels?.isNotEmpty() == true && mUpLevels?.size == 1) {
            binding.mtsubUplevelOpen.visibility = View.GONE
            binding.mtsubUplevelLine.visibility = View.GONE
        }

        binding.mtsubUplevelRv.adapter = mUplevelListAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both paths report mIndex, so tapping the collapsed summary counts as choosing the
            // preferred level.
            R.id.mtsub_item_layout, R.id.mtsub_vip__iv_vip_sub_close -> {
                mUpLevelCallback?.dialogClose(mIndex)
                val map = hashMapOf<String, String>()
                map["product_id"] = mProductId
                StatisticsUtils.vipCommonDialogEvent(
                    "vip_upgrade_membership_halfwindow_close", customParams = map
                )
                this.dismiss()
            }

            // Switches to the full list; nothing in this class collapses it again.
            R.id.mtsub_uplevel_open -> {
                binding.mtsubUplevelRv.visibility = View.VISIBLE
                binding.mtsubItemLayout.visibility = View.GONE
                binding.mtsubUplevelOpen.visibility = View.GONE
                binding.mtsubUplevelLine.visibility = View.GONE
            }

            // The info dialog gets the trace id from the config's pointArgs along with the theme
            // and product id.
            R.id.mtsub_vip__iv_vip_sub_info -> {
                UplevelInfoDialog(
                    requireActivity(),
                    mMTSubWindowConfig.themePathInt,
                    mProductId,
                    mMTSubWindowConfig.pointArgs.traceId
                ).show()
            }
        }
    }

    /**
     * Handles events raised by list rows. Only event 1 carrying an UpLevel is acted on, and true
     * is returned for every event.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        when (eventId) {
            1 -> {
                if (data.data is ProductListData.UpLevel) {
                    // Statistics parameters: the product id plus the picked level's name, period,
                    // quantity, original price and price, each as a string.
                    val map = hashMapOf<String, String>()
                    map["product_id"] = mProductId
                    map["level_name"] = (data.data as ProductListData.UpLevel).level_name
                    map["level_period"] =
                        (data.data as ProductListData.UpLevel).level_period.toString()
                    map["level_quantity"] =
                        (data.data as ProductListData.UpLevel).level_quantity.toString()
                    map["original_price"] =
                        (data.data as ProductListData.UpLevel).original_price.toString()
                    map["price"] = (data.data as ProductListData.UpLevel).price.toString()
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_upgrade_membership_level_subitem_click", customParams = map
                    )
                    // Reports the row position rather than mIndex, then dismisses.
                    mUpLevelCallback?.dialogClose(position)
                    this.dismiss()
                }
            }
        }
        return true
    }

    /**
     * Does nothing unless openLevelUpFragment has set mActivity.
     */
    fun showVipSubToastDialog(msg: String) {
        mActivity?.let {
            VipSubToastHelper.showVipSubToastDialog(mMTSubWindowConfig.themePathInt, msg, it)
        }
    }

    /**
     * dialogClose is invoked before the dismiss call in every path that uses it.
     */
    interface MTSubUpLevelCallback {
        fun dialogClose(index: Int)
    }

}
