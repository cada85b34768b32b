/*
 * Shows a dialog that lists recharge products, lets the user pick one and starts payment for it. A
 * caller first invokes openRechargeMYFragment, which stores the config, ids and callbacks in
 * fields and requests the product list. The fragment shows itself only when that list is
 * non-empty. onViewCreated then builds the list with a layout and row holder chosen by channel,
 * fills the statistics maps, reports exposure and requests the balance. Row taps come back through
 * onGlobalEventSend, which records the chosen product and refreshes the submit and protocol text.
 * The submit button hands that product to toPay, and results go to both optional callback
 * interfaces.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.api.ext.extraExplain
import com.renvozo.library.mtsubxml.api.ext.linkWords
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubMyRechargeBinding
import com.renvozo.library.mtsubxml.ui.item.MYIABRechargeItemViewHolder
import com.renvozo.library.mtsubxml.ui.item.MYRechargeItemViewHolder
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import java.util.concurrent.ConcurrentHashMap

class MYRechargeFragment : BaseVipSubDialogFragment(), View.OnClickListener,
    BaseRecyclerViewAdapter.OnGlobalEventListener {

    private val TAG = "MYRechargeFragment"

    /**
     * Maps each adapter view type to the row holder class that renders it. onViewCreated fills it
     * with a single entry for MD_ITEM_TYPE_NORMAL, picked by channel.
     */
    private val mMDProductHolderList = SparseArray<Class<out BaseViewHolderHandler<out Any>>>()

    /**
     * The only view type used. Every product row is wrapped with it, so it must match the key
     * registered in mMDProductHolderList.
     */
    private val MD_ITEM_TYPE_NORMAL = 1

    private val mMDProductListAdapter = BaseRecyclerViewAdapter()

    /**
     * Rows the adapter renders, one per product. They are appended in onViewCreated after the
     * adapter receives this list, and before the adapter is attached to the RecyclerView.
     */
    private val mMDProductListData = ArrayList<BaseRecyclerViewData<out Any>>(8)

    private var mActivity: FragmentActivity? = null

    private var mMTSubWindowConfig = MTSubWindowConfigForServe()

    /**
     * App id passed to the product and balance requests. It stays -1 unless openRechargeMYFragment
     * is given one.
     */
    private var mAppId: Long = -1

    private var mMyTitle = ""

    private var mMyCount = 0

    /**
     * Data forwarded to the payment call. onViewCreated rebuilds it from pointArgs.transferData,
     * and toPay merges customMaps into it.
     */
    private var transferMaps: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)

    /**
     * Statistics parameters sent with every exposure, click and pay event. onViewCreated rebuilds
     * it and fillInMap completes it.
     */
    private var customMaps: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)

    /**
     * Product sent to payment by the submit button. Until a row selection event arrives it is an
     * empty ListData.
     */
    private var selectedProduct: ProductListData.ListData = ProductListData.ListData()

    private var mBizCode: String = ""

    /**
     * Writes the fixed statistics keys from pointArgs, then copies customParams back in. Because
     * of this order, a custom parameter with the same name, such as "source", overrides the fixed
     * value.
     */
    private fun fillInMap() {
        customMaps["half_window_type"] = "3"
        customMaps["material_id"] = mMTSubWindowConfig.pointArgs.materialId
        customMaps["model_id"] = mMTSubWindowConfig.pointArgs.modelId
        customMaps["function_id"] = mMTSubWindowConfig.pointArgs.functionId
        customMaps["source"] =
            mMTSubWindowConfig.pointArgs.source.toString()
        customMaps["touch_type"] = mMTSubWindowConfig.pointArgs.touch.toString()
        customMaps["location"] =
            mMTSubWindowConfig.pointArgs.location.toString()
        customMaps["activity"] = mMTSubWindowConfig.pointArgs.activity
        customMaps["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId
        for ((key, value) in mMTSubWindowConfig.pointArgs.customParams) {
            customMaps[key] = value
        }
    }

    /**
     * Entry point that must run before the fragment is shown. Everything except the theme is kept
     * in fields rather than in the arguments Bundle. The product request decides whether the
     * dialog appears at all. When the list is empty or the request fails, both callbacks receive
     * dialogClose without the dialog ever opening.
     */
    fun openRechargeMYFragment(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        callback: MYRechargeCallback,
        bizCode: String = "",
        appId: Long = -1,
        title: String = "",
        count: Int = 0,
        callbackForH5: MYRechargeCallbackForH5? = null
    ) {
        // Sets the loading UI and the access token on MTSub before the product request below, so
        // that request uses them.
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
        //设置网络请求的 accessToken
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        // Only the theme goes into the arguments. The base dialog class reads "key_theme" when it
        // inflates the themed view.
        var bundle = Bundle()
        bundle.putInt("key_theme", config.themePathInt)
        arguments = bundle
        mCallback = callback;
        mCallbackForH5 = callbackForH5;
        mMTSubWindowConfig = config
        mActivity = activity
        mAppId = appId;
        mBizCode = bizCode;
        mMyTitle = title;
        mMyCount = count;
        MTSub.getMeiDouEntranceProducts(
            appId,
            mBizCode,
            object : MTSub.RequestCallback<ProductListData> {
                override fun onCallback(requestBody: ProductListData) {
                    // Stored for onViewCreated, which builds the rows and exposure events from
                    // this result.
                    mdProductList = requestBody
                    // Reports the product-list result with a trailing "0" argument. When the list
                    // is empty, the call below reports it again without that argument.
                    StatisticsUtils.mtsubProductList(
                        appId.toString(),
                        config.appScene,
                        config.callerType,
                        "4",
                        mMTSubWindowConfig.pointArgs.traceId, mBizCode, "0"
                    )
                    if (mdProductList.products.isEmpty()) {
                        StatisticsUtils.mtsubProductList(
                            appId.toString(),
                            config.appScene,
                            config.callerType,
                            "4",
                            mMTSubWindowConfig.pointArgs.traceId, mBizCode
                        )
                        mCallback?.dialogClose()
                        mCallbackForH5?.dialogClose()
                        return
                    }
                    // Shown only after the products have arrived, so onViewCreated always finds
                    // mdProductList filled.
                    show(activity.supportFragmentManager, TAG);
                }

                override fun onFailure(error: ErrorData) {
                    mCallback?.dialogClose()
                    mCallbackForH5?.dialogClose()
                }
            },
            true,
            0, mMTSubWindowConfig.pointArgs.traceId
        )
    }

    var mdProductList: ProductListData = ProductListData()

    private var _binding: MtsubMyRechargeBinding? = null

    /**
     * Throws if read before onCreateViewWithTheme assigns _binding, so it is only used once the
     * view exists.
     */
    private val binding: MtsubMyRechargeBinding
        get() = _binding!!


    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MtsubMyRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no host activity nothing is configured, and the view stays bare.
        val activity = this.activity ?: return
        // Replaces the window background with the themed mask colour, which dims the screen behind
        // the sheet.
        dialog?.window?.run {
            //背景蒙层
            setBackgroundDrawable(
                ColorDrawable(
                    ResourcesUtils.getResId(
                        activity,
                        R.attr.mtsub_color_backgroundMaskOverlay
                    )
                )
            )
        }

        binding.mtsubVipLlVipSubProductSubmit.setOnClickListener(this)

        binding.mtsubVipIvVipSubClose.setOnClickListener(this)
        // Tapping the outer container closes the dialog, the same as the close icon.
        binding.mtsubMdScartMainContainerRl.setOnClickListener(this)

        // The channel decides the row holder, the list direction and which residue views are
        // shown. For example, the Google channel gets vertical rows drawn by the IAB holder. The
        // other channel gets a horizontal strip with 16dp item spacing.
        if (!RuntimeInfo.isGoogleSubChannel) {
            //国内
            mMDProductHolderList.put(MD_ITEM_TYPE_NORMAL, MYRechargeItemViewHolder::class.java)
            binding.mtsubMdRechargeMyResidueCountDown.visibility = View.GONE
            binding.mtsubMdRechargeMyResidueCountDownLl.visibility = View.VISIBLE
            binding.mtsubVipTvVipBottomSpace.visibility = View.GONE
            binding.mtsubMdRechargeRv.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            binding.mtsubMdRechargeRv.addItemDecoration(
                VipSubItemDecoration(
                    16F.dp, 0F.dp, true
                )
            )
        } else {
            //海外
            binding.mtsubMdRechargeMyResidueCountDownLl.visibility = View.GONE
            binding.mtsubMdRechargeMyResidueCountDown.visibility = View.VISIBLE
            mMDProductHolderList.put(MD_ITEM_TYPE_NORMAL, MYIABRechargeItemViewHolder::class.java)
            binding.mtsubMdRechargeRv.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding.mtsubVipTvVipBottomSpace.visibility = View.VISIBLE
            binding.mtsubMdScartMainContainer.setBackgroundResource(R.drawable.mtsub_md_bg_sub)
        }
        mMDProductListAdapter.setThemeRes(themeRes)
        mMDProductListAdapter.setMeidouIcon(mMTSubWindowConfig.meidouIcon)
        // The adapter builds rows from this holder map, so the map must be filled by the channel
        // branch above first.
        mMDProductListAdapter.setHolderMap(mMDProductHolderList)
        mMDProductListAdapter.globalEventListener = this@MYRechargeFragment
        mMDProductListAdapter.setData(mMDProductListData)

        // Both maps are rebuilt from pointArgs here, which discards any entries written to them
        // before the view was created.
        transferMaps = ConcurrentHashMap(mMTSubWindowConfig.pointArgs.transferData)
        customMaps = ConcurrentHashMap(mMTSubWindowConfig.pointArgs.customParams)
        fillInMap()
        // dialogOpen is sent only to MYRechargeCallback, because the H5 interface has no such
        // method.
        mCallback?.dialogOpen()
        SubXmlStatisticsUtils.vipHalfWindowExp(customMaps, mMTSubWindowConfig.pointArgs)
        // Each product produces one price exposure event and one list row, in the server's order.
        mdProductList.products.forEach { product ->
            StatisticsUtils.vipCommonDialogEvent(
                "vip_recharge_halfwindow_price_exp",
                product_id = product.product_id,
                customParams = customMaps
            )
            mMDProductListData.add(
                BaseRecyclerViewData(
                    product,
                    MD_ITEM_TYPE_NORMAL
                )
            )
        }

        // On the Google channel the vertical list gets a fixed height once there are more than six
        // products. For example, seven products make the list 390dp tall, and the rows inside it
        // scroll.
        if (mdProductList.products.size > 6 && RuntimeInfo.isGoogleSubChannel) {
            val layoutParams = binding.mtsubMdRechargeRv.layoutParams
            layoutParams.height = 390.dp
        }
        binding.mtsubMdRechargeRv.adapter = mMDProductListAdapter
        binding.mtsubMdRechargeMyCount.text = mMyCount.toString()
        binding.mtsubMdRechargeTitle.text = mMyTitle
        GlideUtil.loadImage(mMTSubWindowConfig.headBackgroundImageForMYWindows, binding.mtsubMdScartMainHeadBg)
        // Asynchronous. On success the remaining-credits label is filled from total_amount. On
        // failure the label keeps whatever the layout gives it.
        MTSub.getVirtualCurrencyBalance(mAppId, object: MTSub.RequestCallback<VirtualCurrencyBalanceData> {
            override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                binding.mtsubMdRechargeMyResidueCount.text =  String.format(ResourcesUtils.getString(R.string.mtsub_credits_left), requestBody.total_amount)
            }

            override fun onFailure(error: ErrorData) {
            }

        }, mMTSubWindowConfig.pointArgs.traceId)

        var maxTitleWith = 0f
        var protocolShowTextMaxWidth = 0f

        mdProductList.products.forEachIndexed { index, product ->
            product.run {
                val bottomExplain = bottom_explain?.explain
                if (bottomExplain != null && bottomExplain?.isNotEmpty() == true) {
                    val width = ViewUtils.getTextWidth(bottomExplain)
                    if (maxTitleWith < width)
                        maxTitleWith = width
                }
                val checkBoxWords = check_box.protocol_words
                if (checkBoxWords.isNotEmpty()) {
                    val protocolTextWidth = ViewUtils.getTextWidth(checkBoxWords)
                    if (protocolShowTextMaxWidth < protocolTextWidth)
                        protocolShowTextMaxWidth = protocolTextWidth
                }

            }
        }
    }

    /**
     * The submit button pays for selectedProduct, which may still be the empty default if the user
     * has not chosen a row.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mtsub_vip__iv_vip_sub_close -> {
                dismiss()
            }
            R.id.mtsub_md_scart_main_container_rl -> {
                dismiss()
            }
            R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                toPay(selectedProduct)
            }
            else -> {}
        }
    }

    /**
     * The row views selected last time. They are kept so the next selection can remove their
     * highlight before a new row takes it.
     */
    private var lastItemView: GradientStrokeLayout? = null
    private var lastItemViewLl: LinearLayoutCompat? = null
    /**
     * Adapter events arrive here. Event 1 is a row selection, and extra carries the tapped row's
     * root view. Every event reports true, including ones this method ignores.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        when (eventId) {
            1 -> {
                // The type check protects the casts below. Data of any other type is ignored.
                if (data.data is ProductListData.ListData) {
                    selectedProduct = data.data as ProductListData.ListData
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_recharge_halfwindow_price_click",
                        product_id = selectedProduct.product_id,
                        customParams = customMaps
                    )
                    onlyUpdateSubmitUI(data.data as ProductListData.ListData)

                    // Resets the previously selected card to the unselected look: 1dp stroke,
                    // stroke model 1 and the secondary price colour. The new card itself is not
                    // styled here.
                    if (extra is GradientStrokeLayout) {
                        lastItemView?.isSelected = false
                        lastItemView?.setStrokeWidth(1F.dp)
                        lastItemView?.setStrokeModel(1)
                        lastItemView?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_total_price)
                            ?.apply {
                                setTextColor(
                                    ResourcesUtils.getResId(
                                        context,
                                        R.attr.mtsub_color_contentPricePackageSecondary
                                    )
                                )
                            }

                        lastItemView = extra
                    }
                    // Clears the checkbox glyph and the selection of the previous list-style row,
                    // then remembers the new row.
                    if (extra is LinearLayoutCompat) {
                        lastItemViewLl?.isSelected = false
                        lastItemViewLl?.findViewById<FontIconView>(R.id.mtsub_md_scart_item_checkbox)?.apply {
                            text = null
                            setSelected(false)
                        }
                        lastItemViewLl = extra
                    }
                }
            }
            else -> {
            }
        }
        return true
    }

    /**
     * 拉起支付
     */
    private fun toPay(data: ProductListData.ListData) {
        // Records the product type and id in the statistics map, then copies the whole map into
        // transferMaps. The payment therefore carries the same parameters as the pay-click event.
        customMaps["product_type"] = "4"
        customMaps["product_id"] = data.product_id
        transferMaps.putAll(customMaps)
        SubXmlStatisticsUtils.vipHalfWindowPayClick(customMaps, mMTSubWindowConfig.pointArgs, data)
        // Statistics are sent first, so the pay click is counted even when no activity is
        // available and payment is skipped.
        val activity = this.getActivityAtSafe() ?: return
        VipSubPayApiHelper.toPay(
            payArgs = VipSubPayApiHelper.PayArgs(
                activity = activity,
                productData = data,
                staticsParams = customMaps,
                transferData = transferMaps,
                mtSubWindowConfig = mMTSubWindowConfig
            ),
            payCallback = object : MTSub.RequestCallback<ProgressCheckData> {
                // On success a result dialog is shown. Callbacks and dismissal wait until the user
                // presses its button. Without a live activity no dialog appears, and so no
                // callback runs.
                override fun onCallback(requestBody: ProgressCheckData) {
                    this@MYRechargeFragment.getActivityAtSafe()?.let {
                        VipSubDialogTypeHelper.showPaySuccessDialog(
                            it,
                            mMTSubWindowConfig.themePathInt,
                            mMTSubWindowConfig.payDialogOkCountDown,
                            mMTSubWindowConfig.alertBackgroundImage,
                            mMTSubWindowConfig.mdBackgroundImage,
                            getString(R.string.mtsub_vip__fragment_md_recharge_ok),
                            object : VipSubDialogTypeHelper.OnDialogClickListener {
                                override fun onButtonClick() {
                                    dismiss()
                                    mCallback?.rechargeOk(requestBody)
                                    mCallbackForH5?.rechargeSucceed(requestBody)
                                    mMTSubWindowConfig.vipWindowCallback?.onMDRecharge()
                                }
                            }
                        )
                    }
                }

                // Failures notify both callbacks immediately. The dialog stays open because the
                // failure UI is shown by the payment helper (isShowPayResultFailedUI = true).
                override fun onFailure(error: ErrorData) {
                    mCallback?.rechargeFail(error)
                    mCallbackForH5?.rechargeFailed(error)
                }
            },
            isShowPayResultUI = false,
            isShowPayResultFailedUI = true
        )
    }

    /**
     * Shows the product's main explanation as the button title. The subtitle is hidden when the
     * extra explanation is null or empty. The protocol line is refreshed for the same product.
     */
    private fun onlyUpdateSubmitUI(product: ProductListData.ListData) {
        binding.mtsubVipTvVipSubProductSubmitTitle.text = product.mainExplain
        val extraExplain = product.extraExplain
        binding.mtsubVipTvVipSubProductSubmitSubtitle.apply {
            text = extraExplain
            visibleOrGone(!extraExplain.isNullOrEmpty())
        }
        onlyUpdateProtocolUI(product)
    }

    private var clickMovementMethod: ClickMovementMethod? = null

    /**
     * On the Google channel the line shows assist_desc as plain text. When it is empty the line is
     * made INVISIBLE rather than GONE, so the layout keeps its space. On the other channel a
     * clickable agreement line is built.
     */
    private fun onlyUpdateProtocolUI(product: ProductListData.ListData) {
        if (RuntimeInfo.isGoogleSubChannel) {
            if (product.assist_desc.isNullOrEmpty()) {
                binding.mtsubVipTvVipProtocolAgreement?.visibility = View.INVISIBLE
                return
            }
            binding.mtsubVipTvVipProtocolAgreement?.visibility = View.VISIBLE
            binding.mtsubVipTvVipProtocolAgreement?.text = product.assist_desc
            return
        }

        val productProtocolView = binding.mtsubVipTvVipProtocolAgreement
        val linkWords = product.linkWords

        // The label and assist_desc are joined with a comma. The comma is left out when
        // assist_desc is empty.
        val assistDesc = if (product.assist_desc.isNotEmpty()) "," + product.assist_desc else ""
        val protocolWords = VipSubStringHelper.getProtocolAgreementLabel(product!!) + assistDesc

        val builder = SpannableStringBuilder(protocolWords)
        // Locates the words to link. For example, in "Agree to Terms,extra" with link words
        // "Terms", start is 9 and end is 14. If the words are missing, indexOf gives -1, no span
        // is added and the text stays plain.
        val startIndex = protocolWords.indexOf(linkWords)
        val endIndex = startIndex + linkWords.length
        if (startIndex >= 0 && endIndex <= builder.length) {
            // The colour span and the click span cover the same range. The click span draws no
            // colour of its own.
            builder.setSpan(
                getVipAgreementLinkColorSpan(productProtocolView.context),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            builder.setSpan(
                getVipAgreementLinkClickSpan(productProtocolView.context, product),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        productProtocolView.text = builder
        // Resets any scroll left over from earlier text, because LinkMovementMethod lets the
        // TextView scroll.
        productProtocolView.scrollTo(0, 0)
        // A movement method is needed for touches to reach the ClickableSpan.
        productProtocolView.movementMethod = getLinkMovementMethod()
        productProtocolView.visible()
    }

    /**
     * Creates the ClickMovementMethod once and reuses it on every later protocol refresh.
     */
    private fun getLinkMovementMethod(): LinkMovementMethod {
        clickMovementMethod?.let {
            return it
        }
        return ClickMovementMethod().also {
            clickMovementMethod = it
        }
    }

    private fun getVipAgreementLinkClickSpan(
        context: Context,
        product: ProductListData.ListData
    ): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A click is ignored while EventUtil reports that processing is under way.
                // Otherwise the product's check_box link opens in the in-app web page, titled with
                // the service string.
                if (!EventUtil.isProcessing()) {
                    SubSimpleWebActivity.openActivity(
                        context,
                        mMTSubWindowConfig.themePathInt,
                        product.check_box.link_url,
                        false,
                        getString(R.string.mtsub_vip__vip_sub_vip_join_dialog_service)
                    )
                }
            }

            /**
             * Overriding without calling super removes the default underline and link colour. The
             * colour comes only from the separate ForegroundColorSpan.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }

    private fun getVipAgreementLinkColorSpan(context: Context): ForegroundColorSpan {
        return ForegroundColorSpan(
            ResourcesUtils.getResId(context, R.attr.mtsub_color_contentMeidouLink)
        )
    }

    /**
     * 弹出subToast
     */
    fun showVipSubToastDialog(msg: String) {
        // Uses the activity stored by openRechargeMYFragment. Nothing is shown if that method was
        // never called.
        mActivity?.let { VipSubToastHelper.showVipSubToastDialog(mMTSubWindowConfig.themePathInt, msg, it) }
    }

    /**
     * dialogClose goes to both callbacks on every destroy, whatever the reason the dialog closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCallback?.dialogClose();
        mCallbackForH5?.dialogClose()
    }

    /**
     * Every method has an empty default, so a caller overrides only the events it needs.
     * dialogOpen fires from onViewCreated. dialogClose fires on destroy and when no products could
     * be loaded.
     */
    interface MYRechargeCallback {
        fun rechargeOk(request: ProgressCheckData) {
        }

        fun rechargeFail(errorData: ErrorData) {
        }

        fun dialogClose() {

        }

        fun dialogOpen() {

        }
    }

    private var mCallback: MYRechargeCallback? = null

    /**
     * Callback for web-page callers. Unlike MYRechargeCallback it has no defaults, so implementers
     * must handle success, failure and close. It gets no open event.
     */
    interface MYRechargeCallbackForH5 {
        fun rechargeSucceed(request: ProgressCheckData)
        fun rechargeFailed(errorData: ErrorData)
        fun dialogClose()
    }

    private var mCallbackForH5: MYRechargeCallbackForH5? = null
}
