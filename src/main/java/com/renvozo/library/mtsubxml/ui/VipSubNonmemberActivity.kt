/*
 * Shows a half-screen subscription page for non-members. openActivity shows a loading dialog,
 * fetches product groups and top banners in parallel, and on success stores them in companion
 * fields and starts this activity, which builds its UI from those fields. The companion fields are
 * the shared state between the static entry point and the activity instance, and tab clicks switch
 * which stored group is current. Product taps and switch events arrive through onGlobalEventSend
 * and update mSelectedProduct and the submit area, and the submit button passes that product to
 * toPay. Closing can first show a retention popup, and most user steps send statistics built from
 * the config's pointArgs.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.api.ext.checkBoxExplain
import com.renvozo.library.mtsubxml.api.ext.extraExplain
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.promotion
import com.renvozo.library.mtsubxml.api.ext.promotionType
import com.renvozo.library.mtsubxml.api.ext.subPeriod
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubNonmerberBinding
import com.renvozo.library.mtsubxml.ui.item.VipPageItemViewHolder
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.ScreenUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.RedPacketAlertDialog
import com.renvozo.library.mtsubxml.widget.RetentionTriggerManager

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for its own footer, close and submit views and as the adapter's
 * global event listener, so taps and switch changes inside product rows come back here through
 * onGlobalEventSend.
 */
class VipSubNonmemberActivity : BaseCompatActivity(), View.OnClickListener,
    BaseRecyclerViewAdapter.OnGlobalEventListener {

    /**
     * Everything here is static and shared by every instance of the page. The intent that starts
     * the activity carries no extras, so onCreate and the tab handlers read their data from these
     * fields, and a later openActivity call overwrites them.
     */
    companion object {

        /** 页面常量 */
        private const val ITEM_TYPE_NORMAL = 1
        private const val TAG = "VipSubNonmemberActivity"

        /**
         * 当前半屏页配置
         */
        internal var mtSubWindowConfigTemp: MTSubWindowConfigForServe? = null

        /**
         * 分组及商品数据
         */
        internal var mCurrentBizcode = ""
        /**
         * The 1 and 2 fields hold the data for the two tabs. The mCurrent fields point at
         * whichever tab is shown, and the tab click handlers reassign them to these same objects
         * by reference rather than copying them.
         */
        internal var mProductList1 = ProductListData()
        internal var mProductList2 = ProductListData()
        /**
         * setupTabView reads entries 0 and 1 for the tab titles, the default selection and the
         * entrance_biz_code that a tab click writes into mCurrentBizcode.
         */
        internal var categorys = EntranceCategoryConfigListByGroupData()
        internal var mCurrentProductList = ProductListData()

        /**
         * 商品列表及banner数据
         */
        internal var mCurrentProductLists = ProductListsData()
        internal var mProductLists1 = ProductListsData()
        internal var mProductLists2 = ProductListsData()
        /**
         * These are the banner lists for each tab. mCurrentBannerList starts as the fetched
         * banners and is switched to one of these on a tab click.
         */
        internal var mBannerList1: MutableList<VipSubBanner> = mutableListOf()
        internal var mBannerList2: MutableList<VipSubBanner> = mutableListOf()
        internal var mCurrentBannerList: MutableList<VipSubBanner> = mutableListOf()


        /**
         * Every openActivity call writes this, including null. When it is set, it gets
         * openDialogException when a fetch fails and onDialogClose in onDestroy, and whether it is
         * present is passed to onSubListExp.
         */
        internal var mH5callback: OnVipSubStateCallbackH5? = null
        internal var mClosePageOnSuccess = true

        //设置 bannerview占位图
        private var mImagePlaceholder = -1

        /**
         * 只是启动半屏页
         */
        fun openActivity(
            activity: FragmentActivity,
            config: MTSubWindowConfigForServe,
            isClosePageOnSuccess: Boolean = true,
            h5callback: OnVipSubStateCallbackH5? = null,
            imagePlaceholder: Int = -1
        ) {
            // These values are written before the requests start, so they replace the values from
            // any earlier call.
            mH5callback = h5callback
            mClosePageOnSuccess = isClosePageOnSuccess
            mImagePlaceholder = imagePlaceholder
            // processResults and handleError both hide this dialog, so every completed fetch,
            // successful, empty or failed, closes it.
            VipSubLoadingDialog.showIfNotExist(activity, config.themePathInt)
            // Both branches run the same two requests at the same time. With bizCodeByTabs set,
            // the parent coroutine runs on subscriptionWorkScope with IO and switches to Main for
            // the UI step. Otherwise it runs on GlobalScope's Main dispatcher and handles the
            // results in place.
            if (config.bizCodeByTabs.isNotBlank()) {
                subscriptionWorkScope.launch(context = Dispatchers.IO) {
                    // 1. 创建任务列表
                    // 1.1 创建请求商品数据的任务，在工作线程执行
                    val productListDataDeferred = GlobalScope.async(Dispatchers.IO) {
                        // The product request reads its bizcode from the companion field
                        // mCurrentBizcode, not from config, so that field must hold the intended
                        // code before openActivity is called.
                        fetchEntranceProductsGroup(config)
                    }
                    // 1.2 创建请求banner数据的任务
                    val bannerListDataDeferred = GlobalScope.async(Dispatchers.IO) {
                        // No bizcode argument is passed, so the banner request uses
                        // config.entranceBizCode.
                        fetchTopBannersData(config)
                    }
                    // 2. 运行任务并在主线程处理结果
                    try {
                        // A failed request gives null and ends in handleError, as does an
                        // exception from either await.
                        val productListData = productListDataDeferred.await()
                        val bannerListData = bannerListDataDeferred.await()
                        // processResults and handleError touch views and start an activity, so
                        // they run on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            if (productListData != null && bannerListData != null) {
                                processResults(productListData, bannerListData.toMutableList(), config, activity)
                            } else {
                                handleError(activity)
                            }
                        }
                    } catch (e: Exception) {
                        // 处理异常
                        withContext(Dispatchers.Main) {
                            handleError(activity)
                        }
                    }
                }
            } else {
                // Each await suspends the coroutine without blocking the main thread while the two
                // IO tasks run at the same time.
                GlobalScope.launch(context = Dispatchers.Main) {
                    // 1. 创建任务列表
                    // 1.1 创建请求商品数据的任务，在工作线程执行
                    val productListDataDeferred = GlobalScope.async(Dispatchers.IO) {
                        fetchEntranceProductsGroup(config)
                    }
                    // 1.2 创建请求banner数据的任务
                    val bannerListDataDeferred = GlobalScope.async(Dispatchers.IO) {
                        fetchTopBannersData(config)
                    }
                    // 2. 运行任务并处理结果
                    try {
                        val productListData = productListDataDeferred.await()
                        val bannerListData = bannerListDataDeferred.await()
                        if (productListData != null && bannerListData != null) {
                            processResults(productListData, bannerListData.toMutableList(), config, activity)
                        } else {
                            handleError(activity)
                        }
                    } catch (e: Exception) {
                        // 处理异常
                        handleError(activity)
                    }
                }
            }
        }


        /** 获取入口商品分组数据 */
        suspend fun fetchEntranceProductsGroup(
            mSubWindowConfig: MTSubWindowConfigForServe
        ): ProductListsData? {
            // suspendCoroutine keeps the caller suspended until EntranceProductsCallback resumes
            // the continuation. The value it resumes with, which may be null, becomes the return
            // value.
            return suspendCoroutine { continuation ->
                VipSubApiHelper.getEntranceProductsGroup(
                    mSubWindowConfig.appId,
                    mCurrentBizcode,
                    mSubWindowConfig.vipGroupId,
                    RuntimeInfo.isGoogleSubChannel,
                    mSubWindowConfig.pointArgs.traceId,
                    EntranceProductsCallback(continuation),
                    mSubWindowConfig.userLayerCode,
                    mSubWindowConfig.closeUserLayer
                )
            }
        }


        /** 获取当前入口的top_banner下发数据 */
        suspend fun fetchTopBannersData(
            mSubWindowConfig: MTSubWindowConfigForServe,
            bizcode: String = ""
        ): List<VipSubBanner>? {
            // A blank bizcode, including the default empty string, falls back to the config's
            // entranceBizCode.
            val bannerBizcode =
                if (bizcode.isBlank()) mSubWindowConfig.entranceBizCode else bizcode
            return suspendCoroutine { continuation ->
                VipSubApiHelper.getTopBannersData(
                    bannerBizcode,
                    mSubWindowConfig.appId,
                    mSubWindowConfig.vipGroupId,
                    3,
                    mSubWindowConfig.pointArgs.traceId,
                    TopBannersCallback(continuation)
                )
            }
        }

        /**
         * 实际使用协程结果时处理结果
         * @param productsData ProductListsData
         * @param bannersData MutableList<VipSubBanner>
         * @param mSubWindowConfig MTSubWindowConfigForServe
         * @param activity FragmentActivity
         */
        fun processResults(
            productsData: ProductListsData,
            bannersData: MutableList<VipSubBanner>,
            mSubWindowConfig: MTSubWindowConfigForServe,
            activity: FragmentActivity
        ) {
            // The dialog is hidden before the emptiness check, so it closes even when no page
            // opens.
            VipSubLoadingDialog.hide(activity)
            // The product-list result is reported with the current bizcode before branching. The
            // empty branch below sends a second report that leaves out the last argument.
            StatisticsUtils.mtsubProductList(
                mSubWindowConfig.appId.toString(),
                mSubWindowConfig.appScene,
                mSubWindowConfig.callerType,
                "5",
                mSubWindowConfig.pointArgs.traceId,
                mCurrentBizcode,
                "0"
            )
            // Only a non-empty product_list opens the page. An empty list ends here with no page
            // and no error toast.
            if (productsData.product_list.isNotEmpty()) {
                mCurrentProductLists =
                    ProductUtil.analysisData(productsData, mCurrentBizcode)
                // The page starts on the first group's products. For example, with groups [A, B]
                // in the analysed data, the list shows A's products.
                mCurrentProductList = ProductListData(
                    mCurrentProductLists.product_list[0].products
                )
                mCurrentBannerList = bannersData
                // The companion fields assigned around this intent must be set before
                // startActivity, because onCreate reads them and the intent carries nothing.
                val intent = Intent(activity, VipSubNonmemberActivity::class.java)
                mtSubWindowConfigTemp = mSubWindowConfig
                // Both keys are written into the config's shared customParams map. Later
                // statistics that copy customParams, such as pageExp, hwPriceExp and toPay,
                // include them too.
                mtSubWindowConfigTemp?.pointArgs?.customParams?.put(
                    "product_entrance_type",
                    productsData.entrance_mode.toString()
                )
                mtSubWindowConfigTemp?.pointArgs?.customParams?.put(
                    "half_window_type",
                    "0"
                )
                // The second argument is true only when openActivity received an H5 callback.
                mtSubWindowConfigTemp?.vipWindowCallback?.onSubListExp(
                    mCurrentProductList.data,
                    mH5callback != null
                )
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.mtsub_activity_open, 0)
            } else {
                // 商品列表为空时上报
                StatisticsUtils.mtsubProductList(
                    mSubWindowConfig.appId.toString(),
                    mSubWindowConfig.appScene,
                    mSubWindowConfig.callerType,
                    "5",
                    mSubWindowConfig.pointArgs.traceId,
                    mCurrentBizcode
                )
            }
        }

        /**
         * 处理错误，更新UI的方法
         * @param activity FragmentActivity
         */
        fun handleError(activity: FragmentActivity) {
            // Hides the loading dialog, tells any H5 caller about the failure and shows a long
            // network-error toast. The toast uses the application context rather than the
            // activity.
            VipSubLoadingDialog.hide(activity)
            mH5callback?.openDialogException()
            Toast.makeText(
                RuntimeInfo.applicationContext,
                R.string.mtsub_vip__vip_sub_network_error,
                Toast.LENGTH_LONG
            ).show()
            SSLog.d("VipSubDialogFragment", "请求失败")
        }

    }


    /**
     * 挽留弹窗展示状态
     */
    var isPayRetainDialogShown = false
    /**
     * This flag limits the close-triggered retention popup to one showing per page. finishActivity
     * also skips the popup when isPayRetainDialogShown is true.
     */
    var isPageRetainDialogShown = false
    /**
     * Marks that a tab's exposure has been sent. pageExp reports only while at least one of the
     * two flags is still false.
     */
    var isExpTab1 = false
    var isExpTab2 = false

    /**
     * finishActivity sets this to 1. The retention callbacks close the page on dismiss or
     * frequency limit only while it is 1.
     */
    var payRetainDialogType =
        0//1--关闭页面时触发的挽留弹窗
    /**
     * This is null until initView inflates it, which is why nearly every view access below goes
     * through ?. or let.
     */
    var binding: MtsubVipActivityVipSubNonmerberBinding? = null
    /**
     * Holds the only running countdown. startCountdown cancels it before starting another, and
     * onDestroy cancels it.
     */
    var currentCountdownTimer: CountDownTimer? = null

    /**
     * 标注目前的支付流程是否由挽留弹窗进入
     */
    var isPayRetain = false
    /**
     * Set to true when onActivityResult receives RESULT_OK.
     */
    private var mIsUnSignDomesticContract = false
    /**
     * Reads the display metrics instead of the view's own width, so the value is available before
     * the view has been laid out.
     */
    private fun getScreenWidthPx(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature request must come before setContentView, which initView calls. For that
        // reason it comes first, ahead of super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // Without a stored config nothing is built, and onResume then finishes the page. This
        // happens whenever the companion field is null, for example after the process was
        // recreated and its static state was reset.
        mtSubWindowConfigTemp?.let {
            // setTheme runs before initView inflates the binding, so the inflated views and the
            // theme attribute lookups use the config's theme.
            setTheme(it.themePathInt)
            initView()
            it.vipWindowCallback?.onSubPageImp()
            // pageExp runs after initView, so setupTabView has already flagged the initially
            // selected tab as exposed. With two tabs, this first report is still sent because the
            // other tab's flag is false.
            pageExp()
        }

    }

    fun initView() {
        binding = MtsubVipActivityVipSubNonmerberBinding.inflate(layoutInflater)
        binding?.let {
            setContentView(it.root)
        }
        // The only item type is registered before setHolderMap and setData, so every row added
        // below with ITEM_TYPE_NORMAL has a holder class.
        mProductHolderList.put(ITEM_TYPE_NORMAL, VipPageItemViewHolder::class.java)
        mtSubWindowConfigTemp?.let { mSubWindowConfig ->
            mProductListAdapter.setThemeRes(mSubWindowConfig.themePathInt)
        }
        mProductListAdapter.setHolderMap(mProductHolderList)
        mProductListAdapter.globalEventListener = this
        var maxTextWidth = 0f
        //设置recyclerview 单元高度
        var combination_product_size = false
        // A single pass over the current products adds a row for each one and sends a price
        // exposure with its 0-based index. It also tracks the widest checkBoxExplain text at the
        // protocol view's text size, and notes whether any product has a combination_product.
        for ((index, item) in mCurrentProductList.data.withIndex()) {
            mProductListData.add(BaseRecyclerViewData(item, ITEM_TYPE_NORMAL))
            hwPriceExp(item, index)
            binding?.let {
                val textWidth = ViewUtils.getTextWidth(
                    item.checkBoxExplain,
                    it.mtsubVipTvVipProtocolAgreement.textSize
                )
                if (maxTextWidth < textWidth) {
                    maxTextWidth = textWidth
                }
            }
            if (item.combination_product != null) {
                combination_product_size = true
            }
        }
        //初始化mtsubActivityNonmerberRv

        binding?.mtsubActivityNonmerberRv?.let { mtsubActivityNonmerberRv ->
            val layoutParams =
                mtsubActivityNonmerberRv.layoutParams as LinearLayoutCompat.LayoutParams
            var height =
                calculateBaseHeight(
                    mCurrentProductList,
                    combination_product_size
                )
            // The list gets the larger of the two tabs' base heights, so switching tabs does not
            // resize it. For example, 2 plain products in the current tab give 184.dp + 8.dp, and
            // 4 products in list 2 give 319.dp, so the height becomes 319.dp + 4.dp. The
            // combination flag comes from the current list only and is also applied to list 2.
            if (mProductList2.data.isNotEmpty()) {
                // 计算第二个商品列表的高度
                val secondListHeight = calculateBaseHeight(
                    mProductList2,
                    combination_product_size
                )
                // 取两个商品列表中较大的高度
                height = max(height, secondListHeight)
            }
            layoutParams.height = height + 4.dp

            mProductListAdapter.setAttachedRecyclerView(mtsubActivityNonmerberRv)
            mtSubWindowConfigTemp?.let { configTemp ->
                mProductListAdapter.flashImage = configTemp.discountAnimation.flashBackImage
            }
        }
        // A sdk_countdown of Long.MAX_VALUE means the group has no countdown.
        if (mCurrentProductLists.sdk_countdown != Long.MAX_VALUE) {
            binding?.mtsubActivityNonmerberCountdownLl?.setVisibility(View.VISIBLE)
            binding?.mtsubActivityNonmerberCountdownTitle?.let {
                setTextViewStyles(it)
            }
            binding?.let { binding ->
                val totalTimeInMillis = mCurrentProductLists.sdk_countdown
                startCountdown(
                    totalTimeInMillis,
                    binding.mtsubVipTvDayDec,
                    binding.mtsubVipTvDay,
                    binding.mtsubVipTvHour,
                    binding.mtsubVipTvMin,
                    binding.mtsubVipTvSecond
                )
            }
        } else {
            binding?.mtsubActivityNonmerberCountdownLl?.setVisibility(View.GONE)
            // When this group has no countdown but either tab does, the bar becomes INVISIBLE
            // instead of GONE. It keeps its space, so the layout does not shift when the user
            // switches tabs.
            if (mProductLists1.sdk_countdown != Long.MAX_VALUE ||
                mProductLists2.sdk_countdown != Long.MAX_VALUE
            ) {
                binding?.mtsubActivityNonmerberCountdownLl?.setVisibility(View.INVISIBLE)
            }
        }
        binding?.mtsubVipTvVipProtocolAgreement?.let {
            SSLog.d(
                "mtsubVipTvVipProtocolAgreement",
                "mtsubVipTvVipProtocolAgreement:: ${
                    Math.ceil(
                        (maxTextWidth / (getScreenWidthPx(it) - 40.dp)).toDouble()
                    ).toFloat().toInt()
                }",
            )
            val lineHeightPx = it.lineHeight
            val singleLineMaxWidth = getScreenWidthPx(it) - 40.dp
            // The line count is the widest protocol text divided by the usable width, rounded up.
            // For example, a width of 1500 with a screen width of 1080 minus 40.dp equal to 120
            // gives 1500 / 960 = 1.5625, which rounds up to 2 lines.
            val lines = ceil((maxTextWidth / singleLineMaxWidth).toDouble()).toFloat().toInt()
            // With 2 lines and a lineHeight of 40, this gives 2*40 + 1*40 + 2.dp, which is 120
            // plus 2.dp.
            val textHeight =
                lines * lineHeightPx + (lines - 1) * lineHeightPx + 2.dp

            it.height = textHeight
        }

        // Rows are handed to the adapter only after the loop has filled mProductListData.
        mProductListAdapter.setData(mProductListData)

        binding?.mtsubActivityNonmerberRv?.let {
            it.layoutManager = LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
            )
        }
        binding?.mtsubActivityNonmerberRv?.adapter = mProductListAdapter
        binding?.mtsubActivityNonmerberRv?.let {
            val leftSpace = 0f.dp//内联item的左边间距
            val rightSpace = 4f.dp//内联item的右边间距
            val linearItemDecoration =
                VipSubItemHorizontalDecoration(leftSpace, rightSpace, false)
            it.addItemDecoration(linearItemDecoration)
        }

        binding?.flexBoxLayout?.let {
            mtSubWindowConfigTemp?.let { config ->
                it.initView(this, it, config, config.vipWindowCallback)
            }

        }
        mtSubWindowConfigTemp?.let { configTemp ->
            binding?.let { binding ->
                if (mCurrentBannerList.size != 0) {
                    // The banner view is created only when there are banners. Otherwise
                    // mBannerView stays null, and the later calls through it (resume, pause,
                    // reset, destroy) do nothing.
                    mBannerView = VipSubFragmentPartOfBannerView(
                        binding.mtsubActivityTopBannerRv,
                        this,
                        null,
                        configTemp.vipWindowCallback,
                        configTemp.pointArgs,
                        binding.mtsubActivityTopBannerIndex,
                        bannerImagePlaceHolder = mImagePlaceholder
                    )
                    binding.mtsubActivityTopBannerIndex.setCellCount(mCurrentBannerList.size)
                }
                // post runs after the pending layout pass, so the heights read below are measured
                // values rather than 0.
                binding.root.post {
                    val mtsubActivityNonmerberRvHeight = binding.mtsubActivityNonmerberRv.height
                    val mtsubVipTvVipProtocolAgreementHeight =
                        binding.mtsubVipTvVipProtocolAgreement.height
                    val mtsubVipLlVipSubProductSubmitLLHeight =
                        binding.mtsubVipLlVipSubProductSubmit.height
                    val subRenewalManagementFlexboxHeight = binding.flexBoxLayout.height
                    // 57.dp is reserved for the countdown bar when the current group shows one.
                    // countdownTitleHeight2 also reserves it whenever a second tab exists and any
                    // group has a countdown, which matches the INVISIBLE bar that keeps its space.
                    val countdownTitleHeight =
                        if (mCurrentProductLists.sdk_countdown != Long.MAX_VALUE) 57.dp else 0
                    val countdownTitleHeight2 =
                        if (mProductLists2.product_list.isNotEmpty() &&
                            (mCurrentProductLists.sdk_countdown != Long.MAX_VALUE ||
                                    mProductLists1.sdk_countdown != Long.MAX_VALUE ||
                                    mProductLists2.sdk_countdown != Long.MAX_VALUE)
                        ) 57.dp else countdownTitleHeight

                    // The sum of the measured views plus 64.dp of fixed spacing and any countdown
                    // reserve is the height the banner must leave free.
                    val totalHeight =
                        mtsubActivityNonmerberRvHeight + mtsubVipTvVipProtocolAgreementHeight + mtsubVipLlVipSubProductSubmitLLHeight +
                                subRenewalManagementFlexboxHeight + 8.dp + 24.dp + 32.dp + countdownTitleHeight2
                    val screenWidth = getScreenWidthPx(binding.mtsubActivityTopBannerRv)
                    binding.mtsubActivityTopBannerRv.layoutParams.width = screenWidth
                    // The banner takes the content height left over. For example, a content height
                    // of 2200 and a totalHeight of 1400 give 800. If every measured height and the
                    // fixed parts add up to 0, a fixed ratio of the screen width is used instead.
                    if (totalHeight != 0) {
                        val availableHeight =
                            ScreenUtils.getScreenContentHeight(binding.mtsubActivityTopBannerRv.context)
                        binding.mtsubActivityTopBannerRv.layoutParams.height =
                            availableHeight - totalHeight
                    } else {
                        binding.mtsubActivityTopBannerRv.layoutParams.height =
                            (screenWidth * 1.1146667f).toInt()
                    }
                    mBannerView?.onVipSubBannerRequestSuccess(
                        mCurrentBannerList,
                        1, totalHeight
                    )
                }

            }
        }


        window.navigationBarColor =
            ResourcesUtils.getResId(
                this@VipSubNonmemberActivity,
                R.attr.mtsub_color_backgroundPagePrimary
            )
        // These four views send their clicks to onClick, which tells them apart by view id.
        binding?.mtsubVipLlVipSubProductSubmit?.setOnClickListener(this)
        binding?.mtsubVipIvVipSubClose?.setOnClickListener(this)
        binding?.mtsubVipTvFooterResumeBuy?.setOnClickListener(this)
        binding?.mtsubVipTvFooterRedeemCode?.setOnClickListener(this)
        // The tab bar is set up last, after the rows, the countdown and the banner posting are in
        // place, because tab clicks replace all of them.
        setupTabView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK, whatever the requestCode, is treated as a successful contract
        // cancellation. The renewal management entry is hidden, and on the Google channel its
        // whole layout is hidden and the flex box is laid out again to close the gap.
        if (Activity.RESULT_OK == resultCode) {
            //解约成功
            mIsUnSignDomesticContract = true
            binding?.mtsubVipTvFooterSubRenewalManagement?.gone()
            if (RuntimeInfo.isGoogleSubChannel) {
                binding?.subRenewalManagementLayout?.gone()
                binding?.flexBoxLayout?.requestLayout()
            }
        }
    }

    /**
     * Stays null when the current list had no banners at startup.
     */
    private var mBannerView: VipSubFragmentPartOfBannerView? = null

    //根据商品数量及是否含组合商品计算列表基础高度
    fun calculateBaseHeight(
        productList: ProductListData,
        isCombinationProduct: Boolean
    ): Int {
        // The height depends on the product count and whether combinations are present. For
        // example, 2 products without a combination give 184.dp + 8.dp, 3 products with a
        // combination give 276.dp + 8.dp + 14.dp, and 3 without give 226.dp + 8.dp + 14.dp.
        val baseHeight = if (productList.data.size < 3 && !isCombinationProduct) {
            184.dp + 8.dp
        } else if (productList.data.size < 3 && isCombinationProduct) {
            234.dp + 8.dp
        } else if (productList.data.size == 3 && isCombinationProduct) {
            276.dp + 8.dp + 14.dp
        } else if (productList.data.size == 3 && !isCombinationProduct) {
            226.dp + 8.dp + 14.dp
        } else {
            // Four or more products give 319.dp, whether or not there is a combination.
            319.dp
        }
        return baseHeight
    }

    /**
     * 为文字设置逐字渐变色并加粗
     *
     * @param textView
     */
    private fun setTextViewStyles(textView: TextView) {
        val context = textView.context
        val text = textView.text.toString()
        // An empty text is left unchanged, which also avoids building spans for no characters.
        if (text.isEmpty()) return
        val spannableString = SpannableString(text)
        val startColor = getColorFromAttr(
            context,
            R.attr.mtsub_color_contentCountdownTitle_start_color
        )
        val centerColor = getColorFromAttr(
            context,
            R.attr.mtsub_color_contentCountdownTitle_center_color
        )
        val endColor = getColorFromAttr(context, R.attr.mtsub_color_contentCountdownTitle_end_color)
        val length = text.length
        for (i in text.indices) {
            // The fraction is the character's position along the text. With 5 characters, the
            // fractions are 0, 0.25, 0.5, 0.75 and 1. Index 1 blends start to center at 0.5, and
            // index 3 blends center to end at 0.5. With one character, the divisor is raised to 1,
            // so that character gets the start color.
            val fraction = i.toFloat() / (length - 1).coerceAtLeast(1)
            val color = if (fraction <= 0.5f) {
                interpolateColor(startColor, centerColor, fraction / 0.5f)
            } else {
                interpolateColor(centerColor, endColor, (fraction - 0.5f) / 0.5f)
            }

            spannableString.setSpan(
                ForegroundColorSpan(color),
                i,
                i + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Makes the current typeface bold, keeping its family, before setting the coloured text.
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.text = spannableString
    }

    private fun interpolateColor(colorStart: Int, colorEnd: Int, fraction: Float): Int {
        val a0 = Color.alpha(colorStart)
        val r0 = Color.red(colorStart)
        val g0 = Color.green(colorStart)
        val b0 = Color.blue(colorStart)

        val a1 = Color.alpha(colorEnd)
        val r1 = Color.red(colorEnd)
        val g1 = Color.green(colorEnd)
        val b1 = Color.blue(colorEnd)

        // Each ARGB channel is blended linearly and truncated toward zero. For example, alpha 0 to
        // 255 at fraction 0.5 gives 127.
        val a = (a0 + (a1 - a0) * fraction).toInt()
        val r = (r0 + (r1 - r0) * fraction).toInt()
        val g = (g0 + (g1 - g0) * fraction).toInt()
        val b = (b0 + (b1 - b0) * fraction).toInt()

        return Color.argb(a, r, g, b)
    }

    fun getColorFromAttr(context: Context, attrId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrId, typedValue, true)
        // A non-zero resourceId means the attribute points at a color resource, which is then
        // resolved. Otherwise the attribute held the color value directly in data.
        return if (typedValue.resourceId != 0) {
            ContextCompat.getColor(context, typedValue.resourceId)
        } else {
            typedValue.data
        }
    }

    override fun onClick(v: View?) {
        // Clicks are ignored while EventUtil.isProcessing() returns true.
        if (EventUtil.isProcessing()) return
        when (v?.id) {
            R.id.mtsub_vip__iv_vip_sub_close -> {
                finishActivity()
            }

            R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                isPayRetain = false
                // mSelectedProduct starts as an empty ListData(), so a submit before any product
                // event pays with that default object.
                toPay(mSelectedProduct)
            }

            R.id.mtsub_vip__tv_footer_resume_buy -> {
                // Does nothing when no config is stored. Otherwise the resume-buy flow receives a
                // callback that holds both the config and this activity.
                mtSubWindowConfigTemp?.let {
                    VipSubApiHelper.onResumeBuyClick(
                        this,
                        it,
                        VipSubNonmemberResumeBuyCallback(it, this)
                    )
                }
            }

            R.id.mtsub_vip__tv_footer_redeem_code -> {
                //使用兑换码流程
                StatisticsUtils.vipCommonDialogEvent(
                    "vip_halfwindow_exchange_click",
                )
                toUseRedeemCode()
            }
        }
    }

    private fun toUseRedeemCode() {
        mtSubWindowConfigTemp?.let {
            // A logged-out user is sent to login first and the redeem page is not opened on this
            // tap. The login callback receives the config and this activity.
            if (!AccountsBaseUtil.isUserLogin()) {
                AccountsBaseUtil.startAccountLogin(
                    it.themePathInt,
                    this,
                    VipSubNonmemberLoginCallback(it, this)
                )
                return
            }
            VipSubRedeemCodeActivity.openActivity(
                this,
                it.appId,
                it.themePathInt,
                it.useRedeemCodeSuccessImage,
                it.vipWindowCallback,
                it.activityId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return, so the two calls below still run. With no config, mBannerView
        // is null and openRedPacket does nothing.
        if (mtSubWindowConfigTemp == null) {
            finish()
        }
        mBannerView?.onResume()
        // This runs on every resume. Whether the dialog shows again depends on
        // RedPacketAlertDialog.isOpenDialog with the key used below.
        openRedPacket(this)
    }

    /**
     *
     * 打开红包弹窗。
     *
     * @param activity 弹窗所在的 FragmentActivity
     * @Description
     * 预加载动画资源，满足打开条件时记录本次打开，并延迟在红包商品位置展示弹窗。
     *
     */
    fun openRedPacket(
        activity: FragmentActivity
    ) {
        // The three discount animation images are preloaded into Glide before any dialog decision,
        // so they load ahead of the dialog that may use them.
        mtSubWindowConfigTemp?.let { config ->
            //加载资源
            Glide.with(activity)
                .load(config.discountAnimation.discountList1)
                .preload()
            Glide.with(activity)
                .load(config.discountAnimation.discountList2)
                .preload()
            Glide.with(activity)
                .load(config.discountAnimation.discountList3)
                .preload()
            // The open check and the record both use the same key, entranceBizCode joined with
            // hit_user_layer_code. For example, "A" and "L1" give "AL1", so each entrance and user
            // layer is tracked separately.
            if (RedPacketAlertDialog.isOpenDialog(
                    activity,
                    mCurrentProductLists.red_envelope_promotion,
                    config.entranceBizCode + mCurrentProductLists.hit_user_layer_code
                )
            ) {
                // The opening is recorded now, before the 750 ms delay, so a resume within that
                // delay already sees it as recorded.
                RedPacketAlertDialog.recordDialogOpen(
                    activity,
                    config.entranceBizCode + mCurrentProductLists.hit_user_layer_code
                )
                val view = activity.window.decorView
                view.postDelayed(
                    {
                        // 查找首个红包商品在其分组内的位置
                        var idx = -1
                        for (product in mCurrentProductLists.product_list) {
                            for ((i, item) in product.products.withIndex()) {
                                if (item.sdk_is_red_packet) {
                                    idx = i
                                    SSLog.d("redPacket", "redPacketIndex:::$idx")
                                    break
                                }
                            }
                            if (idx != -1) {
                                break
                            }
                        }
                        // The adapter turns idx into screen coordinates, and the dialog uses them
                        // as its x and y position.
                        val points = mProductListAdapter.getItemCenterOrRecyclerCenter(idx)
                        SSLog.d("redPacket", "pointX:::${points.x}+,pointY:::${points.y}")
                        MTSubXml.openRedPacketPageAlertDialog(
                            activity,
                            mCurrentProductLists.red_envelope_promotion,
                            config,
                            points.x.toFloat(),
                            points.y.toFloat(),
                            VipSubNonmemberRedPacketCallback(view, this@VipSubNonmemberActivity)
                        )
                    },
                    750
                )
            }
        }
    }

    private var mLastItemView: GradientStrokeLayout? = null
    var tab1DownTime: Long = 0
    var tab2DownTime: Long = 0
    var productTabType = 1

    fun setupTabView() {

        // Tabs appear only on the Google subscription channel when the second group has products.
        // In every other case the tab bar is hidden.
        if (mProductLists2.product_list.isNotEmpty() && RuntimeInfo.isGoogleSubChannel) {
            val mtsubVipLlVipOption = binding!!.mtsubVipLlVipOption
            val tabView1 = binding!!.mtsubVipTvOption1
            val tabView2 = binding!!.mtsubVipTvOption2

            val selectedColor = ResourcesUtils.getResId(
                tabView1.context, R.attr.mtsub_color_contentSegmentedControlOverlaySelected
            )
            val unselectedColor = ResourcesUtils.getResId(
                tabView1.context, R.attr.mtsub_color_contentSegmentedControlOverlayUnselected
            )

            mtsubVipLlVipOption.visibility = View.VISIBLE
            val data = categorys.data
            if (data.isNullOrEmpty()) {
                return
            }
            if (data.size >= 2) {
                tabView1.setText(data[0].category_name)
                tabView2.setText(data[1].category_name)
                // Both tabs get the same width, capped at 140 for the value passed as maxWidthDp.
                setMaxTextWidthForTabs(tabView1, tabView2, 140)
                // 设置初始选中状态
                if (mtSubWindowConfigTemp?.bizCodeByTabs.isNullOrBlank() || mtSubWindowConfigTemp?.entranceBizCode.isNullOrBlank()
                ) {
                    if (data[0].default_select == 1) {
                        productTabType = 1
                    } else {
                        productTabType = 2
                    }
                } else {
                    //进来就是默认这个入口 入口拥有的类型
                    val bizcode = mtSubWindowConfigTemp!!.entranceBizCode
                    productTabType = when (bizcode) {
                        data[0].entrance_biz_code -> {
                            1
                        }

                        data[1].entrance_biz_code -> {
                            2
                        }

                        else -> {
                            if (data[0].default_select == 1) {
                                1
                            } else {
                                2
                            }
                        }
                    }
                }
                // Only the tab appearance and the exposure flag change here. The list shown is
                // still whatever initView loaded from mCurrentProductList.
                selectTab(tabView1, tabView2, selectedColor, unselectedColor, productTabType)
                if (productTabType == 1) {
                    isExpTab1 = true
                } else {
                    isExpTab2 = true
                }

                // 设置点击监听
                tabView1.setOnClickListener {
                    // Tapping the tab that is already selected does nothing.
                    if (productTabType != 1) {
                        productTabType = 1
                        selectTab(
                            tabView1,
                            tabView2,
                            selectedColor,
                            unselectedColor,
                            productTabType
                        )
                        // The shared row list is rebuilt from the tab's products and the adapter
                        // is refreshed as a whole.
                        mProductListData.clear()
                        for (item in mProductList1.data) {
                            mProductListData.add(BaseRecyclerViewData(item, ITEM_TYPE_NORMAL))
                            mProductListAdapter.setData(mProductListData)
                        }
                        mProductListAdapter.notifyDataSetChanged()
                        // The mCurrent fields are pointed at tab 1's objects, so later pricing,
                        // payment and retention code reads this tab's data.
                        mCurrentProductList = mProductList1
                        mCurrentProductLists = mProductLists1
                        mCurrentBannerList = mBannerList1
                        mBannerView?.resetAdapterData(mCurrentBannerList)
                        // With a single banner, the page index is hidden but keeps its space.
                        // Otherwise it is shown with one cell per banner.
                        if (mCurrentBannerList.size == 1) {
                            binding?.mtsubActivityTopBannerIndex?.visibility = View.INVISIBLE
                        } else {
                            binding?.mtsubActivityTopBannerIndex?.visibility = View.VISIBLE
                            binding?.mtsubActivityTopBannerIndex?.setCellCount(mCurrentBannerList.size)
                        }
                        mCurrentBizcode = categorys.data!![0].entrance_biz_code
                        // pageExp runs before isExpTab1 is set, so returning to tab 1 after both
                        // tabs have been seen sends no new exposure.
                        pageExp()
                        isExpTab1 = true
                        if (mCurrentProductLists.sdk_countdown != Long.MAX_VALUE) {
                            binding?.mtsubActivityNonmerberCountdownLl?.visibility = View.VISIBLE
                            binding?.mtsubActivityNonmerberCountdownTitle?.let {
                                setTextViewStyles(
                                    it
                                )
                            }

                            binding?.let { binding ->
                                val totalTimeInMillis = mCurrentProductLists.sdk_countdown
                                // A non-zero tab1DownTime restarts the countdown from that stored
                                // value instead of the group's full sdk_countdown.
                                val countdownFutureTime =
                                    if (tab1DownTime != 0L) tab1DownTime else totalTimeInMillis
                                startCountdown(
                                    countdownFutureTime,
                                    binding.mtsubVipTvDayDec,
                                    binding.mtsubVipTvDay,
                                    binding.mtsubVipTvHour,
                                    binding.mtsubVipTvMin,
                                    binding.mtsubVipTvSecond, 1
                                )
                            }
                        } else {
                            binding?.mtsubActivityNonmerberCountdownLl?.visibility = View.GONE
                            if (mProductLists1.sdk_countdown != Long.MAX_VALUE ||
                                mProductLists2.sdk_countdown != Long.MAX_VALUE
                            ) {
                                binding?.mtsubActivityNonmerberCountdownLl?.visibility =
                                    View.INVISIBLE
                            }
                        }
                    }
                }

                tabView2.setOnClickListener {
                    // This handler mirrors tab 1 but uses list 2, banner list 2, category index 1
                    // and tab2DownTime.
                    if (productTabType != 2) {
                        productTabType = 2
                        selectTab(
                            tabView1,
                            tabView2,
                            selectedColor,
                            unselectedColor,
                            productTabType
                        )
                        mProductListData.clear()
                        for (item in mProductList2.data) {
                            mProductListData.add(BaseRecyclerViewData(item, ITEM_TYPE_NORMAL))
                            mProductListAdapter.setData(mProductListData)
                        }
                        mProductListAdapter.notifyDataSetChanged()
                        mCurrentProductList = mProductList2
                        mCurrentProductLists = mProductLists2
                        mCurrentBannerList = mBannerList2
                        mBannerView?.resetAdapterData(mCurrentBannerList)
                        if (mCurrentBannerList.size == 1) {
                            binding?.mtsubActivityTopBannerIndex?.visibility = View.INVISIBLE
                        } else {
                            binding?.mtsubActivityTopBannerIndex?.visibility = View.VISIBLE
                            binding?.mtsubActivityTopBannerIndex?.setCellCount(mCurrentBannerList.size)
                        }
                        mCurrentBizcode = categorys.data!![1].entrance_biz_code
                        pageExp()
                        isExpTab2 = true
                        if (mCurrentProductLists.sdk_countdown != Long.MAX_VALUE) {
                            binding?.mtsubActivityNonmerberCountdownLl?.visibility = View.VISIBLE
                            binding?.mtsubActivityNonmerberCountdownTitle?.let {
                                setTextViewStyles(
                                    it
                                )
                            }

                            binding?.let { binding ->
                                val totalTimeInMillis = mCurrentProductLists.sdk_countdown
                                val countdownFutureTime =
                                    if (tab2DownTime != 0L) tab2DownTime else totalTimeInMillis
                                startCountdown(
                                    countdownFutureTime,
                                    binding.mtsubVipTvDayDec,
                                    binding.mtsubVipTvDay,
                                    binding.mtsubVipTvHour,
                                    binding.mtsubVipTvMin,
                                    binding.mtsubVipTvSecond, 2
                                )
                            }
                        } else {
                            binding?.mtsubActivityNonmerberCountdownLl?.visibility = View.GONE
                            if (mProductLists1.sdk_countdown != Long.MAX_VALUE ||
                                mProductLists2.sdk_countdown != Long.MAX_VALUE
                            ) {
                                binding?.mtsubActivityNonmerberCountdownLl?.visibility =
                                    View.INVISIBLE
                            }
                        }
                    }
                }
            }
        } else {
            binding?.mtsubVipLlVipOption?.visibility = View.GONE
        }

    }

    private fun selectTab(
        tabView1: TextView,
        tabView2: TextView,
        selectedColor: Int,
        unselectedColor: Int,
        selectedTab: Int
    ) {
        // productTabType is also updated here, so every path that changes the selection keeps it
        // consistent with the highlighted tab.
        val isTab1Selected = selectedTab == 1
        tabView1.isSelected = isTab1Selected
        tabView2.isSelected = !isTab1Selected
        tabView1.setTextColor(if (isTab1Selected) selectedColor else unselectedColor)
        tabView2.setTextColor(if (isTab1Selected) unselectedColor else selectedColor)
        productTabType = selectedTab
    }

    /**
     * 重新计算两个TabView的宽度并更新布局
     *
     * @param tab1 第一个TabView
     * @param tab2 第二个TabView
     * @param maxWidthDp 限制最大宽度，单位为dp
     */
    fun setMaxTextWidthForTabs(tab1: TextView, tab2: TextView, maxWidthDp: Int): Unit {
        // 检查文本是否存在
        if (tab1.text.isNullOrEmpty() || tab2.text.isNullOrEmpty()) {
            return
        }

        // 获取每个TextView的实际文字宽度
        val textWidth1 = ViewUtils.getTextWidth(tab1.text.toString(), 14f.dp.toFloat())
        val textWidth2 = ViewUtils.getTextWidth(tab2.text.toString(), 14f.dp.toFloat())

        // 预留宽度32dp，转换为像素值
        val paddingWidth = 32.dp

        // 找到较长的文字宽度并加上预留宽度
        val maxTextWidth = max(textWidth1, textWidth2).toInt() + paddingWidth

        // 确保宽度不超过限制的最大值（将dp转换为像素值进行比较）
        val finalWidth = min(maxTextWidth, maxWidthDp.dp)

        // 动态设置两个TabView的宽度
        tab1.layoutParams.width = finalWidth
        tab2.layoutParams.width = finalWidth

        // 重新布局以反映更改
        tab1.requestLayout()
        tab2.requestLayout()
    }

    /**
     * Maps view types to holder classes. initView registers ITEM_TYPE_NORMAL as the only entry.
     */
    private val mProductHolderList =
        SparseArray<Class<out BaseViewHolderHandler<out Any>>>()

    /**
     * Both tabs reuse this one row list. Tab clicks clear and refill it rather than replacing it.
     */
    var mProductListData: ArrayList<BaseRecyclerViewData<out Any>> = ArrayList(8)
    /**
     * Both maps are fields that are never cleared here, so keys from an earlier toPay call stay
     * until they are overwritten.
     */
    private var mCustomMaps: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    private var mTransferMaps: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    var mProductListAdapter: BaseRecyclerViewAdapter = BaseRecyclerViewAdapter()
    /**
     * onGlobalEventSend replaces this on each product or switch event, and the submit button pays
     * for it.
     */
    var mSelectedProduct: ProductListData.ListData = ProductListData.ListData()

    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        // Event 1 is an item tap, 2 is a row switch turned on and 3 is a row switch turned off.
        // Any other id is ignored.
        when (eventId) {
            //点击商品item的监听事件
            1 -> {
                (data.data as? ProductListData.ListData)?.let { selectedProduct ->
                    mSelectedProduct = selectedProduct
                    // The UI and pricing updates below run only when the tapped row view is passed
                    // as extra. Otherwise only mSelectedProduct changes.
                    if (extra is GradientStrokeLayout) {
                        // Tapping a different row restores the previous row's unselected look.
                        // This covers the stroke width and model, the price label colours, the
                        // switch background chosen by its checked state, and a cleared checkbox
                        // label.
                        if (mLastItemView != extra) {
                            mLastItemView?.isSelected = false// 取消上一个item的选择
                            mLastItemView?.setStrokeWidth(1f)
                            mLastItemView?.setStrokeModel(1)
                            mLastItemView?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_total_price)?.let {
                                it.setTextColor(
                                    ResourcesUtils.getResId(
                                        it.context,
                                        R.attr.mtsub_color_contentPricePackageLabelUnselected
                                    )
                                )
                            }
                            mLastItemView?.let { lastItemView ->
                                val switch = lastItemView.findViewById<GradientStrokeLayout>(
                                    R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll
                                )
                                switch?.let {
                                    val switchCompat =
                                        switch.findViewById<SwitchCompat>(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
                                    if (switchCompat.isChecked) {
                                        switch.setBackgroundResource(
                                            R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s
                                        )
                                    } else {
                                        switch.setBackgroundResource(
                                            R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page
                                        )
                                    }
                                }

                            }
                            // If the tapped row has a switch that is off, its combination_product
                            // becomes the selection. A row without a combination keeps the tapped
                            // product.
                            val switch = extra.findViewById<GradientStrokeLayout>(
                                R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll
                            )
                            switch?.let { mSwitch ->
                                val switchCompat =
                                    mSwitch.findViewById<SwitchCompat>(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
                                if (!switchCompat.isChecked) {
                                    // 开关未打开时选中组合商品
                                    selectedProduct.combination_product?.let {
                                        mSelectedProduct = it
                                    }
                                }
                            }
                            mLastItemView?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_total_price2)
                                ?.let {
                                    it.setTextColor(
                                        ResourcesUtils.getResId(
                                            it.context,
                                            R.attr.mtsub_color_contentPricePackageLabelUnselected
                                        )
                                    )
                                }
                            mLastItemView?.findViewById<TextView>(R.id.mtsub_md_scart_item_checkbox)
                                ?.let {
                                    it.text =
                                        ""
                                }
                            // The tapped row is remembered so the next tap on another row can
                            // reset it.
                            mLastItemView = extra
                        } else {
                            // Tapping the same row again only refreshes its switch background and
                            // applies the same combination rule.
                            mLastItemView?.let { lastItemView ->
                                val switch = lastItemView.findViewById<GradientStrokeLayout>(
                                    R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll
                                )
                                switch?.let {
                                    val switchCompat =
                                        switch.findViewById<SwitchCompat>(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
                                    if (switchCompat.isChecked) {
                                        switch.setBackgroundResource(
                                            R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s
                                        )
                                    } else {
                                        switch.setBackgroundResource(
                                            R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page
                                        )
                                    }
                                }
                            }
                            extra.findViewById<GradientStrokeLayout>(
                                R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll
                            )?.let { mSwitch ->
                                val switchCompat =
                                    mSwitch.findViewById<SwitchCompat>(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
                                if (!switchCompat.isChecked) {
                                    selectedProduct.combination_product?.let {
                                        mSelectedProduct = it
                                    }
                                }
                            }
                        }
                        hwPriceClick(mSelectedProduct, position)
                        // 只更新UI
                        onlyUpdateSubmitUI(mSelectedProduct)
                    }
                }
            }
            // 商品内开关打开事件
            2 -> {
                (data.data as? ProductListData.ListData)?.let { selectedProduct ->
                    switchChange(selectedProduct, true)
                    // Turning the switch on selects the row's own product.
                    mSelectedProduct = selectedProduct
                    hwPriceClick(mSelectedProduct, position)
                    // 只更新UI
                    onlyUpdateSubmitUI(mSelectedProduct)
                }
            }
            // 商品内开关关闭事件
            3 -> {
                (data.data as? ProductListData.ListData)?.let { selectedProduct ->
                    switchChange(selectedProduct, false)
                    // Turning the switch off selects the combination product. When the row has
                    // none, the selection and the submit area are left unchanged.
                    val combinationProduct = selectedProduct.combination_product
                    combinationProduct?.let {
                        mSelectedProduct = it
                        hwPriceClick(it, position)
                        // 只更新UI
                        onlyUpdateSubmitUI(it)
                    }
                }
            }
        }
        // The event is always reported as handled, whatever its id.
        return true
    }

    /**
     * 进入支付
     */
    private fun toPay(
        listData: ProductListData.ListData
    ) {
        mtSubWindowConfigTemp?.let { subWindowConfig ->
            subWindowConfig.vipWindowCallback?.onSubPagePayClk(listData)
            // The promotion key is also written into the shared customParams, so later events that
            // copy that map carry it too.
            val promotion = listData.promotion
            val promotionType = promotion?.promotion_type ?: -1
            // The promotion key is set for a product with a promotion and removed for one without,
            // so customParams always matches the product being paid for.
            if (promotionType != -1) {
                subWindowConfig.pointArgs.customParams["subscription_promotion_type"] =
                    promotionType.toString()
            } else {
                subWindowConfig.pointArgs.customParams.remove("subscription_promotion_type")
            }
            //支付点击埋点
            SubXmlStatisticsUtils.vipHalfWindowPayClick(
                subWindowConfig.pointArgs.customParams, subWindowConfig.pointArgs,
                listData, mCurrentProductList.data
            )
            // is_retain is 1 only for the product that doSomethingBeforeSkip marked, so retention
            // payments are labelled "1".
            listData.run {
                // 是否为挽留商品
                if (is_retain == 1) {
                    mCustomMaps["is_retain"] = "1"
                } else {
                    mCustomMaps["is_retain"] = "0"
                }
                mCustomMaps["sub_period"] = this.subPeriod.toString()
                mCustomMaps["product_type"] = this.productType.toString()
                mCustomMaps["product_id"] = product_id
                mCustomMaps["touch_type"] = subWindowConfig.pointArgs.touch.toString()
                mCustomMaps["function_id"] = subWindowConfig.pointArgs.functionId
                mCustomMaps["material_id"] = subWindowConfig.pointArgs.materialId
                mCustomMaps["location"] = subWindowConfig.pointArgs.location.toString()
                mCustomMaps["source"] = subWindowConfig.pointArgs.source.toString()
                mCustomMaps["business_trace_id"] = subWindowConfig.pointArgs.traceId
                // The fixed keys come first, then customParams, then transferData. A key in a
                // later map replaces one from an earlier source, for example a business_trace_id
                // in transferData.
                subWindowConfig.pointArgs.customParams.forEach { (key, value) ->
                    mCustomMaps[key] = value
                }
                subWindowConfig.pointArgs.transferData.forEach { (key, value) ->
                    mCustomMaps[key] = value
                }
                // mTransferMaps is filled before fillProductInfoToMap, so whatever that call adds
                // to the map it returns does not reach mTransferMaps.
                mCustomMaps.forEach { (key, value) ->
                    mTransferMaps[key] = value
                }
                mCustomMaps =
                    SubXmlStatisticsUtils.fillProductInfoToMap(
                        mCustomMaps, mCurrentProductList.data
                    )
                VipSubPayApiHelper.toPay(
                    VipSubPayApiHelper.PayArgs(
                        this@VipSubNonmemberActivity,
                        this,
                        mCustomMaps,
                        mTransferMaps,
                        subWindowConfig
                    ),
                    VipSubNonmemberPayCallback(
                        this,
                        subWindowConfig,
                        this@VipSubNonmemberActivity
                    ),
                    true,
                    true
                )
            }

        }
    }

    /**
     * 只更新提交按钮及协议相关UI
     * @param product ListData
     */
    private fun onlyUpdateSubmitUI(
        product: ProductListData.ListData
    ) {
        binding?.mtsubVipTvVipSubProductSubmitTitle?.let {
            it.setText(product.mainExplain)
        }
        binding?.mtsubVipTvVipProtocolAgreement?.let { tv ->
            tv.setText(product.checkBoxExplain)
        }
        binding?.mtsubVipTvVipSubProductSubmitSubtitle?.let { tv ->
            tv.postDelayed({
                val extraExplainValue = product.extraExplain
                // The subtitle is hidden when extraExplain is empty and shown with the text
                // otherwise.
                tv.visibleOrGone(extraExplainValue.isNotEmpty())
                tv.text = extraExplainValue
            }, 1)
        }
    }

    /**
     * 半屏页价格曝光事件
     * @param product ListData
     * @param position Int
     */
    private fun hwPriceExp(
        product: ProductListData.ListData,
        position: Int
    ) {
        mtSubWindowConfigTemp?.let { configTemp ->
            val newMap = HashMap<String, String>(
                8 + configTemp.pointArgs.customParams.size
            )
            newMap.run {
                // position_id is 1-based, so the first row reports "1".
                put("position_id", (position + 1).toString())
                put("sub_period", product.sub_period.toString())
                put("sub_type", product.productType.toString())
                put("offer_type", product.promotionType.toString())
                put("product_id", product.product_id)
                put("business_trace_id", configTemp.pointArgs.traceId)
            }
            // customParams is added after the fixed keys, so a key with the same name, such as
            // business_trace_id, takes the customParams value.
            newMap.putAll(configTemp.pointArgs.customParams)
            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_price_exp",
                sub_period = product.subPeriod,
                trace_id = configTemp.pointArgs.traceId,
                customParams = newMap
            )
        }

    }


    /**
     * 页面曝光
     *
     */
    fun pageExp() {
        mtSubWindowConfigTemp?.let { configTemp ->
            configTemp.pointArgs.transferData["bizcode"] = mCurrentBizcode
            configTemp.pointArgs.customParams["bizcode"] = mCurrentBizcode
            // Reports unless both tabs are already flagged. On a page without tabs both flags stay
            // false, so every call reports.
            if (!isExpTab1 || !isExpTab2) {
                SubXmlStatisticsUtils.vipHalfWindowExp(
                    configTemp.pointArgs.customParams, configTemp.pointArgs, mCurrentProductList.data
                )
            }

        }
    }

    /**
     * 价格点击事件
     *
     * @param product ListData
     * @param position Int
     */
    fun hwPriceClick(product: ProductListData.ListData, position: Int) {
        mtSubWindowConfigTemp?.let { configTemp ->
            val newMap = HashMap<String, String>(
                8 + configTemp.pointArgs.customParams.size
            )
            newMap.run {
                put("sub_period", product.sub_period.toString())
                // position_id is 1-based, like in hwPriceExp, and customParams added below again
                // override same-named keys.
                put("position_id", (position + 1).toString())
                put("product_id", product.product_id)
                put("sub_type", product.productType.toString())
                put("offer_type", product.promotionType.toString())
                put("business_trace_id", configTemp.pointArgs.traceId)
            }
            newMap.putAll(configTemp.pointArgs.customParams)
            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_price_click",
                sub_period = product.subPeriod,
                trace_id = configTemp.pointArgs.traceId,
                customParams = newMap
            )
        }
    }

    /**
     * 开关切换埋点
     *
     * @param product ListData
     * @param changeValueIsOn Boolean
     */
    fun switchChange(product: ProductListData.ListData, changeValueIsOn: Boolean) {
        val promotion = product.promotion
        // A product without a promotion reports a promotion type of -1.
        val promotionType: Int = promotion?.promotion_type ?: -1
        mtSubWindowConfigTemp?.let { configTemp ->
            val newMap = HashMap<String, String>(
                configTemp.pointArgs.customParams
            )
            newMap.run {
                put(
                    "change_value",
                    if (changeValueIsOn) "on" else "off"
                )
            }
            StatisticsUtils.vipCommonDialogEvent(
                "vip_promotion_switch_change",
                sub_period = product.subPeriod,
                promotion_type = promotionType,
                product_id = product.product_id,
                trace_id = configTemp.pointArgs.traceId,
                customParams = newMap
            )
        }
    }


    fun startCountdown(
        millisInFuture: Long,
        tvDayDec: TextView,
        tvDay: TextView,
        tvHour: TextView,
        tvMin: TextView,
        tvSecond: TextView,
        tab1: Int = 0
    ) {
        // Cancelling first guarantees only one timer updates the shared time views, which matters
        // because tab clicks call this again.
        currentCountdownTimer?.cancel()
        currentCountdownTimer = null
        // The views are filled right away so they show the full time before the timer's first
        // tick.
        updateTimeViews(millisInFuture, tvDayDec, tvDay, tvHour, tvMin, tvSecond)
        currentCountdownTimer = VipSubNonmemberCountdownTimer(
            millisInFuture,
            this,
            tvDayDec,
            tvDay,
            tvHour,
            tvMin,
            tvSecond
        ).start()
    }


    internal fun updateTimeViews(
        millis: Long,
        tvDayDec: TextView,
        tvDay: TextView,
        tvHour: TextView,
        tvMin: TextView,
        tvSecond: TextView
    ) {
        val (day, hour, min, second) = calculateTimeUnits(millis)

        // Each unit is padded to two digits, so 5 shows as "05". Day counts above 99 keep all
        // their digits.
        tvDay.text = day.toString().padStart(2, '0')
        tvHour.text = hour.toString().padStart(2, '0')
        tvMin.text = min.toString().padStart(2, '0')
        tvSecond.text = second.toString().padStart(2, '0')
        // The day label and its separator are hidden when less than a day remains, and shown
        // otherwise.
        if (day == 0) {
            tvDayDec.visibility = View.GONE
            tvDay.visibility = View.GONE
        } else if (day != 0) {
            tvDayDec.visibility = View.VISIBLE
            tvDay.visibility = View.VISIBLE

        }
    }

    private fun calculateTimeUnits(millis: Long): Array<Int> {
        // Milliseconds are truncated to whole seconds and then split up. For example, 90061000 ms
        // gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second.
        val totalSeconds = (millis / 1000).toInt()
        val day = totalSeconds / (24 * 3600)
        val hour = (totalSeconds % (24 * 3600)) / 3600
        val min = (totalSeconds % 3600) / 60
        val second = totalSeconds % 60
        return arrayOf(day, hour, min, second)
    }

    /**
     * 处理挽留弹窗逻辑
     * @param item 挽留弹窗配置
     * @param selectedProduct 当前选中的商品
     */
    fun doSomethingBeforeSkip(
        item: ProductListsData.RetainPopup,
        selectedProduct: ProductListData.ListData? = null
    ) = item.run {
        // The popup's first retain product is marked as a retention item, so toPay reports
        // is_retain "1" for it. retain_product_list must not be empty, and a config must be
        // stored.
        retain_product_list[0].is_retain = 1
        RetentionTriggerManager.tryShow(
            this@VipSubNonmemberActivity,
            item,
            mtSubWindowConfigTemp!!,
            object : RetentionTriggerManager.RetentionCallback {
                override fun onPayment() {
                    // Flags the payment as coming from the retention popup before paying for its
                    // product.
                    isPayRetain = true
                    toPay(retain_product_list[0])
                }

                override fun onClose() {
                    if (payRetainDialogType == 1) {
                        dismissWithAnimation()
                    }
                }

                override fun onFrequencyLimit() {
                    if (payRetainDialogType == 1) {
                        dismissWithAnimation()
                    }
                }

                override fun onAgreementClick() {
                }
            }, selectedProduct
        )
    }

    private fun finishActivity() {
        // Only a popup whose trigger_timing is "1" or "0" is eligible, and the first match in
        // retain_popup is used.
        val retainItem = mCurrentProductLists.retain_popup.firstOrNull {
            it.trigger_timing == "1" || it.trigger_timing == "0"
        }
        // The popup is shown at most once per page. After it has been shown, or when no popup is
        // eligible, closing finishes the page directly.
        if (!isPayRetainDialogShown && !isPageRetainDialogShown && retainItem != null) {
            isPageRetainDialogShown = true
            payRetainDialogType = 1
            doSomethingBeforeSkip(retainItem)
        } else {
            dismissWithAnimation()
        }
    }

    fun dismissWithAnimation() {
        finish()
        // The close animation is applied right after finish, so the page leaves with
        // mtsub_activity_close instead of the default transition.
        this.overridePendingTransition(
            0, R.anim.mtsub_activity_close
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so it stops updating the views after the page is gone. The
        // banner, the H5 callback, the window callback and the close and exit statistics are then
        // notified in that order.
        currentCountdownTimer?.cancel()
        currentCountdownTimer = null
        mBannerView?.onDestroy()
        mH5callback?.onDialogClose()
        mtSubWindowConfigTemp?.let { configTemp ->
            configTemp.vipWindowCallback?.onDialogDestroy()
            //半屏页关闭埋点
            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_close",
                customParams = configTemp.pointArgs.customParams
            )
            //半屏页关闭
            SubXmlStatisticsUtils.vipHalfWindowExit(
                configTemp.pointArgs.customParams,
                mCurrentProductList.data
            )
        }
        VipSubToastHelper.releaseDialog()
    }

    override fun onPause() {
        super.onPause()
        mBannerView?.onPause()
    }

    /**
     * 不启用窗口insets处理
     */
    override fun enableWindowInsets(): Boolean {
        return false
    }

}
