/*
 * Drives a half-screen VIP purchase dialog for a Fragment. It loads the entrance categories,
 * splits them into subscription and bean product lists, and shows the fragment only when the data
 * is usable. It then loads the banners, VIP status, currency balance and contract state, and
 * writes the results into the fragment's views. It also starts payment for the product the adapter
 * has selected and sends statistics events built from config.pointArgs. onCreated registers a
 * pay-loading callback and onDestroy removes it once, and the category, product and banner state
 * filled by these requests is shared with the fragment through public fields.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.BannersData
import com.renvozo.library.mtsub.bean.CategoriesData
import com.renvozo.library.mtsub.bean.EntranceCategoryListByGroupReqData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetBannerData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListData.ListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.core.config.MTSubConstants.OwnPayPlatform
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.api.ext.promotionType
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.subPeriod
import com.renvozo.library.mtsubxml.api.ext.isCancelErrorCode
import com.renvozo.library.mtsubxml.api.ext.isMustCheck
import com.renvozo.library.mtsubxml.api.ext.isShowFlag
import com.renvozo.library.mtsubxml.api.ext.isVip
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.util.dp
import java.util.concurrent.ConcurrentHashMap

/**
 * stateCallback receives host-side lifecycle and payment events, and stateCallbackH5 receives
 * close, cancel and failure events; either may be null, and every call on them is null-safe.
 */
class VipSubMDDialogPresenter(
    private val fragmentActivity: FragmentActivity,
    private val fragment: VipSubMDDialogFragment,
    private val config: MTSubWindowConfigForServe,
    private val stateCallback: MTSubXml.OnVipSubStateCallback?,
    private val stateCallbackH5: OnVipSubStateCallbackH5? = null
) {
    /**
     * appId, vipGroupId and bizCode are copied from config at construction but stay mutable; the
     * VIP info, contract and product reload requests read these fields rather than config.
     */
    var appId: Long = config.appId
    var bannerSrc: String = config.headBackgroundImageForPayWindows

    //权益分组id
    var vipGroupId: String = config.vipGroupId
    var bizCode: String = config.entranceBizCode
    /**
     * Every loading dialog, toast and fragment show goes through this field, so reassigning it
     * redirects all later UI calls.
     */
    var activity: FragmentActivity = fragmentActivity
    var isReplaceTheme: Boolean = false
    private var isAlready = false
    /**
     * Filled from the category whose category_type is 1 in initData.
     */
    var scribeProductListsData: ProductListsData = ProductListsData()
    /**
     * Filled from any category whose type is not 1; if there are several, the last one wins.
     */
    var meidouProductListsData: List<ListData> = emptyList()
    var categoriesData: CategoriesData = CategoriesData()
    /**
     * Nothing in this class assigns it, and every use is null-safe, so selection, submit and list
     * updates do nothing until it is set.
     */
    var productAdapter: VipSubProductAdapter? = null

    // 默认选中的是什么权益 0-都不选 1-订阅 2-美豆 3-美币
    var isDefaultSelect = 0
    /**
     * Stays true unless the first category returned by initData is not the subscription category.
     */
    var isFirstSub  = true

    /**
     * Guards onDestroy against running its cleanup twice; onCreated clears it again.
     */
    private var isDestroyed = false
    /**
     * Both banner lists are only ever appended to by loadVipSubBanner and never cleared here, so
     * repeated loads add duplicates.
     */
    val meidouBannersList = mutableListOf<VipSubBanner>()

    val subBannersList = mutableListOf<VipSubBanner>()

    /**
     * Builds full-width banner layout params sized from the real display size, which counts system
     * bars, rather than the app window size.
     */
    fun getBannerSize(activity: Activity): ViewGroup.LayoutParams {
        val windowManager = activity.window.windowManager // 通过获取当前的窗口管理器
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        // Height is the width divided by a fixed ratio and truncated, e.g. a 1080 px wide screen
        // gives 1080 / 1.2549… ≈ 860.6, so 860 px.
        val bannerHeight = point.x / 1.2549019607843137
        return ConstraintLayout.LayoutParams(
            point.x,
            bannerHeight.toInt()
        )
    }

    /**
     * Fetches the categories for the configured group and either shows the fragment or reports
     * closure or failure; the loading dialog is hidden first on both paths.
     */
    internal fun initData() {
        val data = EntranceCategoryListByGroupReqData(
            config.entranceBizCodeGroup,
            config.appId,
            config.pointArgs.traceId
        )
        // Platform 3 is sent on the Google subscription channel and 1 everywhere else.
        data.platform = if(RuntimeInfo.isGoogleSubChannel) 3 else 1
        MTSub.getEntranceCategoryListByGroup(data, object : MTSub.RequestCallback<CategoriesData> {
            override fun onCallback(request: CategoriesData) {
                activity?.run {
                    VipSubLoadingDialog.hide(this)
                }
                StatisticsUtils.mtsubProductList(
                    appId.toString(),
                    config.appScene,
                    config.callerType,
                    "3",
                    config.pointArgs.traceId,
                    config.entranceBizCodeGroup,
                    "0"
                )
                // At least two categories are needed, and the first must have subscription
                // products; the size check alone already covers the empty case. Otherwise the
                // dialog is never shown and both callbacks are told it closed.
                if (request.data.isEmpty() || request.data.size < 2 || request.data[0].scribe_product.product_list.isEmpty()) {
                    StatisticsUtils.mtsubProductList(
                        appId.toString(),
                        config.appScene,
                        config.callerType,
                        "3",
                        config.pointArgs.traceId,
                        config.entranceBizCodeGroup
                    )
                    fragment.callbackH5?.onDialogClose()
                    stateCallback?.onDialogDestroy()

                    return
                }
                // Moves a non-blank assist_desc into the first empty bottom_explain slot of each
                // bean product and clears that slot's icon. When bottom_explain is null or both
                // slots are filled, the product is left unchanged.
                for (categoryData in request.data) {
                    for (product in categoryData.meidou_product) {
                        if (product.assist_desc.isBlank()) continue
                        if (product.bottom_explain?.explain?.isBlank() == true) {
                            product.bottom_explain?.icon = 0
                            product.bottom_explain?.explain = product.assist_desc
                        } else if (product.bottom_explain?.explain2?.isBlank() == true) {
                            product.bottom_explain?.icon2 = 0
                            product.bottom_explain?.explain2 = product.assist_desc
                        }
                    }
                }
                categoriesData = request
                // Sorts categories by type, and the last category flagged default_select = 1
                // decides isDefaultSelect, e.g. data [type 1 (flag 0), type 2 (flag 1)] gives
                // isDefaultSelect = 2.
                request.data.forEach {
                    when (it.category_type) {
                        1 -> {
                            scribeProductListsData = it.scribe_product
                        }

                        else -> {
                            meidouProductListsData = it.meidou_product
                        }
                    }

                    if (it.default_select == 1) {
                        isDefaultSelect = it.category_type
                    }
                }
                if(request.data[0].category_type != 1){
                    isFirstSub = false
                }
                // The fragment is shown only after all the fields above are filled, so it can read
                // them as soon as it is created.
                activity?.run {
                    fragment.show(
                        supportFragmentManager,
                       "VipSubMDDialogFragment"
                    )
                }
            }

            // On failure the dialog is never shown. The PRE environment toasts the raw message and
            // code, and other environments toast a generic network error.
            override fun onFailure(error: ErrorData) {
                activity?.run {
                    VipSubLoadingDialog.hide(this)
                }
                SSLog.d("VipSubMDDialogFragment", "show getEntranceSubProductListByBizCode fail:$error")
                stateCallback?.onDialogDestroy()
                if (RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
                    showVipSubToastDialog("errorMsg:${error.message},errorCode:${error.error_code}")
                } else {
                    showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                }
            }
        })
    }

    /**
     * Splits the banners by category type into the two lists. It then adjusts the card layout, and
     * hands one list to the banner view only when both lists have entries.
     */
    internal fun loadVipSubBanner() {
        VipSubApiHelper.getVipSubBanners(
            config.entranceBizCodeGroup, config.appId, config.pointArgs.traceId,
            object : OnMTSubRequestResultCallback<BannersData> {
                override fun onSubRequestSuccess(request: BannersData) {
                    request.data.forEach { bannerData ->
                        var list: List<GetBannerData.Banner.ListData> = emptyList()
                        list = if (bannerData.category_type == 1) {
                            bannerData.scribe_banner_list
                        } else {
                            bannerData.meidou_banner_list
                        }
                        list.forEach VipSubBanner@{ banner ->
                            var type = banner.banner_material_type
                            var coverUrl = banner.cover_url
                            var fileUrl = banner.file_url
                            // For material type 1 the file URL is used as the cover and the file
                            // URL is cleared; other types keep both URLs as sent.
                            if (banner.banner_material_type == 1) {
                                coverUrl = banner.file_url
                                fileUrl = ""
                            }
                            if (bannerData.category_type == 1) {
                                subBannersList.add(
                                    VipSubBanner(
                                        banner.promote_material_id,
                                        banner.banner_material_type,
                                        coverUrl,
                                        fileUrl,
                                        banner.skip_url
                                    )
                                )
                            } else {
                                meidouBannersList.add(
                                    VipSubBanner(
                                        banner.promote_material_id,
                                        banner.banner_material_type,
                                        coverUrl,
                                        fileUrl,
                                        banner.skip_url
                                    )
                                )
                            }

                        }
                    }
                    // If either list is empty, no banner is shown, the logo and close button are
                    // hidden when the account layout is visible, and the account block moves up to
                    // a 16 dp top margin.
                    if (subBannersList.isEmpty() || meidouBannersList.isEmpty()) {
                        if (fragment.mIsShowAccountLayout) {
                            fragment.binding.mtsubVipRvVipSubBannerLogo.visibility = View.GONE
                            fragment.binding.mtsubVipIvVipSubClose.visibility = View.GONE
                        }
                            (fragment.binding.layoutAccount.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                                16.dp
                            fragment.binding.mtsubVipClVipSubDialogCard.requestLayout()
                        } else {
                            // With banners present, the account block is pushed below the banner
                            // area only when the account layout is hidden.
                            if (!fragment.mIsShowAccountLayout) {
                                (fragment.binding.layoutAccount.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                                    210.dp // 上面那个高度210dp
                            }

                            // Picks the list for the first selected tab. With no fragment
                            // preselection, beans are shown unless the server default is the
                            // subscription category. A fragment preselection of 2 or 3 also shows
                            // beans, and every other case shows subscriptions.
                            if (fragment.mDefaultSelect == 0 && isDefaultSelect != 1) {
                                fragment.bannerView?.onVipSubBannerRequestSuccess(meidouBannersList)

                            } else if (fragment.mDefaultSelect == 2 || fragment.mDefaultSelect == 3) {
                                fragment.bannerView?.onVipSubBannerRequestSuccess(meidouBannersList)
                            } else {
                                fragment.bannerView?.onVipSubBannerRequestSuccess(subBannersList)
                            }

                        }

                    }

                    override fun onSubRequestFailed(error: ErrorData) {
                        showVipSubToastDialog(ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error))
                    }
                })
        }



        // 参数loginType判断是否登录 是否引起dialog的状态改变
        internal fun getVipInfo(loginType: Boolean = false) {
            VipSubApiHelper.getVipInfo(appId, vipGroupId,
                object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                    override fun onSubRequestSuccess(request: VipInfoByEntranceData) { //获取会员信息
                        // A true loginType makes the fragment show its user exception dialog with
                        // the value 100 before the UI is refreshed.
                        if(loginType){
                            fragment.showUserExceptionDialog(100L)
                        }
                        fragment.onlyUpdateUserInfoUI(request)
                        productAdapter?.getSelectedProduct()?.run {
                            fragment.onlyUpdateSubmitUI(this)
                        }

                        checkValidContract(appId,request)
                    }
                }, bizCode, config.pointArgs.traceId)
            MTSub.getVirtualCurrencyBalance(
                appId,
                object : MTSub.RequestCallback<VirtualCurrencyBalanceData> {
                    override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                        // The balance is stored on the fragment and shown in the bean count view.
                        // A failed balance request leaves both unchanged.
                        fragment.meidouCount = requestBody.total_amount
                        fragment.binding.mtsubVipIvVipSubMeidouCount.text =
                            requestBody.total_amount.toString()
                    }

                    override fun onFailure(error: ErrorData) {

                    }
                }, config.pointArgs.traceId
            )
        }


        /**
         * Registered globally while the presenter is alive, so the pay flow can show and hide this
         * presenter's loading dialog.
         */
        private val payDialogCallback = object : MTSub.PayDialogCallback {
            override fun showPayDialog(context: Context) {
                SSLog.d(TAG, "showPayDialog")
                showVipSubLoadingDialog()
            }

            override fun dismissPayDialog(context: Context) {
                SSLog.d(TAG, "dismissPayDialog")
                activity?.run {
                    VipSubLoadingDialog.hide(this)
                }
            }
        }

        /**
         * Must be paired with onDestroy; it clears the destroyed flag, so a presenter can be
         * registered again after destruction.
         */
        fun onCreated(arguments: Bundle?) {
            isDestroyed = false
            MTVipSubGlobalHelper.register(payDialogCallback)
        }


        /**
         * Runs its exit statistics and unregisters only on the first call after onCreated; later
         * calls just log and return.
         */
        fun onDestroy() {
            if (isDestroyed) {
                SSLog.i(TAG, null, "already release now!")
                return
            }
            SubXmlStatisticsUtils.vipHalfWindowExit(config.pointArgs.customParams)
            isDestroyed = true
            MTVipSubGlobalHelper.unregister(payDialogCallback)
            activity?.run {
                VipSubLoadingDialog.hide(this)
            }

        }

        /**
         * Replaces the adapter's data and redraws the whole list; it does nothing while no adapter
         * is set.
         */
        fun switchProductList(productList: ProductListData) {
            productAdapter?.setDataSet(productList)
            productAdapter?.notifyDataSetChanged()
        }

        /**
         * Products of any type other than 2 (one-time) always show the agreement. A type 2 product
         * shows it only when it is both must-check and show-flagged. A null argument falls back to
         * the adapter's selected product, and gives false if nothing is selected.
         */
        fun isAgreementShown(product: ListData?): Boolean {
            if (product != null && product.product_type != 2) {
                //product_type 1-订阅型 2一次性
                return true
            }
            product ?: let {
                productAdapter?.getSelectedProduct()?.run {
                    return isMustCheck() && isShowFlag()
                }
            }
            product?.run {
                return isMustCheck() && isShowFlag()
            }
            return false
        }

        /**
         * retryCount is the total number of attempts. With the default of 1, a first failure
         * reports null at once, while a call with 3 makes up to three requests before giving up.
         */
        fun checkValidContract(
            appId: Long,
            vipInfoData: VipInfoByEntranceData?,
            retryCount: Int = MAX_RETRY_COUNT,
        ) {
            SSLog.d(TAG, "checkValidContract,retryCount:$retryCount")

            // A null VIP info or a non-VIP user skips the request and tells the fragment there is
            // no contract.
            if (!vipInfoData?.vip_info.isVip()) {
                SSLog.d(TAG, "checkValidContract,is not vip")
                fragment.onValidContractChanged(null)
                return
            }
            VipSubApiHelper.getUserContract(
                appId,
                vipGroupId,
                "",
                config.pointArgs.traceId,
                object : OnMTSubRequestResultCallback<GetValidContractData> {
                    override fun onSubRequestFailed(error: ErrorData) {
                        if (retryCount > 1) {
                            SSLog.d(TAG, "checkValidContract==>retry")
                            checkValidContract(appId, vipInfoData, retryCount - 1)
                        } else {
                            SSLog.d(TAG, "checkValidContract,onSubRequestFailed")
                            fragment.onValidContractChanged(null)
                        }
                    }

                    override fun onSubRequestSuccess(request: GetValidContractData) {
                        fragment.onValidContractChanged(request)
                    }
                }
            )
        }

        /**
         * Only "weixin" and "huabei" map to their own platforms; any other channel string,
         * including an empty one, maps to ALI, and a null channel gives null.
         */
        fun switchOwnPayChannel(outerShowChannel: ProductListData.OuterShowChannel?,): OwnPayPlatform? {
            if (outerShowChannel == null) return null
            if (outerShowChannel.pay_channel == "weixin") {
                return OwnPayPlatform.WECHAT
            } else if (outerShowChannel.pay_channel == "huabei") {
                return OwnPayPlatform.HUABEI
            } else {
                return OwnPayPlatform.ALI
            }
        }

        fun payClick(product: ListData) {
            // The config's parameters are copied first, so the keys added for this event do not
            // leak back into config.pointArgs.
            val customParams =
                ConcurrentHashMap(config.pointArgs.customParams)
            customParams["is_retain"] = fragment.paySource.toString()
            // Level map entries are added last and override any earlier key with the same name.
            customParams.putAll(SubXmlStatisticsUtils.getLevelMap(product))
            SubXmlStatisticsUtils.vipHalfWindowPayClick(
                customParams,
                config.pointArgs,
                product,
            )

        }

        fun hwPriceClick(product: ListData, position: Int) {
            // The initial capacity is only a sizing hint; the map still grows as keys are added.
            val customParams = HashMap<String,String>(config.pointArgs.customParams.size)
            // 点击定价派样
            customParams["position_id"] = (position + 1).toString()
            customParams["sub_type"] = product.productType.toString()
            customParams["product_id"] = product.product_id
            customParams["offer_type"] = product.promotionType.toString()
            customParams["sub_period"] = product.sub_period.toString()
            // The config's parameters are merged after the product fields, so a config key such as
            // product_id replaces the value set above.
            customParams.putAll(config.pointArgs.customParams)
            customParams.putAll(SubXmlStatisticsUtils.getLevelMap(product))
            StatisticsUtils.vipCommonDialogEvent("vip_halfwindow_price_click",sub_period = product.subPeriod, trace_id = config.pointArgs.traceId, customParams = customParams)
        }

        /**
         * Builds the same fields as hwPriceClick for the exposure event but leaves out the level
         * map.
         */
        fun hwPriceExp(product: ListData, position: Int) {
            // 展示定价派样

            val customParams = HashMap<String,String>(config.pointArgs.customParams.size)

            customParams["position_id"] = (position + 1).toString()
            customParams["sub_type"] = product.productType.toString()
            customParams["offer_type"] = product.promotionType.toString()
            customParams["sub_period"] = product.sub_period.toString()
            customParams["product_id"] = product.product_id
            customParams.putAll(config.pointArgs.customParams)
            StatisticsUtils.vipCommonDialogEvent("vip_halfwindow_price_exp", sub_period = product.subPeriod, trace_id = config.pointArgs.traceId, customParams = customParams)
        }

        /**
         * Reloads the products for the current bizCode and group and hides the loading dialog when
         * the request completes; on failure it toasts the same way as initData.
         */
        fun reloadProductList() {
            VipSubApiHelper.getEntranceProductsGroup(appId, bizCode, vipGroupId, RuntimeInfo.isGoogleSubChannel,config.pointArgs.traceId,
                object : OnMTSubRequestResultCallback<ProductListsData> {
                    override fun onSubRequestSuccess(request: ProductListsData) {
                        productAdapter?.let {
                            // Only the first product group is shown; with no group the list is
                            // emptied.
                            it.setDataSet(ProductListData(request.product_list.firstOrNull()?.products ?: emptyList()))
                        }
                        productAdapter?.notifyDataSetChanged()
                    }

                    override fun onSubRequestComplete() {
                        activity?.run {
                            VipSubLoadingDialog.hide(this)
                        }
                    }

                    override fun onSubRequestFailed(error: ErrorData) {
                        if (RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE) {
                            showVipSubToastDialog("errorMsg:${error.message},errorCode:${error.error_code}")
                        } else {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        }

                        SSLog.d(TAG, "reloadProductList" + " getEntranceProductsGroup fail:$error")
                    }
                }
            )
        }

        /**
         * Pays for the adapter's selected product and does nothing when no product is selected.
         * bindId is not read in this method.
         */
        fun submitProductPaymentOnLoginSuccess(
            bindId: String?,
            ownPayPlatform: OwnPayPlatform? =OwnPayPlatform.ALI,
            isSwitch: Boolean = false
        ) {
            productAdapter?.getSelectedProduct()?.let { product ->
                val mActivity = activity
                // The window type is written into both of the config's shared maps, so it stays
                // there for every later event and payment: "5" when the product carries bean
                // rights, "4" otherwise.
                if (product.meidou_rights.count.isNotEmpty()) {
                    config.pointArgs.transferData["half_window_type"] = "5"
                    config.pointArgs.customParams["half_window_type"] = "5"
                } else {
                    config.pointArgs.transferData["half_window_type"] = "4"
                    config.pointArgs.customParams["half_window_type"] = "4"
                }
                if (config.isFillBigData) {
                    config.pointArgs.transferData["material_id"] = config.pointArgs.materialId
                    config.pointArgs.transferData["model_id"] = config.pointArgs.modelId
                    config.pointArgs.transferData["function_id"] = config.pointArgs.functionId
                    config.pointArgs.transferData["source"] = config.pointArgs.source.toString()
                    config.pointArgs.transferData["touch_type"] = config.pointArgs.touch.toString()
                    config.pointArgs.transferData["location"] = config.pointArgs.location.toString()
                    config.pointArgs.transferData["activity"] = config.pointArgs.activity
                }

                // Copies every custom parameter into the transfer data, overwriting the fields set
                // just above when the keys match.
                if (config.isFillBigDataAll) {
                    config.pointArgs.customParams.forEach {
                        config.pointArgs.transferData[it.key] = it.value
                    }
                }
                // The fixed keys are written first, and the config's parameters are merged last so
                // they win on any clash.
                val customParams =
                    ConcurrentHashMap<String,String>(config.pointArgs.customParams.size + 8)
                customParams["touch_type"] = config.pointArgs.touch.toString()
                customParams["material_id"] = config.pointArgs.materialId
                customParams["model_id"] = config.pointArgs.modelId
                customParams["location"] = config.pointArgs.location.toString()
                customParams["function_id"] = config.pointArgs.functionId
                customParams["sub_period"] = product.subPeriod.toString()
                customParams["product_type"] = product.productType.toString()
                customParams["source"] = config.pointArgs.source.toString()
                customParams["product_id"] = product.product_id
                customParams["activity"] = config.pointArgs.activity
                customParams["is_retain"] = fragment.paySource.toString()
                customParams["business_trace_id"] = config.pointArgs.traceId
                customParams.putAll(config.pointArgs.customParams)

                VipSubPayApiHelper.toPay(
                    VipSubPayApiHelper.PayArgs(
                        activity=mActivity,
                        productData=product,
                        staticsParams=customParams,
                        transferData=config.pointArgs.transferData,
                        mtSubWindowConfig=config,
                        ownPayPlatform = ownPayPlatform,
                        isSwitch=isSwitch,

                    ), object : MTSub.RequestCallback<ProgressCheckData> {
                        // Both payment callbacks fire before the success flow starts. The success
                        // dialog reads the adapter's selection when it is shown, not when payment
                        // began.
                        override fun onCallback(request: ProgressCheckData) {
                            stateCallback?.onSubPaymentImp()
                            stateCallback?.onSubPaymentClk()
                            onVipSubProductPaymentSuccess(object : OnVipSubProductPaymentSuccessCallback{
                                override fun onShowPaySuccessDialog() {
                                    fragment.showPaySuccessDialog(
                                        productAdapter?.getSelectedProduct(),
                                        stateCallback,
                                        stateCallbackH5,
                                        request
                                    )
                                }
                            })
                        }

                        override fun onFailure(error: ErrorData) {
                            stateCallback?.onSubPaymentImp()
                            stateCallback?.onSubPaymentClk()
                            // A failure is reported as neither succeeded nor clicked, along with
                            // the selection at failure time. H5 hears about a cancel or a failure
                            // depending on the error code.
                            val data = PayResultData(isSucceed = false, isClick = false).apply {
                                errorData = error
                            }
                            productAdapter?.getSelectedProduct()?.run {
                                stateCallback?.onPayResult(data, this@run)
                            }
                            if (error.isCancelErrorCode()) {
                                stateCallbackH5?.onPayCancelled()
                            } else {
                                stateCallbackH5?.onPayFailed()
                            }
                        }
                    },
                    // The success dialog is shown by this presenter, not by the helper.
                    isShowPayResultUI = false
                )
            }

        }

        /**
         * Lets the success dialog wait until the VIP state has been refreshed.
         */
        interface OnVipSubProductPaymentSuccessCallback {
            fun onShowPaySuccessDialog()
        }

        /**
         * A user already stored as VIP triggers a background sync and sees the dialog at once.
         * Other users wait behind a loading dialog for a full VIP info fetch, and the dialog is
         * shown from onSubRequestComplete rather than from the success callback.
         */
        private fun onVipSubProductPaymentSuccess(
            callback: OnVipSubProductPaymentSuccessCallback
        ) {
            SSLog.d(TAG, "onVipSubProductPaymentSuccess")
            if (VipSubDataStore.isVipUser()) {
                SSLog.d(TAG, "onVipSubProductPaymentSuccess==>onlySyncVipInfo")
                VipSubApiHelper.onlySyncVipInfo(appId, vipGroupId, bizCode,config.pointArgs.traceId)
                callback.onShowPaySuccessDialog()
            } else {
                SSLog.d(TAG, "onVipSubProductPaymentSuccess==>getVipInfo")
                VipSubApiHelper.getVipInfo(
                    appId,
                    vipGroupId,
                    object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                        override fun onSubRequestStart() {
                            showVipSubLoadingDialog()
                        }

                        override fun onSubRequestComplete() {
                            val mActivity = activity
                            VipSubLoadingDialog.hide(mActivity)
                            callback.onShowPaySuccessDialog()
                        }
                    }, bizCode,config.pointArgs.traceId
                )
            }

        }

        /**
         * Both toast variants use the configured theme and are skipped when activity is null.
         */
        fun showVipSubToastDialog(@StringRes idRes: Int) {
            activity?.let { VipSubToastHelper.showVipSubToastDialog(config.themePathInt,idRes, it) }
        }

        fun showVipSubToastDialog(msg: String) {
            activity?.let { VipSubToastHelper.showVipSubToastDialog(config.themePathInt,msg, it) }
        }

        /**
         * showIfNotExist keeps repeated calls from this presenter and the pay callback from
         * stacking loading dialogs.
         */
        fun showVipSubLoadingDialog() {
            activity?.let { VipSubLoadingDialog.showIfNotExist(it,config.themePathInt) }
        }


        /**
         * Opens the redeem-code screen with the same app, theme and activity settings, and passes
         * stateCallback on so redemption results reach the same listener.
         */
        fun openVipSubRedeemCodeActivity() {
            VipSubRedeemCodeActivity.openActivity(
                activity,
                config.appId,
                config.themePathInt,
                config.useRedeemCodeSuccessImage,
                stateCallback,
                config.activityId
            )
        }

        companion object {
            private const val TAG = "VipSubDialogPresenter"
            /**
             * Total attempts for checkValidContract when no retry count is given.
             */
            private const val MAX_RETRY_COUNT = 1

            const val APP_INSTALL_TYPE_ALIPAY = 1
            const val APP_INSTALL_TYPE_WECHAT = 2
        }
    }
