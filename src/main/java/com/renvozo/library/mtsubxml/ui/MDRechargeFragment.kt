/*
 * Shows a half-screen dialog for recharging MeiDou virtual currency: a grid of products, the
 * current balance, and a submit area with gift and agreement text. The caller invokes
 * openRechargeMDFragment, which stores the config and callbacks and requests the product list. The
 * dialog is shown only from that request's success callback, so mdProductList is already filled
 * when onViewCreated builds the grid from it. Item taps arrive through onGlobalEventSend, which
 * sets selectedProduct and refreshes the submit area. The submit button runs toPay, which hands
 * the tracking maps and product to VipSubPayApiHelper; DoPayCallback then shows the success dialog
 * or passes the error to both callbacks.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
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
import com.renvozo.library.mtsubxml.config.SubInternalH5PageUrl
import com.renvozo.library.mtsubxml.databinding.MtsubMdRechargeBinding
import com.renvozo.library.mtsubxml.ui.item.MDRechargeItemViewHolder
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil

class MDRechargeFragment : BaseVipSubDialogFragment(), View.OnClickListener,
    BaseRecyclerViewAdapter.OnGlobalEventListener {

    /**
     * Also used as the fragment-manager tag when show() adds the dialog.
     */
    private val TAG = "RechargeMDFragment"

    /**
     * Maps each adapter view type to its holder class. onViewCreated fills it with one entry, for
     * MD_ITEM_TYPE_NORMAL.
     */
    private val mMDProductHolderList = SparseArray<Class<out BaseViewHolderHandler<*>>>()

    /**
     * View type given to every product row, both in the holder map and in each
     * BaseRecyclerViewData.
     */
    private val MD_ITEM_TYPE_NORMAL = 1

    private var _binding: MtsubMdRechargeBinding? = null
    /**
     * Throws if read before onCreateViewWithTheme has assigned _binding, for example from an async
     * callback that arrives too early.
     */
    private val binding get() = _binding!!

    /**
     * The closing and failure paths call both mCallback and mCallbackForH5, so a caller may set
     * either one or both.
     */
    internal var mCallback: MDRechargeCallback? = null
    internal var mCallbackForH5: MDRechargeCallbackForH5? = null

    private val mMDProductListAdapter = BaseRecyclerViewAdapter()
    /**
     * Handed to the adapter in onViewCreated before any product is added. Products are appended
     * afterwards, and the adapter is attached to the RecyclerView only after that loop.
     */
    private val mMDProductListData = ArrayList<BaseRecyclerViewData<*>>(8)
    internal var mMTSubWindowConfig: MTSubWindowConfigForServe = MTSubWindowConfigForServe()

    /**
     * Written by the product request before show(). onViewCreated reads it, so the grid reflects
     * the list fetched at open time.
     */
    var mdProductList = ProductListData()

    /**
     * When false, the balance row is made INVISIBLE, which hides it but still reserves its space.
     */
    private var mIsShowMDBalance: Boolean = true
    private var mBizCode: String = ""

    /**
     * Rebuilt from pointArgs.transferData in onViewCreated. toPay then copies every customMaps
     * entry into it before paying.
     */
    private var transferMaps = ConcurrentHashMap<String, String>(16)
    /**
     * Rebuilt from pointArgs.customParams in onViewCreated, then extended by fillInMap. toPay adds
     * product_type and product_id to it.
     */
    private var customMaps = ConcurrentHashMap<String, String>(16)

    /**
     * Holds an empty ListData until an item tap replaces it in onGlobalEventSend. The submit
     * button pays with whatever this field holds.
     */
    private var selectedProduct = ProductListData.ListData()
    /**
     * The item whose highlight is reset when a different item is tapped. It is null until the
     * first tap.
     */
    private var lastItemView: GradientStrokeLayout? = null

    /**
     * Registered with MTVipSubGlobalHelper in toPay each time a payment starts.
     */
    private val payDialogCallback = PayDialogCallback(this)

    /**
     * 查询美豆商品列表所用的应用 ID
     */
    private var mAppId: Long = -1

    private var isAlready: Boolean = false

    /**
     * Width of the whole display in pixels, not the view's own width. Used to estimate how many
     * lines the gift text wraps to.
     */
    private val View.screenWidthPx: Int
        get() {
            return resources.displayMetrics.widthPixels
        }

    /**
     * Resolves a config from configKey and appId, and returns without doing anything if none is
     * found. A non-blank bizCode overrides config.entranceBizCode. The call then delegates with
     * that entranceBizCode, so a blank bizCode keeps the config's own code. No H5 callback is
     * passed.
     */
    fun openRechargeMDFragment(
        activity: FragmentActivity,
        configKey: String,
        appId: Long,
        callback: MDRechargeCallback,
        pointArgs: MTSubWindowConfig.PointArgs? = null,
        bizCode: String = "",
        isShowMDBalance: Boolean = true,
    ) {
        val config = MTSubConfigTransfer.getMTSubConfigForServe(
            configKey,
            appId.toString(),
            pointArgs,
            null,
            "1"
        ) ?: return
        if (bizCode.isNotBlank()) {
            config.entranceBizCode = bizCode
        }
        openRechargeMDFragment(
            activity, config, callback,
            config.entranceBizCode, appId, null, isShowMDBalance
        )
    }

    /**
     * Must run before the dialog is shown, because it sets the fragment arguments and all the
     * state that onViewCreated reads. The dialog appears only if the product request succeeds with
     * at least one product.
     */
    public fun openRechargeMDFragment(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        callback: MDRechargeCallback,
        bizCode: String = "",
        appId: Long = -1,
        callbackForH5: MDRechargeCallbackForH5? = null,
        isShowMDBalance: Boolean = true,
    ) {
        MTSub.setCustomLoadingCallback(
            MTVipSubGlobalHelper.getGlobalPayDialogCallback()
        )
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        val arg = Bundle()
        // The theme id from the config travels in the arguments under key_theme.
        arg.putInt("key_theme", config.themePathInt)
        arguments = arg

        mCallback = callback
        mCallbackForH5 = callbackForH5
        mMTSubWindowConfig = config

        mAppId = appId
        mIsShowMDBalance = isShowMDBalance
        mBizCode = bizCode

        // Success with products stores the list and shows the dialog. An empty list or a failure
        // calls dialogClose on both callbacks and shows nothing.
        MTSub.getMeiDouEntranceProducts(
            appId,
            bizCode, object : MTSub.RequestCallback<ProductListData> {
                override fun onCallback(requestBody: ProductListData) {
                    mdProductList = requestBody

                    //商品列表曝光接口
                    StatisticsUtils.mtsubProductList(
                        appId.toString(),
                        config.appScene,
                        config.callerType,
                        "2",
                        mMTSubWindowConfig.pointArgs.traceId,
                        mBizCode,
                        "0"
                    )
                    // An empty list sends a second product-list report, without the trailing "0"
                    // argument, and then closes without showing the dialog.
                    if (mdProductList.products.isEmpty()) {
                        StatisticsUtils.mtsubProductList(
                            appId.toString(),
                            config.appScene,
                            config.callerType,
                            "2",
                            mMTSubWindowConfig.pointArgs.traceId,
                            mBizCode
                        )
                        mCallback?.dialogClose()
                        mCallbackForH5?.dialogClose()
                        return
                    }
                    // Adds the dialog through the activity that was passed in, which triggers the
                    // view lifecycle below.
                    show(activity.supportFragmentManager, TAG)
                }


                override fun onFailure(error: ErrorData) {
                    mCallback?.dialogClose()
                    mCallbackForH5?.dialogClose()
                }
            }, true,
            traceId = mMTSubWindowConfig.pointArgs.traceId
        )
    }

    /**
     * Writes fixed reporting fields taken from pointArgs. customParams are copied in last, so a
     * caller key with the same name replaces the fixed value; for example, a custom "source" entry
     * replaces pointArgs.source.
     */
    private fun fillInMap() {
        //美豆充值半屏窗口类型上报
        customMaps["half_window_type"] = "3"
        customMaps["material_id"] = mMTSubWindowConfig.pointArgs.materialId
        customMaps["model_id"] = mMTSubWindowConfig.pointArgs.modelId
        customMaps["function_id"] = mMTSubWindowConfig.pointArgs.functionId
        customMaps["source"] = mMTSubWindowConfig.pointArgs.source.toString()
        customMaps["touch_type"] = mMTSubWindowConfig.pointArgs.touch.toString()
        customMaps["location"] = mMTSubWindowConfig.pointArgs.location.toString()
        customMaps["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId
        customMaps["activity"] = mMTSubWindowConfig.pointArgs.activity
        customMaps["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId

        //合并调用方传入的自定义上报参数
        for ((k, v) in mMTSubWindowConfig.pointArgs.customParams) {
            customMaps[k] = v
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the layout and keeps the binding that every other view access goes through.
     */
    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = MtsubMdRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Runs after show(), with mdProductList already holding a non-empty list from
     * openRechargeMDFragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = this.activity ?: return
        // Dims the area behind the dialog with the theme's mask overlay color.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ResourcesUtils.getResId(
                    activity,
                    R.attr.mtsub_color_backgroundMaskOverlay
                )
            )
        )
        //美豆详情按钮是否显示
        if (!mIsShowMDBalance) {
            binding.mtsubMdRechargeLl.visibility = View.INVISIBLE
        }
        binding.mtsubMdRechargeBack.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmit?.setOnClickListener(this)
        binding.mtsubMdRechargeLl.setOnClickListener(this)

        //头部
        Glide.with(binding.mtsubMeidouIcon)
            .load(mMTSubWindowConfig.meidouIcon)
            .into(binding.mtsubMeidouIcon)
        // Two columns for exactly 2 or 4 products, giving 1x2 or 2x2. Any other count uses three
        // columns; for example, 5 or 6 products fill two rows of three, and 1 product sits alone
        // in a three-column row.
        if (mdProductList.products.size == 2 || mdProductList.products.size == 4) {
            binding.mtsubMdRechargeRv.layoutManager =
                GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
        } else {
            binding.mtsubMdRechargeRv.layoutManager = GridLayoutManager(
                activity,
                3,
                RecyclerView.VERTICAL,
                false
            )
        }

        // The holder map, theme, icon and listener are set on the adapter before setData and
        // before it is attached.
        mMDProductHolderList.put(MD_ITEM_TYPE_NORMAL, MDRechargeItemViewHolder::class.java)
        mMDProductListAdapter.setThemeRes(themeRes)
        mMDProductListAdapter.setMeidouIcon(mMTSubWindowConfig.meidouIcon)
        mMDProductListAdapter.setHolderMap(mMDProductHolderList)
        mMDProductListAdapter.globalEventListener = this
        mMDProductListAdapter.setData(mMDProductListData)

        // Both maps are replaced with fresh copies of pointArgs, so fillInMap must run after this
        // line to add its fields.
        transferMaps = ConcurrentHashMap(mMTSubWindowConfig.pointArgs.transferData)
        customMaps = ConcurrentHashMap(mMTSubWindowConfig.pointArgs.customParams)
        fillInMap()

        // Runs on each view creation, after the tracking maps are ready and before the exposure
        // reports.
        mCallback?.dialogOpen()

        //半屏窗口曝光
        SubXmlStatisticsUtils.vipHalfWindowExp(
            customMaps, mMTSubWindowConfig.pointArgs
        )

        // Only indices 0 to 5 are reported and added. For example, with 8 products the last two
        // are skipped and never shown.
        for ((index, product) in mdProductList.products.withIndex()) {
            if (index > 5) continue
            //美豆半屏窗口-商品曝光事件
            StatisticsUtils.vipCommonDialogEvent(
                "vip_recharge_halfwindow_price_exp", product_id = product.product_id,
                customParams = customMaps
            )
            mMDProductListData.add(BaseRecyclerViewData(product, MD_ITEM_TYPE_NORMAL))
        }
        binding.mtsubMdRechargeRv.adapter = mMDProductListAdapter

        // On failure the count text keeps whatever the layout set, because onFailure does nothing.
        MTSub.getVirtualCurrencyBalance(
            mAppId, object : MTSub.RequestCallback<VirtualCurrencyBalanceData> {
                override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                    binding.mtsubMdRechargeCount.text = requestBody.total_amount.toString()
                }

                override fun onFailure(error: ErrorData) {
                }
            },
            mMTSubWindowConfig.pointArgs.traceId
        )

        // Widest gift text and widest agreement text among the shown products, both in pixels.
        var maxCheckBoxWidth = 0f
        var maxAgreementWidth = 0f
        //计算优惠文字与协议文字的最大宽度
        for ((index, product) in mdProductList.products.withIndex()) {
            // Uses the same six-item cutoff as the grid, so hidden products do not affect the
            // sizing.
            if (index > 5) continue
            //优惠文字处理
            product.bottom_explain?.let {
                val explain = it.explain
                if (explain != null && explain.isNotEmpty()) {
                    val width = ViewUtils.getTextWidth(explain)
                    if (maxAgreementWidth < width) {
                        maxAgreementWidth = width
                    }
                }
            }
            val protocolWords = product.check_box.protocol_words
            if (protocolWords.isNotEmpty()) {
                // Measures the protocol words joined to assist_desc with a comma, as one string.
                val mToNext = protocolWords + "," + product.assist_desc
                val width = ViewUtils.getTextWidth(mToNext)
                if (maxCheckBoxWidth < width) {
                    maxCheckBoxWidth = width
                }
            }
        }
        //如果协议文字为空，则设置协议文字不显示
        if (maxCheckBoxWidth == 0f) {
            binding.mtsubVipTvVipProtocolAgreement.visibility = View.GONE
        }
        if (maxAgreementWidth == 0f) {
            binding.mtsubVipIvVipProtocolLl.visibility = View.GONE
        } else {
            binding.mtsubVipIvVipProtocolLl.visibility = View.VISIBLE
            val layoutParams: ViewGroup.LayoutParams = binding.mtsubVipIvVipProtocolLl.layoutParams
            // Allows 17dp per line, with lines = ceil(widest gift text / screen width). For
            // example, 900px on a 1080px screen gives ceil(0.83) = 1, so 17dp; 1500px gives 2
            // lines, so 34dp.
            layoutParams.height =
                (17.dp * ceil(maxAgreementWidth / binding.mtsubMdRechargeRv.screenWidthPx).toInt())
        }
        // Hides the whole container only when both the gift text and the agreement text are absent
        // for every shown product.
        if (maxCheckBoxWidth == 0f && maxAgreementWidth == 0f) {
            binding.mtsubVipIvVipProtocolLlll.visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.mtsub_md_recharge_back -> {
                    //关闭窗口
                    dismiss()
                }
                // Opens the MeiDou history page in the same theme, with the dark-mode flag taken
                // from the config.
                R.id.mtsub_md_recharge_ll -> {
                    //打开美豆明细页
                    SubSimpleWebActivity.openActivity(
                        requireContext(), mMTSubWindowConfig.themePathInt,
                        SubInternalH5PageUrl.getMeiDouHistoryPageUrl(
                            5,
                            1,
                            mMTSubWindowConfig.appId,
                            "",
                            mMTSubWindowConfig.isDarkModel,
                        ),
                        true
                    )
                }
                // Pays for selectedProduct, which is the last tapped item, or the empty default if
                // no item has been tapped.
                R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                    toPay(selectedProduct)
                }
            }
        }
    }

    /**
     * Event 1 carrying a ListData selects that product, reports the click and refreshes the submit
     * area. When extra is the tapped GradientStrokeLayout, the previous item's look is reset and
     * the new view is remembered; this method does not style the new item itself. Returns true for
     * every event.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?,
    ): Boolean {
        if (eventId == 1 && data.data is ProductListData.ListData) {
            selectedProduct = data.data as ProductListData.ListData
            //美豆半屏窗口-商品点击事件
            StatisticsUtils.vipCommonDialogEvent(
                "vip_recharge_halfwindow_price_click", product_id = selectedProduct.product_id,
                customParams = customMaps
            )
            onlyUpdateSubmitUI(data.data as ProductListData.ListData)
            //美豆充值单选：重置上一个选中项
            if (extra is GradientStrokeLayout) {
                // On the first selection lastItemView is null, so these safe calls do nothing.
                lastItemView?.isSelected = false
                lastItemView?.setStrokeWidth(1f.dp)
                lastItemView?.setStrokeModel(1)
                val price = lastItemView?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_total_price)
                price?.let {
                    it.setTextColor(
                        ResourcesUtils.getResId(it.context, R.attr.mtsub_color_contentPricePackageSecondary)
                    )
                }
                lastItemView = extra
            }
        }
        return true
    }

    /**
     * Re-sets the loading callback and registers payDialogCallback, then tags the product into
     * customMaps. It copies every customMaps entry into transferMaps, sends the pay-click report,
     * and starts payment only while the fragment is attached to an activity.
     */
    private fun toPay(data: ProductListData.ListData) {
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
        MTVipSubGlobalHelper.register(payDialogCallback)
        customMaps["product_type"] = "4"
        customMaps["product_id"] = data.product_id
        // Runs after product_type and product_id are set, so transferMaps carries them too. Any
        // keys that already exist are overwritten.
        for ((k, v) in customMaps) {
            transferMaps[k] = v
        }

        //半屏窗口支付点击
        SubXmlStatisticsUtils.vipHalfWindowPayClick(
            customMaps, mMTSubWindowConfig.pointArgs, data
        )
        activity?.let {
            VipSubPayApiHelper.toPay(
                VipSubPayApiHelper.PayArgs(
                    it,
                    data,
                    customMaps,
                    transferMaps,
                    mMTSubWindowConfig
                ), DoPayCallback(it, this, data), false, true
            )
        }
    }

    /**
     * Called from DoPayCallback on success. The callbacks fire only when the dialog button is
     * clicked, and nothing is shown or notified if no activity is available.
     */
    internal fun showSuccessDialog(data: ProductListData.ListData, request: ProgressCheckData) {
        getActivityAtSafe()?.let {
            VipSubDialogTypeHelper.showPaySuccessDialog(
                it,
                mMTSubWindowConfig.themePathInt,
                mMTSubWindowConfig.payDialogOkCountDown,
                mMTSubWindowConfig.alertBackgroundImage,
                mMTSubWindowConfig.mdBackgroundImage,
                getString(R.string.mtsub_vip__fragment_md_recharge_ok),
                object : VipSubDialogTypeHelper.OnDialogClickListener {
                    override fun onButtonClick() {
                        // Dismisses first, then notifies both callbacks and the window-level
                        // callback of the successful recharge.
                        dismiss()
                        mCallback?.rechargeOk()
                        mCallbackForH5?.rechargeSucceed(request)
                        mMTSubWindowConfig.vipWindowCallback?.onMDRecharge()
                    }
                })
        }
    }

    /**
     * The subtitle is hidden when extraExplain is null or empty. The gift and agreement rows are
     * then refreshed for the same product.
     */
    private fun onlyUpdateSubmitUI(data: ProductListData.ListData) {
        binding.mtsubVipTvVipSubProductSubmitTitle.text = data.mainExplain
        binding.mtsubVipTvVipSubProductSubmitSubtitle.run {
            val extraExplain = data.extraExplain
            text = extraExplain
            visibleOrGone(!extraExplain.isNullOrEmpty())
        }
        onlyUpdateGiftUI(data)
        onlyUpdateProtocolUI(data)
    }

    private fun onlyUpdateProtocolUI(data: ProductListData.ListData) {
        binding.mtsubVipTvVipProtocolAgreement.run {
            val linkWords = data.linkWords
            // For example, an assist_desc of "X" appends ",X" to the label, while an empty one
            // adds nothing.
            val to = if (data.assist_desc.isNotEmpty()) ",${data.assist_desc}" else ""
            val text = VipSubStringHelper.getProtocolAgreementLabel(data) + to
            val spannableString = SpannableStringBuilder(text)
            // Only the first occurrence gets styled. If the link words are not found, indexOf
            // returns -1 and the text is shown without any spans.
            val startIndex = text.indexOf(linkWords)
            val endIndex = startIndex + linkWords.length
            if (startIndex >= 0 && endIndex <= spannableString.length) {
                spannableString.setSpan(
                    getVipAgreementLinkColorSpan(context),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    getVipAgreementLinkClickSpan(context, data),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            this.text = spannableString
            // Resets any scroll position left over from the previous product's text.
            this.scrollTo(0, 0)
            // A movement method is needed for the ClickableSpan to receive taps.
            movementMethod = getLinkMovementMethod()
            visible()
        }
    }

    private var clickMovementMethod: ClickMovementMethod? = null
    /**
     * Creates one ClickMovementMethod on first use and reuses it for every later selection.
     */
    private fun getLinkMovementMethod(): LinkMovementMethod {
        return clickMovementMethod ?: ClickMovementMethod().also { clickMovementMethod = it }
    }

    /**
     * The span receives this fragment and the selected product, so a tap on the link words is
     * handled per product.
     */
    private fun getVipAgreementLinkClickSpan(
        context: Context,
        data: ProductListData.ListData,
    ): ClickableSpan {
        return VipAgreementLinkClickSpan(context, this, data)
    }

    private fun getVipAgreementLinkColorSpan(context: Context): ForegroundColorSpan {
        return ForegroundColorSpan(ResourcesUtils.getResId(context, R.attr.mtsub_color_contentMeidouLink))
    }

    /**
     * Only an explicitly empty explain hides the gift row. A null bottom_explain or a null explain
     * makes the check false, so the image is shown and the badge text becomes null.
     */
    private fun onlyUpdateGiftUI(data: ProductListData.ListData) {
        if (data.bottom_explain?.explain?.isEmpty() == true) {
            binding.mtsubVipTvVipProtocolBadge.text = ""
            binding.mtsubVipIvVipProtocolImageBg.visibility = View.GONE
        } else {
            binding.mtsubVipIvVipProtocolImageBg.visibility = View.VISIBLE
            Glide.with(binding.mtsubVipIvVipProtocolImageBg)
                .load(mMTSubWindowConfig.giftImage1)
                .into(binding.mtsubVipIvVipProtocolImageBg)
            binding.mtsubVipTvVipProtocolBadge.text = data.bottom_explain?.explain
        }
        // The divider appears only when the gift text is not explicitly empty and protocol words
        // are present.
        if (data.bottom_explain?.explain?.isEmpty() == true || data.check_box.protocol_words.isEmpty()) {
            binding.mtsubVipIvVipProtocolLine.visibility = View.GONE
        } else {
            binding.mtsubVipIvVipProtocolLine.visibility = View.VISIBLE
        }
    }

    /**
     * Notifies both callbacks on every destroy, including after a successful recharge has
     * dismissed the dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCallbackForH5?.dialogClose()
        mCallback?.dialogClose()
    }

    /**
     * The pay dialog is closed even when no activity is available to show the uninstall dialog.
     */
    internal fun showUninstallDialog(type: Int) {
        getActivityAtSafe()?.let {
            VipSubDialogTypeHelper.showUninstallDialog(
                it,
                mMTSubWindowConfig.themePathInt,
                UninstallDialogClickListener(it, type)
            )
        }
        MTSub.closePayDialog()
    }

    /**
     * Shows nothing if no activity is available.
     */
    fun showVipSubToastDialog(@StringRes stringRes: Int) {
        getActivityAtSafe()?.let {
            VipSubToastHelper.showVipSubToastDialog(
                mMTSubWindowConfig.themePathInt,
                stringRes, it
            )
        }
    }

    /**
     * Shows nothing if no activity is available; this overload takes literal text instead of a
     * string resource.
     */
    fun showVipSubToastDialog(msg: String) {
        getActivityAtSafe()?.let {
            VipSubToastHelper.showVipSubToastDialog(
                mMTSubWindowConfig.themePathInt,
                msg, it
            )
        }
    }


    /**
     * Result of a recharge payment: success shows the success dialog, failure goes to both
     * callbacks and the window stays open.
     */
    private class DoPayCallback(
        activity: FragmentActivity,
        private val fragment: MDRechargeFragment,
        private val data: ProductListData.ListData
    ) : MTSub.RequestCallback<ProgressCheckData> {
        override fun onCallback(requestBody: ProgressCheckData) {
            // The success dialog's button, not this callback, is what notifies the recharge
            // callbacks.
            fragment.showSuccessDialog(data, requestBody)
        }

        override fun onFailure(error: ErrorData) {
            fragment.mCallback?.rechargeFail(error)
            fragment.mCallbackForH5?.rechargeFailed(error)
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    interface MDRechargeCallback {
        fun dialogOpen() {}
        fun dialogClose() {}
        fun rechargeFail(errorData: ErrorData) {}
        fun rechargeOk() {}
    }

    /**
     * 给H5提供的回调
     */
    interface MDRechargeCallbackForH5 {

        /**
         * 关闭窗口
         */
        fun dialogClose()

        /**
         * 充值成功回调
         *
         * @param request 充值结果数据
         */
        fun rechargeSucceed(request: ProgressCheckData)

        /**
         * 充值失败回调
         *
         * @param data 失败回调数据集合
         */
        fun rechargeFailed(data: ErrorData)
    }

}
