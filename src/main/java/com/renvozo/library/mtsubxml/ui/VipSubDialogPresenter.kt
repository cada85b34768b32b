/*
 * Drives a subscription half-window dialog: it loads product lists and banners for one or two
 * entrance tabs, shows VipSubDialogFragment once the data is ready, keeps the fragment's user,
 * contract and agreement UI in step, and runs the payment flow with its statistics and error
 * handling. The fragment calls onCreated and onDestroy around its lifetime, so the pay-dialog
 * callback is registered and later released, and onDestroy guards against running twice. Loaded
 * data sits in mutable fields (productListsData1/2, productListData1/2, the banner lists) that
 * initData, reloadProductList and switchProductList overwrite and that the adapter and statistics
 * calls read later. Network calls go through VipSubApiHelper with result callbacks, and loading
 * and toast dialogs are shown on the presenter's activity.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupReqData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.UserContractData
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.api.ext.*
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.MTSubIconFontDrawable
import com.renvozo.library.mtsubxml.widget.RightInfoDialog
import com.renvozo.library.mtsubxml.widget.VerticalCenterDrawableSpan
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the fragment it shows and the server config. stateCallback and stateCallbackH5 may be
 * null, and every use of them goes through ?., so a missing callback only skips that notification.
 */
class VipSubDialogPresenter(
    private val fragmentActivity: FragmentActivity,
    internal val fragment: VipSubDialogFragment,
    internal val config: MTSubWindowConfigForServe,
    private val stateCallback: MTSubXml.OnVipSubStateCallback?,
    private val stateCallbackH5: OnVipSubStateCallbackH5? = null,
) {

    companion object {
        private const val TAG = "VipSubDialogPresenter"
        private const val MAX_RETRY_COUNT = 1

        /**
         * Passed to fragment.showUninstallDialog to name the missing payment app: 1 when finalPay
         * gets the Alipay-not-installed error, 2 when it gets the WeChat one.
         */
        const val APP_INSTALL_TYPE_ALIPAY = 1
        const val APP_INSTALL_TYPE_WECHAT = 2
    }

    /**
     * These are copied from config once, at construction. Most requests here pass appId and
     * vipGroupId, though loadVipSubBanner, getIntent and parts of finalPay read config.appId or
     * config.vipGroupId directly.
     */
    var appId: Long = config.appId
    var bannerSrc: String = config.headBackgroundImage
    var managerImage: String = config.vipManagerImage
    var isReplaceTheme = false
    /**
     * Starts false and is set only by a successful getVipInfo that runs while the activity is not
     * finishing.
     */
    var isAlready: Boolean = false
    var vipGroupId: String = config.vipGroupId
    var productAdapter: VipSubProductAdapter? = null
    /**
     * A var, so it can be reassigned. Loading dialogs, toasts and fragment.show all use this
     * field, while getVipInfo checks isFinishing on the constructor's fragmentActivity.
     */
    var activity = fragmentActivity
    /**
     * Filled only on the tab path of initData. While its data is null or empty, reloadProductList
     * leaves fragment.mBizCode as it is.
     */
    var categorys = EntranceCategoryConfigListByGroupData()
    /**
     * productListsData1/2 hold each tab's whole grouped response, and productListData1/2 wrap only
     * the first group's products. productListData1 is what the adapter and statistics treat as the
     * current list, so reloadProductList and switchProductList overwrite it for either tab.
     */
    var productListData1 = ProductListData()
    var productListData2 = ProductListData()
    var productListsData1 = ProductListsData()
    var productListsData2 = ProductListsData()
    /**
     * One list per tab. After the tab load, an empty list is replaced by the other tab's list
     * object itself, not a copy.
     */
    var bannerList1 = mutableListOf<VipSubBanner>()
    var bannerList2 = mutableListOf<VipSubBanner>()
    var horizontalBannerPosition1: GetMarketingModule.TopBannerPosition? = null
    var horizontalBannerPosition2: GetMarketingModule.TopBannerPosition? = null
    /**
     * Set by getVipInfo(loginType = true). A later payment cancel then reloads products with the
     * red-packet animation. Nothing in this class sets it back to false.
     */
    var isLoginStateChanged = false
    /**
     * These are built on first use by their getters and then reused for every later TextView, so
     * all agreement texts share one instance of each.
     */
    private var questionImageSpan: ImageSpan? = null
    private var vipAgreementLinkColorSpan: ForegroundColorSpan? = null
    private var clickMovementMethod: ClickMovementMethod? = null
    /**
     * Registered with MTVipSubGlobalHelper in onCreated and unregistered in onDestroy. It maps the
     * SDK's pay-dialog show and dismiss events onto this presenter's loading dialog and ignores
     * the context it receives.
     */
    private val payDialogCallback = object : MTSub.PayDialogCallback {
        override fun dismissPayDialog(context: Context) {
            SSLog.d(TAG, "dismissPayDialog")
            VipSubLoadingDialog.hide(activity)
        }

        override fun showPayDialog(context: Context) {
            SSLog.d(TAG, "showPayDialog")
            showVipSubLoadingDialog()
        }
    }
    /**
     * Reset to false in onCreated and set to true in onDestroy, so the exit statistics and the
     * unregister run once per create/destroy pair.
     */
    private var isDestroyed = false

    /**
     * 初始化商品列表、banner
     */
    internal fun initData() {
        // A non-blank bizCodeByTabs selects the two-tab path, which loads everything in an IO
        // coroutine and shows the fragment itself. Otherwise one entrance's products are fetched
        // by callback, and the fragment is shown from the success branch.
        if (config.bizCodeByTabs.isNotBlank()) {
            //触点tab进入会员购，请求触点详情列表
            subscriptionWorkScope.launch(Dispatchers.IO) {
                // The result is assigned straight to categorys before the tabs are taken, so
                // reloadProductList later picks biz codes from the same categories.
                categorys = VipSubApiHelper.getCategoryConfigList(
                    EntranceCategoryConfigListByGroupReqData(
                        config.bizCodeByTabs,
                        config.appId.toString(),
                        config.pointArgs.traceId
                    )
                )
                //只取前2个触点
                val tabList = categorys.data?.take(2)
                // No categories, whether data is null or the list is empty, ends the load with a
                // network-error toast on the main thread. The fragment is not shown in that case.
                if (tabList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                    }
                    return@launch
                }

                // Typed Deferred<Any> because product tasks and banner tasks return different
                // types. The casts below depend on the order in which the tasks are added.
                val taskList: MutableList<Deferred<Any>> = mutableListOf()
                //构建待并发请求的任务集合
                tabList.forEach { tab ->
                    taskList += async {
                        //请求分组触点商品列表
                        ProductTask(this@VipSubDialogPresenter, tab).run()
                    }
                    // Only bannerType 2 adds a banner task for each tab. For any other value the
                    // banner lists and positions keep their earlier values through this load.
                    if (config.bannerType == 2) {
                        taskList += async {
                            //请求横幅banner
                            BannerTask(this@VipSubDialogPresenter, tab).run()
                        }
                    }
                }
                //等待并发请求完成
                val results = taskList.awaitAll()
                // Results come back in the order the tasks were added: for each tab a product
                // task, then a banner task when bannerType is 2. With two tabs and banners the
                // list reads [products0, banner0, products1, banner1], so index moves forward by
                // two per tab; without banners it moves by one.
                var index = 0
                tabList.forEachIndexed { i, _ ->
                    val products = results[index++] as ProductListsData
                    val banner = if (config.bannerType == 2) results[index++] as GetMarketingModule else null
                    // take(2) limits i to 0 or 1. A tab whose product list is empty is skipped
                    // entirely, so its fields keep their previous values and its banner result is
                    // dropped.
                    if (i == 0 && products.product_list.isNotEmpty()) {
                        //触点1请求成功
                        handleProduct(products, bizCode = categorys.data!![0].entrance_biz_code)
                        productListsData1 = products
                        // Only the first product group of the response becomes the flat list
                        // handed to the adapter.
                        productListData1 =
                            ProductListData(products.product_list[0].products)
                        bannerList1 = banner?.let { bandingBannerData(it) } ?: mutableListOf()
                        horizontalBannerPosition1 = banner?.marketing_info?.horizontal_banner_position
                    } else if (i == 1 && products.product_list.isNotEmpty()) {
                        //触点2请求成功
                        handleProduct(products, bizCode = categorys.data!![1].entrance_biz_code)
                        productListsData2 = products
                        productListData2 =
                            ProductListData(products.product_list[0].products)
                        bannerList2 = banner?.let { bandingBannerData(it) } ?: mutableListOf()
                        horizontalBannerPosition2 = banner?.marketing_info?.horizontal_banner_position
                    }
                }
                //触点1banner为空，填充触点2的banner
                if (bannerList1.size == 0 && bannerList2.size != 0) {
                    bannerList1 = bannerList2
                } else if (bannerList2.size == 0 && bannerList1.size != 0) { //触点2banner为空，填充触点1的banner
                    bannerList2 = bannerList1
                }
                // Same fallback for the horizontal banner position. When only one tab supplies a
                // position, both tabs share that same object.
                if (horizontalBannerPosition1 == null && horizontalBannerPosition2 != null) {
                    horizontalBannerPosition1 = horizontalBannerPosition2
                } else if (horizontalBannerPosition2 == null && horizontalBannerPosition1 != null) {
                    horizontalBannerPosition2 = horizontalBannerPosition1
                }
                // Records in the tracking params whether tab 1's horizontal banner has a non-empty
                // title icon: "1" if so, "0" for a null or empty url. Because this runs after the
                // fallback, tab 2's position counts when tab 1 had none.
                if (horizontalBannerPosition1?.title_icon_url != null && horizontalBannerPosition1?.title_icon_url!!.isNotEmpty()) {
                    config.pointArgs.customParams["ui_guiding_banner"] = "1"
                } else {
                    config.pointArgs.customParams["ui_guiding_banner"] = "0"
                }

                //触点1商品为空，填充触点2的商品
                if (productListsData1.product_list.isEmpty()) {
                    productListsData1 = productListsData2
                }
                // The fragment is shown whenever categories came back, including when neither tab
                // had products.
                withContext(Dispatchers.Main) {
                    fragment.show(activity.supportFragmentManager, "VipSubDialogFragment")
                }
            }
        } else {
            //非触点tab进入会员购，请求单个触点商品列表
            VipSubApiHelper.getEntranceProductsGroup(
                appId,
                config.entranceBizCode,
                vipGroupId,
                RuntimeInfo.isGoogleSubChannel,
                config.pointArgs.traceId,
                object : OnMTSubRequestResultCallback<ProductListsData> {
                    // Follows the same three outcomes as handleProduct, but also stores the lists
                    // and shows the fragment. The first statistics call always passes the extra
                    // trailing "0".
                    override fun onSubRequestSuccess(request: ProductListsData) {
                        StatisticsUtils.mtsubProductList(
                            appId.toString(),
                            config.appScene,
                            config.callerType,
                            "0",
                            config.pointArgs.traceId,
                            config.entranceBizCode,
                            "0"
                        )
                        // On non-Google channels, products is replaced by what analysisData
                        // returns, so the stored lists carry its output.
                        var products = request
                        // An empty list closes the flow through onDialogDestroy and a long toast
                        // on the application context. The fragment is not shown.
                        if (products.product_list.isEmpty()) {
                            StatisticsUtils.mtsubProductList(
                                appId.toString(),
                                config.appScene,
                                config.callerType,
                                "0",
                                config.pointArgs.traceId,
                                config.entranceBizCode
                            )
                            stateCallback?.onDialogDestroy()
                            Toast.makeText(
                                RuntimeInfo.applicationContext,
                                R.string.mtsub_vip__vip_sub_network_error, Toast.LENGTH_LONG
                            ).show()
                        } else if (products.style == 0 && config.subPayDialogStyleType == 0 || products.product_list.size >= 2) {
                            // Reached when style and subPayDialogStyleType are both 0, or when
                            // there are at least two groups, because && binds tighter than ||. For
                            // example, style 1 with two groups passes, while style 1 with one
                            // group falls to the error branch.
                            config.pointArgs.transferData["product_entrance_type"] = "${products.entrance_mode}"
                            config.pointArgs.customParams["product_entrance_type"] = "${products.entrance_mode}"
                            if (!RuntimeInfo.isGoogleSubChannel) {
                                products = ProductUtil.analysisData(products, bizCode = config.entranceBizCode)
                            }
                            productListData1 =
                                ProductListData(products.product_list[0].products)
                            // The second argument tells the caller whether an H5 state callback
                            // was supplied.
                            stateCallback?.onSubListExp(
                                products.product_list[0].products,
                                if (stateCallbackH5 == null) false else true
                            )
                            productListsData1 = products
                            // A blank hit_user_layer_code leaves any earlier identification entry
                            // in both maps unchanged.
                            if (productListsData1.hit_user_layer_code.isNotBlank()) {
                                config.pointArgs.transferData["identification"] = productListsData1.hit_user_layer_code
                                config.pointArgs.customParams["identification"] = productListsData1.hit_user_layer_code
                            }
                            fragment.show(activity.supportFragmentManager, "VipSubDialogFragment")
                        } else {
                            StatisticsUtils.mtsubProductList(
                                appId.toString(),
                                config.appScene,
                                config.callerType,
                                "0",
                                config.pointArgs.traceId,
                                config.entranceBizCode
                            )
                            stateCallback?.onDialogDestroy()
                            Toast.makeText(
                                RuntimeInfo.applicationContext,
                                R.string.mtsub_vip__vip_sub_network_error, Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // Closes the flow through onDialogDestroy first. In the PRE environment the
                    // raw message and code are toasted; otherwise error code "20014" gets no toast
                    // and every other code gets the generic network error.
                    override fun onSubRequestFailed(error: ErrorData) {
                        SSLog.d("VipSubDialogFragment", "show getEntranceSubProductListByBizCode fail:" + error)
                        stateCallback?.onDialogDestroy()
                        if (RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
                            showVipSubToastDialog("errorMsg:${error.message},errorCode:${error.error_code}")
                        } else if (error.error_code != "20014") {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        }
                    }

                    override fun onSubRequestComplete() {
                        VipSubLoadingDialog.hide(activity)
                    }

                },
                userLayerCode = config.userLayerCode,
                closeUserLayer = config.closeUserLayer
            )
        }
    }

    /**
     * Called on the tab path for each tab's non-empty response. It sends the product-list
     * statistics for the given biz code, and on a rejected list closes through onDialogDestroy
     * with a toast. On an accepted list it tags entrance type and user-layer identification into
     * pointArgs and reports the first group's products through onSubListExp. It stores nothing in
     * the presenter's list fields; initData does that.
     */
    fun handleProduct(products: ProductListsData, bizCode: String = config.entranceBizCode) {
        StatisticsUtils.mtsubProductList(
            appId.toString(),
            config.appScene,
            config.callerType,
            "0",
            config.pointArgs.traceId,
            bizCode,
            "0"
        )
        if (products.product_list.isEmpty()) {
            StatisticsUtils.mtsubProductList(
                appId.toString(),
                config.appScene,
                config.callerType,
                "0",
                config.pointArgs.traceId,
                bizCode
            )

            stateCallback?.onDialogDestroy()
            Toast.makeText(
                RuntimeInfo.applicationContext,
                R.string.mtsub_vip__vip_sub_network_error, Toast.LENGTH_LONG
            ).show()
        } else if (products.style == 0 && config.subPayDialogStyleType == 0 || products.product_list.size >= 2) {
            // The acceptance rule here is the same as on the single-entrance path of initData.
            config.pointArgs.transferData["product_entrance_type"] = "${products.entrance_mode}"
            config.pointArgs.customParams["product_entrance_type"] = "${products.entrance_mode}"
            if (!RuntimeInfo.isGoogleSubChannel) {
                ProductUtil.analysisData(products, bizCode = bizCode)
            }
            stateCallback?.onSubListExp(
                products.product_list[0].products,
                if (stateCallbackH5 == null) false else true
            )
            if (products.hit_user_layer_code.isNotBlank()) {
                config.pointArgs.transferData["identification"] = products.hit_user_layer_code
                config.pointArgs.customParams["identification"] = products.hit_user_layer_code
            }
        } else {
            StatisticsUtils.mtsubProductList(
                appId.toString(),
                config.appScene,
                config.callerType,
                "0",
                config.pointArgs.traceId,
                bizCode
            )
            stateCallback?.onDialogDestroy()
            Toast.makeText(
                RuntimeInfo.applicationContext,
                R.string.mtsub_vip__vip_sub_network_error, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * 请求banner数据
     */
    internal fun loadVipSubBanner() {
        // Fetches banners for the fragment's current mBizCode and hands the converted list, with
        // the horizontal position, straight to the fragment's banner view. A null bannerView drops
        // the result, and a failure only toasts.
        VipSubApiHelper.getVipSubBanner(
            config.appId.toString(),
            fragment.mBizCode,
            config.vipGroupId,
            config.bannerType,
            config.pointArgs.traceId,
            object : OnMTSubRequestResultCallback<GetMarketingModule> {
                override fun onSubRequestFailed(error: ErrorData) {
                    showVipSubToastDialog(ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error))
                }

                override fun onSubRequestSuccess(request: GetMarketingModule) {
                    fragment.bannerView?.onVipSubBannerRequestSuccess(
                        bandingBannerData(request),
                        horizontalBanner = request.marketing_info?.horizontal_banner_position
                    )
                }
            })
    }

    /**
     * Converts the marketing response into banner items in material_list order. It also loads the
     * top navigation icon into the fragment's logo view and wires that view's click to the
     * all-benefits callback and statistics. A null marketing_info yields an empty list and touches
     * no view.
     */
    fun bandingBannerData(request: GetMarketingModule): MutableList<VipSubBanner> {
        val vipSubBannerList = mutableListOf<VipSubBanner>()
        request.marketing_info?.top_banner_position?.material_list?.forEach {
            // Default mapping is cover_url to coverUri and file_url to videoUri. For type 1 both
            // are reassigned below, so cover A with file B becomes coverUri B with an empty
            // videoUri.
            var thumbUrl = it.cover_url
            var src = it.file_url
            if (it.material_type == 1) {//视频banner将资源链接作为封面链接传递
                thumbUrl = it.file_url
                src = ""
            }
            vipSubBannerList.add(
                VipSubBanner(
                    bannerId = it.promote_material_id,
                    type = it.material_type,
                    coverUri = thumbUrl,
                    videoUri = src,
                    scheme = it.skip_url
                )
            )
        }
        request.marketing_info?.top_navigation?.also {
            // A null or empty icon url leaves the logo view untouched, keeping any earlier image
            // and click listener.
            val titleIconUrl = it.title_icon_url ?: return@also
            if (titleIconUrl.isEmpty()) return@also
            fragment.mtsub_vip__rv_vip_sub_banner_logo?.also { iv ->
                Glide.with(iv).load(titleIconUrl).into(iv)
                iv.setOnClickListener {
                    stateCallback?.onAllMembershipBenefitsClick(activity)
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_all_membership_benefits_click",
                        source = config.pointArgs.source,
                        location = config.pointArgs.location,
                        touch_type = config.pointArgs.touch,
                        customParams = config.pointArgs.customParams
                    )
                }
            }
        }
        return vipSubBannerList
    }

    /**
     * Refreshes the user's vip info, stores it and updates the fragment. For a vip it goes on to
     * checkValidContract; otherwise it clears the contract state and gives the banner view the
     * icon and the first product's prices. With loginType true it also marks the login change and
     * reloads products. A failure only shows a toast.
     */
    internal fun getVipInfo(loginType: Boolean = false) {
        VipSubApiHelper.getVipInfo(
            appId,
            vipGroupId,
            object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                override fun onSubRequestFailed(error: ErrorData) {
                    showVipSubToastDialog(ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error))
                }

                override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
                    // Returns before storing anything, so isAlready and the stored vip info keep
                    // their old values when the activity is finishing.
                    if (fragmentActivity.isFinishing) {
                        return
                    }
                    VipSubDataStore.storeVipInfo(VipSubDataStore.getBuyerParams(), request)
                    fragment.onlyUpdateUserInfoUI(request)
                    // isAlready is true only when is_vip is true; a missing vip_info gives false.
                    isAlready = request.vip_info?.is_vip == true
                    if (request.vip_info.isVip()) {
                        checkValidContract(appId, request)
                    } else {
                        fragment.onValidContractChanged(null)
                        // Without a banner view this returns from onSubRequestSuccess, so the
                        // loginType reload below is skipped as well.
                        val bannerView = fragment.bannerView ?: return
                        val vipIcon = request.vip_info?.vip_icon ?: ""
                        // Reads the first product of the first group. Any missing level yields an
                        // empty string; for example, an empty data list gives "" for both prices.
                        val deletePrice =
                            request?.product_list?.data?.getOrNull(0)?.products?.getOrNull(0)?.original_price ?: ""
                        val price = request?.product_list?.data?.getOrNull(0)?.products?.getOrNull(0)?.price ?: ""
                        bannerView.onGetVipInfo(vipIcon, deletePrice, price)
                    }
                    if (loginType) {
                        isLoginStateChanged = true
                        reloadProductList()
                    }
                }
            },
            bizCode = fragment.mBizCode,
            traceId = config.pointArgs.traceId
        )
    }

    /**
     * Width is the display's real width in pixels; height is that width divided by the fixed ratio
     * and truncated. For example, a width of 1080 gives 860.625, which becomes 860.
     */
    fun getBannerSize(activity: Activity): ViewGroup.LayoutParams {
        val wm = activity.window.windowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        return ConstraintLayout.LayoutParams(point.x, (point.x / 1.2549019607843137).toInt())
    }

    /**
     * Builds the intent for VipSubMangerActivity with these extra keys. Nothing is started here;
     * the caller decides what to do with it.
     */
    fun getIntent(view: View): Intent {
        val intent = Intent(view.context, VipSubMangerActivity::class.java)
        intent.putExtra("appId", appId)
        intent.putExtra("managerBg", managerImage)
        intent.putExtra("themeId", config.themePathInt)
        intent.putExtra("groupId", config.vipGroupId)
        intent.putExtra("traceId", config.pointArgs.traceId)
        return intent
    }

    /**
     * Shows the loading dialog, fetches rights info for the commodity, and opens RightInfoDialog
     * on success or toasts on failure. The loading dialog is hidden from onSubRequestComplete.
     */
    fun showRightInfoDialog(commodityId: String) {
        showVipSubLoadingDialog()
        VipSubApiHelper.getRightsInfo(
            appId.toString(),
            commodityId,
            config.pointArgs.traceId,
            object : OnMTSubRequestResultCallback<UserRightsInfoData> {
                override fun onSubRequestSuccess(request: UserRightsInfoData) {
                    super.onSubRequestSuccess(request)
                    RightInfoDialog(activity, config.themePathInt, request).show()
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    super.onSubRequestFailed(error)
                    showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                }

                override fun onSubRequestComplete() {
                    super.onSubRequestComplete()
                    VipSubLoadingDialog.hide(activity)
                }
            }
        )
    }

    /**
     * 获取文案中链接文本颜色
     */
    fun getVipAgreementLinkColorSpan(context: Context): ForegroundColorSpan {
        // Built once from the theme attribute of the first context passed. Later calls with
        // another context reuse that colour.
        if (vipAgreementLinkColorSpan == null) {
            val contentLink = ResourcesUtils.getResId(context, R.attr.mtsub_color_contentLink)
            vipAgreementLinkColorSpan = ForegroundColorSpan(contentLink)
        }
        return vipAgreementLinkColorSpan!!
    }

    /**
     * Each call returns a new span. Clicks are dropped while EventUtil reports processing.
     * Otherwise the click logs the protocol click and passes the selected product's check_box
     * protocol_type to onVipAgreement; with no selected product nothing is passed.
     */
    private fun getVipAgreementLinkClickSpan(context: Context): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (EventUtil.isProcessing()) {
                    return
                }
                hwProtocolClick()
                productAdapter?.getSelectedProduct()?.check_box?.let {
                    stateCallback?.onVipAgreement(fragment.requireActivity(), it.protocol_type)
                }
            }

            /**
             * Drawn in the theme's link colour with no underline. The colour is resolved again on
             * every draw.
             */
            override fun updateDrawState(ds: TextPaint) {
                val contentLink = ResourcesUtils.getResId(context, R.attr.mtsub_color_contentLink)
                ds.color = contentLink
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * arguments is not read. This pairs with onDestroy: it registers the pay-dialog callback and
     * rearms the destroy guard.
     */
    fun onCreated(arguments: Bundle?) {
        isDestroyed = false
        MTVipSubGlobalHelper.register(payDialogCallback)
    }

    /**
     * Sends the exit and close statistics using the current productListData1, then unregisters the
     * pay callback and hides the loading dialog. A second call before the next onCreated only
     * logs.
     */
    fun onDestroy() {
        if (isDestroyed) {
            SSLog.i(TAG, null, "already release now!")
            return
        }
        SubXmlStatisticsUtils.vipHalfWindowExit(config.pointArgs.customParams, productListData1.data)

        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_close",
            source = config.pointArgs.source,
            location = config.pointArgs.location,
            touch_type = config.pointArgs.touch,
            material_id = config.pointArgs.materialId,
            customParams = config.pointArgs.customParams
        )
        isDestroyed = true
        MTVipSubGlobalHelper.unregister(payDialogCallback)
        VipSubLoadingDialog.hide(activity)
    }

    /**
     * Returns a new span on each call. A click forwards to the fragment's question handler, and
     * drawing uses the secondary content colour with no underline.
     */
    private fun questionImageClickSpan(context: Context): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                fragment.onVipAgreementQuestionSpanClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                val contentSecondary =
                    ResourcesUtils.getResId(context, R.attr.mtsub_color_contentSecondary)
                ds.color = contentSecondary
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * 隐私政策问号图标
     */
    fun getQuestionImageSpan(context: Context): ImageSpan {
        // Like the link colour span, this is built once from the first context and shared after
        // that.
        if (questionImageSpan == null) {
            val questionDrawable = MTSubIconFontDrawable(context).also {
                // 19 dp converted to pixels at the current density, then truncated to an Int.
                it.setSize(19f.dp.toInt())
                it.setIconText(ResourcesUtils.getString(R.string.mtsub_info))
                it.setColor(
                    ResourcesUtils.getResId(context, R.attr.mtsub_color_contentSecondary)
                )
            }
            questionImageSpan = VerticalCenterDrawableSpan(questionDrawable)
        }
        return questionImageSpan!!
    }

    /**
     * Caches one ClickMovementMethod and returns it typed as a LinkMovementMethod, so every
     * agreement TextView shares the same instance.
     */
    private fun getLinkMovementMethod(): LinkMovementMethod {
        val methodCache = clickMovementMethod
        if (methodCache != null) {
            return methodCache
        }
        val newMethod = ClickMovementMethod()
        clickMovementMethod = newMethod
        return newMethod
    }

    /**
     * @param tvAgreementText 显示隐私协议的TextView,即拉起框中下方的隐私协议
     */
    fun onlyUpdateAgreementUI(product: ProductListData.ListData, tvAgreementText: TextView?) {
        // Google channel path: shows checkBoxExplain with no link span and returns before the
        // isAgreementShown check below. An empty explain clears the text and leaves visibility
        // alone. A null TextView skips the body but still returns.
        if (RuntimeInfo.isGoogleSubChannel) {
            tvAgreementText?.apply {
                if (product.checkBoxExplain.isNullOrEmpty()) {
                    text = ""
                    return
                }
                val spannable = SpannableStringBuilder(product.checkBoxExplain)
                FontIconView(context).also {
                    it.text = ResourcesUtils.getString(R.string.mtsub_info)
                }
                if (product.check_box.question_mark_flag) {
                    // The "#?#" placeholder and two spaces are appended, and the icon span then
                    // covers the placeholder. For explain "abc" the text becomes "abc#?#  "
                    // (length 8): the icon spans 3 to 6, and the click span runs 3 to min(7, 8 -
                    // 1) = 7, covering the first trailing space.
                    spannable.append("#?#  ")
                    val postfix = max("  ".length - 1, 0)
                    val mark = "#?#".length

                    val start = spannable.lastIndexOf("#?#")
                    val end = start + mark
                    spannable.setSpan(
                        getQuestionImageSpan(context), start,
                        end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // Explain is non-empty here, so start is at least 1 and max leaves it
                    // unchanged.
                    val startClick = max(start, 1)
                    val endClick = end + postfix
                    spannable.setSpan(
                        questionImageClickSpan(context),
                        startClick,
                        min(endClick, spannable.length - 1),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                text = spannable
                scrollTo(0, 0)
                movementMethod = getLinkMovementMethod()
                visible()
            }
            return
        }
        // Outside Google, a hidden agreement leaves the TextView's previous text and visibility
        // unchanged.
        if (!isAgreementShown(product)) {
            return
        }

        var linkWords = product.linkWords
        var questionMarkFlag = product.check_box.question_mark_flag
        var explain = VipSubStringHelper.getProtocolAgreementLabel(product)
        //优先级协议信息
        val upLevels = product.up_levels
        // Any up_level with preferred 1 overrides the link words, the mark flag and the explain
        // text. The loop does not stop at a match, so when several are preferred the last one
        // wins, whereas isAgreementShown reads the first.
        if (upLevels != null) {
            for (upLevel in upLevels) {
                if (upLevel.preferred == 1) {
                    linkWords = upLevel.check_box.link_words
                    questionMarkFlag = upLevel.check_box.question_mark_flag
                    explain = upLevel.check_box.explain
                }
            }
        }
        //重新设置隐私协议文案
        tvAgreementText?.apply {
            val spannable = SpannableStringBuilder(explain)
            // indexOf finds the first occurrence only. When linkWords is absent, start is -1 and
            // no link spans are set, but the text is still shown.
            val start = explain.indexOf(linkWords)
            val end = start + linkWords.length
            // For example, explain "Agree to Terms" with linkWords "Terms" gives start 9 and end
            // 14, so the colour and click spans both cover "Terms".
            if (start >= 0 && end <= spannable.length) {
                spannable.setSpan(
                    getVipAgreementLinkColorSpan(context),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    getVipAgreementLinkClickSpan(context),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            FontIconView(context).also {
                it.text = ResourcesUtils.getString(R.string.mtsub_info)
            }
            if (questionMarkFlag) {
                spannable.append("#?#  ")
                val postfix = max("  ".length - 1, 0)
                val mark = "#?#".length

                val markStart = spannable.lastIndexOf("#?#")
                val markEnd = markStart + mark
                spannable.setSpan(
                    getQuestionImageSpan(context), markStart,
                    markEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // With an empty explain the mark starts at 0, so the click span starts at 1 and
                // the first placeholder character falls outside it.
                val startClick = max(markStart, 1)
                val endClick = markEnd + postfix
                spannable.setSpan(
                    questionImageClickSpan(context),
                    startClick,
                    min(endClick, spannable.length - 1),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            text = spannable
            scrollTo(0, 0)
            movementMethod = getLinkMovementMethod()
            visible()
        }
    }

    /**
     * Uses the given product, or the adapter's selected one when null. The first up_level with
     * preferred 1 decides through its show_flag; otherwise the product's own isShowFlag decides.
     * With no product at all the result is false.
     */
    fun isAgreementShown(product: ProductListData.ListData?): Boolean {
        val target = product ?: productAdapter?.getSelectedProduct()
        if (target != null) {
            val upLevels = target.up_levels
            if (upLevels != null) {
                for (upLevel in upLevels) {
                    if (upLevel.preferred == 1) {
                        return upLevel.check_box.show_flag
                    }
                }
            }
            return target.isShowFlag()
        }
        return false
    }

    /**
     * 检测是否存在有效合约
     */
    fun checkValidContract(appId: Long, vipInfoData: VipInfoByEntranceData?, retryCount: Int = 1) {
        SSLog.d(TAG, "checkValidContract,retryCount:$retryCount")
        // A result that isVip() rejects clears the fragment's contract state without any request.
        // Otherwise the user's contract for vipGroupId is fetched, with an empty third argument,
        // and the result goes to CheckValidContractCallback along with retryCount and this
        // presenter.
        if (vipInfoData?.vip_info.isVip().not()) {
            // 云端返回非会员，直接告诉前端没有有效合约
            SSLog.d(TAG, "checkValidContract,is not vip")
            fragment.onValidContractChanged(null)
            return
        }
        VipSubApiHelper.getUserContract(
            appId,
            vipGroupId,
            "",
            config.pointArgs.traceId,
            CheckValidContractCallback(retryCount, this, appId, vipInfoData!!))
    }

    /**
     * Copies customParams so that adding the default type "2" leaves the shared map unchanged. A
     * type that is already present is kept.
     */
    fun hwPopularizeExp() {
        val hashMap = HashMap(config.pointArgs.customParams)
        if (!hashMap.containsKey("type")) {
            hashMap["type"] = "2"
        }
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_popularize_exp", material_id = config.pointArgs.materialId,
            model_id = config.pointArgs.modelId,
            customParams = hashMap
        )
    }

    /**
     * Builds a copied map with is_retain taken from the fragment's paySource, then adds the
     * product's level entries, which override keys of the same name.
     */
    fun payClick(product: ProductListData.ListData) {
        val hashMap = ConcurrentHashMap(config.pointArgs.customParams)
        hashMap["is_retain"] = "${fragment.paySource}"
        hashMap.putAll(SubXmlStatisticsUtils.getLevelMap(product))
        SubXmlStatisticsUtils.vipHalfWindowPayClick(hashMap, config.pointArgs, product, productListData1.data)
    }

    fun hwProtocolClick() {
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_protocol_click",
            source = config.pointArgs.source,
            customParams = config.pointArgs.customParams
        )
    }

    /**
     * Joins every product id of every group in tab 1's grouped data, each followed by a comma; for
     * example, ids a and b give "a,b,". With no products the result is an empty string.
     */
    fun getAllProductsId(): String {
        val prodIdAll = StringBuilder()
        productListsData1.product_list.forEach {
            it.products.forEach { i ->
                prodIdAll.append(i.product_id).append(",")
            }
        }
        return prodIdAll.toString()
    }

    /**
     * Same as getAllProductsId, but reads the second tab's grouped data.
     */
    fun getAllProducts2Id(): String {
        val prodIdAll = StringBuilder()
        productListsData2.product_list.forEach {
            it.products.forEach { i ->
                prodIdAll.append(i.product_id).append(",")
            }
        }
        return prodIdAll.toString()
    }

    /**
     * position is zero-based and is reported as position_id position + 1. The product fields are
     * written first, then config customParams and the level entries are put over them, so a
     * same-named key in customParams replaces the product's value.
     */
    fun hwPriceClick(product: ProductListData.ListData, position: Int) {
        val customParams = HashMap<String, String>(config.pointArgs.customParams.size)
        customParams["position_id"] = "${position + 1}"
        customParams["product_id"] = product.product_id
        customParams["sub_period"] = "${product.sub_period}"
        customParams["sub_type"] = "${product.productType}"
        customParams["offer_type"] = "${product.promotionType}"
        customParams.putAll(config.pointArgs.customParams)
        customParams.putAll(SubXmlStatisticsUtils.getLevelMap(product))
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_price_click", sub_period = product.subPeriod,
            customParams = customParams
        )
    }

    /**
     * Same ordering as hwPriceClick, without the level entries.
     */
    fun hwPriceExp(product: ProductListData.ListData, position: Int) {
        val customParams = HashMap<String, String>(config.pointArgs.customParams.size)
        customParams["position_id"] = "${position + 1}"
        customParams["sub_type"] = "${product.productType}"
        customParams["sub_period"] = "${product.sub_period}"
        customParams["product_id"] = product.product_id
        customParams["offer_type"] = "${product.promotionType}"
        customParams.putAll(config.pointArgs.customParams)
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_price_exp", sub_period = product.subPeriod,
            customParams = customParams
        )
    }

    fun getBannerRadius(view: View): Int {
        val resId = TypedValue().resourceId
        val attrValues = view.context.obtainStyledAttributes(
            resId, intArrayOf(
                R.attr.mtsub_radius_radiusModalMain_radis_tl
            )
        )
        // The dimension is in pixels, with -1 when the attribute does not resolve. The typed array
        // is recycled before returning.
        val radius = attrValues.getDimensionPixelSize(0, -1)
        attrValues.recycle()
        return radius
    }

    fun getFragmentBackground(view: View): Drawable {
        return ColorDrawable(
            ResourcesUtils.getResId(
                view.context,
                R.attr.mtsub_color_backgroundMaskOverlay
            )
        )
    }

    /**
     * google续订处理
     */
    fun onResumeBuyClick() {
        // Google channel only. Reports the resume click, then checks for a transferable right. On
        // success the token goes to checkGIDRightTransferSuccess, which takes over hiding the
        // loading dialog.
        if (!RuntimeInfo.isGoogleSubChannel) {
            return
        }
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_resume_click",
            source = config.pointArgs.source,
            customParams = config.pointArgs.customParams
        )
        VipSubApiHelper.checkGIDRightTransfer(
            appId = config.appId,
            traceId = config.pointArgs.traceId,
            callback = object : OnMTSubRequestResultCallback<String> {
                override fun onSubRequestStart() {
                    showVipSubLoadingDialog()
                }

                override fun onSubRequestSuccess(request: String) {
                    checkGIDRightTransferSuccess(request, stateCallback)
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    VipSubLoadingDialog.hide(activity)
                    when {
                        error.isGooglePlayCommonError() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                        }
                        error.isGooglePlayUnLogin() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin)
                        }
                        else -> {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        }
                    }
                }
            }
        )
    }

    /**
     * 请求当前触点最新的商品列表
     */
    fun reloadProductList(isShowRedPacketAnimation: Boolean = false) {
        // When tab categories exist, mBizCode is reset from the fragment's productTabType: 1
        // selects the first category and any other value the second.
        categorys.data?.takeUnless {
            it.isEmpty()
        }?.also {
            if (fragment.productTabType == 1) {
                fragment.mBizCode = it[0].entrance_biz_code
            } else {
                fragment.mBizCode = it[1].entrance_biz_code
            }
        }
        // isProductStyleHorizontal gets the Google flag, the same value initData passes in that
        // position.
        VipSubApiHelper.getEntranceProductsGroup(
            appId,
            productEntranceBizCode = fragment.mBizCode,
            vipGroupId = vipGroupId,
            isProductStyleHorizontal = RuntimeInfo.isGoogleSubChannel,
            traceId = config.pointArgs.traceId,
            callback = object : OnMTSubRequestResultCallback<ProductListsData> {
                override fun onSubRequestSuccess(request: ProductListsData) {
                    // Both branches rebuild productListData1 from the first group of the refreshed
                    // tab, because that is the list the adapter shows. A response with no groups
                    // gives an empty list.
                    if (fragment.productTabType == 1) {
                        // analysisData is applied only for the red-packet reload outside Google. A
                        // plain reload stores the response as it is.
                        productListsData1 = if (isShowRedPacketAnimation && !RuntimeInfo.isGoogleSubChannel) {
                            ProductUtil.analysisData(request, bizCode = fragment.mBizCode)
                        } else {
                            request
                        }
                        productListData1 =
                            ProductListData(productListsData1.product_list.firstOrNull()?.products ?: emptyList())
                        productAdapter?.setDataSet(ProductListData(productListData1.data))
                    } else {
                        productListsData2 = if (isShowRedPacketAnimation && !RuntimeInfo.isGoogleSubChannel) {
                            ProductUtil.analysisData(request, bizCode = fragment.mBizCode)
                        } else {
                            request
                        }
                        productListData1 =
                            ProductListData(productListsData2.product_list.firstOrNull()?.products ?: emptyList())
                        productAdapter?.setDataSet(ProductListData(productListData1.data))
                    }
                    productAdapter?.notifyDataSetChanged()
                    // For the red-packet case, the selection UI is cleared, the pre-selected item
                    // is redrawn 200 ms later through the decor view, and the red packet opens at
                    // once.
                    if (isShowRedPacketAnimation) {
                        productAdapter?.cancelSelectedUI()
                        activity.window.decorView.postDelayed({
                            productAdapter?.let { it.notifyItemChanged(it.getPreSelectItemPosition()) }
                        }, 200L)
                        fragment.openRedPacket(activity, false)
                    }
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    // Toast filtering is the same as in initData's failure handler, but the dialog
                    // is not closed here.
                    if (RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
                        showVipSubToastDialog("errorMsg:${error.message},errorCode:${error.error_code}")
                    } else if (error.error_code != "20014") {
                        showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                    }
                    SSLog.d(TAG, "reloadProductList getEntranceProductsGroup fail:" + error)
                }

                override fun onSubRequestComplete() {
                    VipSubLoadingDialog.hide(activity)
                }
            },
            userLayerCode = config.userLayerCode,
            closeUserLayer = config.closeUserLayer
        )
    }

    /**
     * Replaces the shown list directly. The grouped fields productListsData1/2 are left untouched.
     */
    fun switchProductList(productList: ProductListData) {
        productListData1 = productList
        productAdapter?.setDataSet(productListData1)
        productAdapter?.notifyDataSetChanged()
    }

    /**
     * 登录成功后提交商品支付；google渠道支持UID权益时先走权益转移弹窗
     */
    fun submitProductPaymentOnLoginSuccess(
        bindId: String,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        isSwitch: Boolean = false,
        product: ProductListData.ListData
    ) {
        // The local copy keeps the popup callback paying against the activity held at this moment,
        // even if the field is reassigned later. Loading is force-shown; then Google with UID
        // rights goes through the purchase popup, and every other case calls finalPay at once.
        val activity = activity
        VipSubLoadingDialog.forceShow(activity, config.themePathInt)
        if (RuntimeInfo.isGoogleSubChannel) {
            if (RuntimeInfo.googleSupportsRightsToUid) {
                // UID版
                VipSubPayApiHelper.iabPurchasePopup(
                    productType = product.productType,
                    themePath = config.themePathInt,
                    config = config,
                    activity = activity,
                    callback = object : IabTransferDialogHandler.iabTransferCallback {
                        // Payment starts only after the popup reports completion, and the loading
                        // dialog is shown again first.
                        override fun onComplete() {
                            super.onComplete()
                            showVipSubLoadingDialog()
                            finalPay(product, activity, bindId, ownPayPlatform, isSwitch)
                        }

                        // A transfer ends the flow without any payment and reports resume-buy
                        // success.
                        override fun onTransferComplete() {
                            super.onTransferComplete()
                            stateCallback?.onResumeBuySuccess()
                        }
                    })
            } else {
                // GID版
                finalPay(product, activity, bindId, ownPayPlatform, isSwitch)
            }
        } else {
            // 非google项目
            finalPay(product, activity, bindId, ownPayPlatform, isSwitch)
        }
    }

    /**
     * 选择第三方支付方式后最终确认支付
     */
    fun finalPay(
        product: ProductListData.ListData,
        activity: FragmentActivity,
        bindId: String,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        isSwitch: Boolean = false
    ) {
        // The pay platform is cleared before each order. pointArgs fields are then copied into
        // transferData, which the order request receives.
        RuntimeInfo.payPlatform = ""
        config.pointArgs.transferData["material_id"] = config.pointArgs.materialId
        config.pointArgs.transferData["model_id"] = config.pointArgs.modelId
        config.pointArgs.transferData["function_id"] = config.pointArgs.functionId
        config.pointArgs.transferData["source"] = config.pointArgs.source.toString()
        config.pointArgs.transferData["touch_type"] = config.pointArgs.touch.toString()
        config.pointArgs.transferData["location"] = config.pointArgs.location.toString()
        config.pointArgs.transferData["activity"] = config.pointArgs.activity
        // customParams entries are added only for keys not already in transferData, so the fixed
        // keys written above win.
        for ((key, value) in config.pointArgs.customParams)
        {
            if (!config.pointArgs.transferData.containsKey(key)) {
                config.pointArgs.transferData[key] = value
            }
        }

        // Only is_retain 1 gives "1". Any other value, for example 0 or 2, gives "0".
        if (product.is_retain == 1) {
            config.pointArgs.transferData["is_retain"] = "1"
        } else {
            config.pointArgs.transferData["is_retain"] = "0"
        }

        // customParams goes in last with putAll, so it replaces any fixed key of the same name.
        // This is the opposite of transferData, where the fixed keys win.
        val customParams = ConcurrentHashMap<String, String>(
            config.pointArgs.customParams.size + 8
        )
        customParams["touch_type"] = config.pointArgs.touch.toString()
        customParams["material_id"] = config.pointArgs.materialId
        customParams["model_id"] = config.pointArgs.modelId
        customParams["location"] = config.pointArgs.location.toString()
        customParams["function_id"] = config.pointArgs.functionId
        customParams["sub_period"] = "${product.subPeriod}"
        customParams["product_type"] = "${product.productType}"
        customParams["source"] = config.pointArgs.source.toString()
        customParams["product_id"] = product.product_id
        customParams["activity"] = config.pointArgs.activity
        customParams["is_retain"] = "${fragment.paySource}"
        customParams.putAll(config.pointArgs.customParams)
        val extraParams = SubXmlStatisticsUtils.fillProductInfoToMap(customParams, productListData1.data)

        // The cashier theme is set before the order is created.
        MTSub.setCashierTheme(config.themePathInt)
        VipSubApiHelper.createSubProductOrder(
            activity,
            product,
            bindId,
            config.pointArgs.transferData,
            callback = object : OnMTSubRequestResultCallback<ProgressCheckData> {
                override fun onSubRequestStart() {
                }

                // Reports impression and click and the pay-success statistics. onPayResult gets
                // the adapter's selected product, and the H5 success gets the paid product; both
                // are skipped when nothing is selected. The success dialog waits for
                // onVipSubProductPaymentSuccess.
                override fun onSubRequestSuccess(request: ProgressCheckData) {
                    stateCallback?.onSubPaymentImp()
                    stateCallback?.onSubPaymentClk()
                    SubXmlStatisticsUtils.vipHalfWindowPaySuccess(
                        config.pointArgs.customParams, config.pointArgs, product,
                        "${fragment.paySource}", productListData1.data
                    )
                    productAdapter?.getSelectedProduct()?.also { lastSelectedProduct ->
                        val data = PayResultData(true, false)
                        stateCallback?.onPayResult(
                            data,
                            lastSelectedProduct
                        )
                        stateCallbackH5?.onPaySuccessData(request, product)
                    }
                    onVipSubProductPaymentSuccess(object : OnVipSubProductPaymentSuccessCallback {
                        override fun onShowPaySuccessDialog() {
                            fragment.showPaySuccessDialog()
                        }
                    })
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    stateCallback?.onSubPaymentImp()
                    stateCallback?.onSubPaymentClk()
                    SubXmlStatisticsUtils.vipHalfWindowPayFailed(
                        config.pointArgs.customParams, config.pointArgs, product, error,
                        "${fragment.paySource}", productListData1.data
                    )
                    // Every failure, cancel included, reaches onPayResult with a false result that
                    // carries the error.
                    val data = PayResultData(false, false).also { it.errorData = error }
                    productAdapter?.getSelectedProduct()?.also {
                        stateCallback?.onPayResult(
                            data,
                            it
                        )
                    }
                    // 支付取消提供取消的回调，与支付失败分开回调
                    if (error.isCancelErrorCode()) {
                        // Cancel and failure are told apart only for the H5 callback.
                        stateCallbackH5?.onPayCancelled()
                    } else {
                        stateCallbackH5?.onPayFailed()
                    }
                    when {
                        // 不要弹toast提醒的错误码
                        error.isUnNotifyErrorCode() -> {
                        }
                        // The when takes the first match, so an error that isUnNotifyErrorCode
                        // accepts gets no toast and no cancel handling, even if it is also a
                        // cancel.
                        error.isProductPromotionAlready() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_promotion_already)
                        }
                        error.isErrorCode("30009") -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_suspended_error)
                        }
                        error.isProductAlreadyOwned() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_already_owned)
                        }
                        error.isCancelErrorCode() -> {
                            // After a login change, a cancel reloads products with the red-packet
                            // animation before any retain handling.
                            if (isLoginStateChanged) {
                                reloadProductList(isShowRedPacketAnimation = true)
                            }
                            // A retain popup applies when its trigger_timing is "0", or "2" with
                            // this product_id. first picks the earliest match in list order; for
                            // example, [timing "2" for another id, timing "0"] picks the second
                            // entry.
                            if (productListsData1.retain_popup.any { (it.trigger_timing == "2" && it.product_id == product.product_id) ||
                                        it.trigger_timing == "0"
                            }) {
                                val timing = productListsData1.retain_popup.first {
                                    (it.trigger_timing == "2" && it.product_id == product.product_id) ||
                                            (it.trigger_timing == "0")
                                }
                                // The retain dialog is shown only when the fragment has not
                                // already retained. payRetainDialogShown is set and the method
                                // returns before the popup-config requests; when isPayRetain is
                                // already true, control falls through to them.
                                if (fragment.isPayRetain.not()){
                                    fragment.payRetainDialogShown = true
                                    fragment.doSomethingBeforeSkip(timing, product)
                                    return
                                }
                            }
                            // retainDialogVisible chooses between the banner-style and popup-style
                            // handlers. Both request popup config for the product's popup_keys
                            // under mBizCode.
                            if (config.retainDialogVisible) {
                                VipSubApiHelper.getPopupConfig(
                                    appId = config.appId,
                                    bizCode = fragment.mBizCode,
                                    popupKeyList = product.popup_keys,
                                    productId = product.productId,
                                    traceId = config.pointArgs.traceId,
                                    FinalPayBannerPopupCallback(activity, presenter = this@VipSubDialogPresenter)
                                )
                            } else {
                                VipSubApiHelper.getPopupConfig(
                                    appId = appId,
                                    bizCode = fragment.mBizCode,
                                    popupKeyList = product.popup_keys,
                                    productId = product.productId,
                                    traceId = config.pointArgs.traceId,
                                    FinalPayPopupStyleCallback(presenter = this@VipSubDialogPresenter, activity)
                                )
                            }
                        }
                        error.isWeChatNotInstalled() -> {
                            fragment.showUninstallDialog(APP_INSTALL_TYPE_WECHAT)
                        }
                        error.isAlipayNotInstalled() -> {
                            fragment.showUninstallDialog(APP_INSTALL_TYPE_ALIPAY)
                        }
                        error.isGooglePlayUnLogin() || error.isGooglePlayCommonError() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                        }
                        error.isNetworkConnectionError() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        }
                        error.isDeviceChange() -> {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail)
                        }
                        // repay and thirdAccountAlreadyFree both toast the server's message, and
                        // the latter also hides renewal management.
                        error.repay -> {
                            showVipSubToastDialog(error.message)
                        }
                        error.thirdAccountAlreadyFree -> {
                            showVipSubToastDialog(error.message)
                            fragment.goneRenewalManagement()
                        }
                        error.isPayFinish -> {
                            // The retry dialog gets the adapter's selected product, which is null
                            // when nothing is selected.
                            fragment.showRetryPayDialogOnPayFailed(productAdapter?.getSelectedProduct(), error.error_code)
                        }
                        else -> showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                    }
                }

            },
            appId = appId,
            payDelayTime = config.payCheckDelayTime,
            ownPayPlatform = ownPayPlatform,
            staticsParams = extraParams,
            isSwitch = isSwitch,
            traceId = config.pointArgs.traceId
        )
    }

    /**
     * null maps to null, "weixin" to WECHAT and "huabei" to HUABEI. Any other pay_channel,
     * including an empty one, maps to ALI.
     */
    fun switchOwnPayChannel(outerShowChannel: ProductListData.OuterShowChannel?): MTSubConstants.OwnPayPlatform? {
        return when {
            outerShowChannel == null -> null
            outerShowChannel.pay_channel == "weixin" -> MTSubConstants.OwnPayPlatform.WECHAT
            outerShowChannel.pay_channel == "huabei" -> MTSubConstants.OwnPayPlatform.HUABEI
            else -> MTSubConstants.OwnPayPlatform.ALI
        }
    }

    /**
     * If the store already marks the user as vip, the info sync is fired and the success dialog
     * shows at once without waiting for it. Otherwise vip info is fetched behind a loading dialog,
     * and the success dialog appears from onSubRequestComplete, so it shows after either outcome
     * of that fetch.
     */
    private fun onVipSubProductPaymentSuccess(callback: OnVipSubProductPaymentSuccessCallback) {
        SSLog.d(TAG, "onVipSubProductPaymentSuccess")
        val realVip = VipSubDataStore.isVipUser()
        if (realVip) {
            SSLog.d(TAG, "onVipSubProductPaymentSuccess==>onlySyncVipInfo")
            VipSubApiHelper.onlySyncVipInfo(
                appId,
                vipGroupId,
                bizCode = fragment.mBizCode,
                traceId = config.pointArgs.traceId
            )
            callback.onShowPaySuccessDialog()
        } else {
            SSLog.d(TAG, "onVipSubProductPaymentSuccess==>getVipInfo")
            VipSubApiHelper.getVipInfo(appId, vipGroupId, object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                override fun onSubRequestStart() {
                    showVipSubLoadingDialog()
                }

                override fun onSubRequestComplete() {
                    VipSubLoadingDialog.hide(activity)
                    callback.onShowPaySuccessDialog()
                }
            }, bizCode = fragment.mBizCode, traceId = config.pointArgs.traceId)
        }
    }

    /**
     * An empty token skips transferGIDRight and shows the same success toast after hiding loading.
     * Otherwise the transfer runs; on success it reports resume-buy, reloads user info and reloads
     * products, and on failure it toasts by error kind.
     */
    private fun checkGIDRightTransferSuccess(token: String, stateCallback: MTSubXml.OnVipSubStateCallback?) {
        if (token.isEmpty()) {
            VipSubLoadingDialog.hide(activity)
            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success)
            return
        }
        VipSubApiHelper.transferGIDRight(config.appId, token, config.pointArgs.traceId, object : OnMTSubRequestResultCallback<CommonData> {
            override fun onSubRequestStart() {
                showVipSubLoadingDialog()
            }

            override fun onSubRequestSuccess(request: CommonData) {
                stateCallback?.onResumeBuySuccess()
                VipSubLoadingDialog.hide(activity)
                showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success)
                fragment.loadUserInfo()
                reloadProductList()
            }

            override fun onSubRequestFailed(error: ErrorData) {
                when {
                    error.isGooglePlayCommonError() -> {
                        showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                    }
                    error.isGooglePlayUnLogin() -> {
                        showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin)
                    }
                    error.isDeviceChange() -> {
                        showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail)
                    }
                    else -> {
                        showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                    }
                }
            }

            override fun onSubRequestComplete() {
                VipSubLoadingDialog.hide(activity)
            }
        })
    }

    /**
     * Both overloads theme the toast with config.themePathInt and show it on the presenter's
     * activity.
     */
    fun showVipSubToastDialog(msg: Int) {
        VipSubToastHelper.showVipSubToastDialog(config.themePathInt, msg, activity)
    }

    fun showVipSubToastDialog(msg: String) {
        VipSubToastHelper.showVipSubToastDialog(config.themePathInt, msg, activity)
    }

    fun showVipSubLoadingDialog() {
        VipSubLoadingDialog.showIfNotExist(activity, config.themePathInt)
    }

    /**
     * 触发兑换码
     */
    fun openVipSubRedeemCodeActivity() {
        // Opens the redeem-code screen with config values and the same stateCallback instance this
        // presenter uses.
        VipSubRedeemCodeActivity.openActivity(
            activity,
            config.appId,
            config.themePathInt,
            config.useRedeemCodeSuccessImage,
            stateCallback,
            config.activityId
        )
    }

    /**
     * Lets onVipSubProductPaymentSuccess decide when the success dialog appears. finalPay's
     * implementation calls fragment.showPaySuccessDialog.
     */
    interface OnVipSubProductPaymentSuccessCallback {

        fun onShowPaySuccessDialog()

    }

}
