/*
 * Wraps the MTSub subscription backend for the VIP purchase screens. Each public method builds a
 * request object from its arguments and runtime state, such as the Google channel flag, the
 * logged-in uid and the stored buyer params. It passes that object to MTSub along with a wrapper
 * callback around the caller's OnMTSubRequestResultCallback. Many methods first fire
 * onSubRequestStart through postRunnable, which can move it to the main thread. Suspend variants
 * adapt the callback calls with suspendCoroutine. Two shared timestamps throttle repeated VIP-info
 * and order calls.
 */
package com.renvozo.library.mtsubxml.api

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.BannersData
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.EntranceBannerListByGroupReqData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupReqData
import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.bean.GetMarketingModuleReqData
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData
import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.PopupConfigReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.RightsInfoReqData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.bean.UseRedeemCodeReqData
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceReqData
import com.renvozo.library.mtsub.bean.VipInfoByGroupReqData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine

/**
 * Singleton, so the throttle timestamps and the main-thread handler are shared by every caller in
 * the process.
 */
object VipSubApiHelper {
    private const val TAG = "VipSubApiHelper"
    /**
     * Minimum gap in milliseconds between two createSubProductOrder calls; calls inside the gap
     * are dropped.
     */
    private const val PAY_TIME_INTERVAL = 3000
    private const val PAY_TIME_INTERVAL_MAX = 10000
    /**
     * Minimum gap in milliseconds between two getVipInfo requests.
     */
    private const val TIME_INTERVAL = 1000

    // appoint_vip_type
    const val APPOINT_VIP_TYPE_NON_VIP = 3 //非会员
    const val APPOINT_VIP_TYPE_VIP = 2 //会员
    const val APPOINT_VIP_TYPE_DIALOG = 4 //全码弹窗类型

    /**
     * Bound to the main looper so postRunnable can hand work to the UI thread from any thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Always sends appoint_vip_type -1, whereas getTopBannersData sends the caller's vipType, for
     * example APPOINT_VIP_TYPE_VIP (2).
     */
    fun getVipSubBanner(
        appId: String,
        entrance_biz_code: String,
        vipGroupId: String,
        material_partition_type: Int,
        traceId: String,
        callback: OnMTSubRequestResultCallback<GetMarketingModule>,
    ) {
        MTSub.getMarketingModuleDataRequest(
            GetMarketingModuleReqData(
                entrance_biz_code = entrance_biz_code,
                app_id = appId.toString(),
                vip_group = vipGroupId,
                appoint_vip_type = -1,
                trace_id = traceId,
            ), GetVipSubBannerCallback(callback)
        )
    }

    /**
     * Suspends until GetVipSubBannerContinuationCallback resumes the continuation;
     * suspendCoroutine allows only one resume.
     */
    suspend fun getVipSubBanner(
        appId: String,
        bizCode: String,
        vipGroupId: String,
        bannerType: Int,
        traceId: String,
    ) = suspendCoroutine<GetMarketingModule> { continuation ->
        getVipSubBanner(appId, bizCode, vipGroupId, bannerType, traceId, GetVipSubBannerContinuationCallback(continuation))
    }

    /**
     * Same marketing-module request as getVipSubBanner, but the wrapper callback delivers a
     * List<VipSubBanner> instead of the raw GetMarketingModule.
     */
    fun getTopBannersData(
        entrance_biz_code: String,
        appId: Long,
        vipGroupId: String,
        vipType: Int,
        traceId: String,
        callback: OnMTSubRequestResultCallback<List<VipSubBanner>>,
    ) {
        MTSub.getMarketingModuleDataRequest(
            GetMarketingModuleReqData(
                entrance_biz_code = entrance_biz_code,
                app_id = appId.toString(),
                vip_group = vipGroupId,
                appoint_vip_type = vipType,
                trace_id = traceId,
            ), GetTopBannersDataCallback(callback)
        )
    }

    fun getEntranceProductsGroup(
        appId: Long,
        productEntranceBizCode: String,
        vipGroupId: String,
        isProductStyleHorizontal: Boolean,
        traceId: String,
        callback: OnMTSubRequestResultCallback<ProductListsData>,
        userLayerCode: String = "",
        closeUserLayer: Int = -1,
    ) {
        SSLog.d(TAG, "getEntranceProductsGroup")
        // The start notice is issued before the request is built, so the caller can show loading
        // state; if it is posted to the main thread, it may run after MTSub has already been
        // called.
        postRunnable(callback.isPostStartOnUI()) {
            SSLog.d(TAG, "getEntranceProductsGroup->onSubRequestStart")
            callback.onSubRequestStart()
        }
        val data = EntranceProductByBizCodeReqData(appId, productEntranceBizCode).apply {
            this.vip_group = vipGroupId
            this.trace_id = traceId
            user_layer_code = userLayerCode
            close_user_layer = closeUserLayer
            // A horizontal product style maps to business_flag 1, and any other style maps to 0.
            business_flag = if (isProductStyleHorizontal) 1 else 0
        }
        MTSub.getEntranceProductsGroup(
            data, GetEntranceProductsGroupCallback(callback)
        )
    }

    /**
     * isGoogle is forwarded into the horizontal-style slot, so true gives business_flag 1.
     * userLayerCode and closeUserLayer keep their defaults of "" and -1.
     */
    suspend fun getProductsGroup(
        appId: Long,
        bizCode: String,
        vipGroupId: String,
        isGoogle: Boolean,
        traceId: String,
    ) = suspendCoroutine<ProductListsData> { continuation ->
        getEntranceProductsGroup(appId, bizCode, vipGroupId, isGoogle, traceId, GetProductsGroupCallback(continuation))
    }

    fun getPopupConfig(
        appId: Long,
        bizCode: String,
        popupKeyList: List<String>,
        productId: String,
        traceId: String,
        callback: OnMTSubRequestResultCallback<PopupConfigData>,
    ) {
        // Without a "retain" key, the method returns without any request or callback, so the
        // caller gets neither a start notice nor a result.
        if (!popupKeyList.contains("retain")) {
            return
        }
        getPopupConfig(appId, bizCode, productId, traceId, callback)
    }

    fun getPopupConfig(
        appId: Long,
        bizCode: String,
        productId: String,
        traceId: String,
        callback: OnMTSubRequestResultCallback<PopupConfigData>,
    ) {
        // The popup key is always "retain", whatever keys the caller holds.
        val data = PopupConfigReqData(
            appId.toString(),
            bizCode,
            "retain",
            traceId,
        )
        // The flag is sent as the string "1" on the Google subscription channel and "0" otherwise.
        data.business_flag = if (RuntimeInfo.isGoogleSubChannel) "1" else "0"
        data.product_id = productId
        MTSub.getPopupConfigRequest(data, GetPopupConfigCallback(callback))
    }

    /**
     * Fire-and-forget refresh: the result goes only to OnlySyncVipInfoCallback. The refresh is
     * also subject to getVipInfo's throttle and login check.
     */
    fun onlySyncVipInfo(appId: Long, groupId: String, bizCode: String, traceId: String) {
        getVipInfo(appId, groupId, OnlySyncVipInfoCallback(), bizCode, traceId)
    }

    fun getVipInfo(
        appId: Long,
        vip_group: String,
        callback: OnMTSubRequestResultCallback<VipInfoByEntranceData>,
        bizCode: String = "",
        traceId: String,
    ) {
        try {
            // Silent early return, with no start notice or result. It happens inside the 1000 ms
            // window, for example last request at 5000 and now 5600 gives 600 < 1000. It also
            // happens off the Google channel when no user is logged in.
            if (System.currentTimeMillis() - last_request_vip_info_time < TIME_INTERVAL
                || (!RuntimeInfo.isGoogleSubChannel && !AccountsBaseUtil.isUserLogin())
            ) {
                return
            }
            // The timestamp is stored before the request is sent, so even a request that fails
            // blocks the next one for a second.
            last_request_vip_info_time = System.currentTimeMillis()
            SSLog.d(TAG, "getVipInfo")
            postRunnable(callback.isPostStartOnUI()) {
                SSLog.d(TAG, "getVipInfo->onSubRequestStart")
                callback.onSubRequestStart()
            }
            val buyerParams = VipSubDataStore.getBuyerParams()
            // User type 2 on the Google channel and 1 otherwise; the same rule picks platform 3 or
            // 1 below.
            val userType = if (RuntimeInfo.isGoogleSubChannel) 2 else 1
            val vipRight = VipInfoByGroupReqData(
                appId,
                vip_group,
                userType,
                AccountsBaseUtil.uid
            ).apply {
                this.platform = if (RuntimeInfo.isGoogleSubChannel) 3 else 1
                this.bizCode = bizCode
            }
            // The account access token is pushed into MTSub only for user type 1, the
            // account-login path.
            if (userType == 1) {
                MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
            }
            MTSub.getVipInfoByEntrance(
                VipInfoByEntranceReqData(
                    appId.toString(),
                    userType.toString(),
                    AccountsBaseUtil.uid,
                    bizCode,
                    traceId
                ),
                GetVipInfoCallback(buyerParams, callback)
            )
        } catch (e: Throwable) {
            // Errors are logged and swallowed. If one is thrown after the start notice was posted,
            // the caller gets a start with no result from this method.
            SSLog.e(TAG, e, "getVipInfo")
        }
    }

    fun createSubProductOrder(
        activity: FragmentActivity?,
        product: ProductListData.ListData,
        bindId: String,
        transferData: ConcurrentHashMap<String, String>?,
        callback: OnMTSubRequestResultCallback<ProgressCheckData>,
        appId: Long,
        payDelayTime: Int,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String> = mapOf(),
        isSwitch: Boolean = false,
        traceId: String,
    ) {
        try {
            val currTime = System.currentTimeMillis()
            // Repeat-click guard. For example, lastInvokeTime 10000 and now 12500 gives 2500 <
            // 3000, so only the repeat-click event is recorded and no order is created.
            if ((currTime - lastInvokeTime) < PAY_TIME_INTERVAL) {
                StatisticsUtils.vipCommonDialogEvent("vip_pay_sub_order_repeat_click")
                return
            }
            // The timestamp is set before any order work, so a null activity or a thrown exception
            // below still blocks new orders for 3 seconds.
            lastInvokeTime = currTime
            SSLog.d(TAG, "createSubProductOrder")
            postRunnable(callback.isPostStartOnUI()) {
                SSLog.d(TAG, "createSubProductOrder->onSubRequestStart")
                callback.onSubRequestStart()
            }
            // Capacity is sized for the caller's params plus a few level entries. Level-map keys
            // are put last, so they overwrite caller keys with the same name.
            val map = HashMap<String, String>(staticsParams.size + 8)
            map.putAll(staticsParams)
            map.putAll(SubXmlStatisticsUtils.getLevelMap(product))
            // Quantity defaults to 1; if several up_levels have preferred == 1, the last one wins.
            // For example, quantities 3 then 6 give 6.
            var quantity = 1
            product.up_levels?.forEach {
                if (it.preferred == 1) {
                    quantity = it.level_quantity
                }
            }
            // pay_channel and failed_reason are blanked in the caller's map before it is
            // serialized into marketingInfo. A null map serializes as the JSON literal null.
            transferData?.put("pay_channel", "")
            transferData?.put("failed_reason", "")
            val buyerParams = VipSubDataStore.getBuyerParams()
            val marketingInfo = Gson().toJson(transferData)
            val transactionCreate = buyerParams.toTransactionCreateReqData(
                product,
                bindId,
                marketingInfo,
                traceId
            )
            transactionCreate.product = product
            transactionCreate.quantity = quantity
            // Outer-show fields are set only when switching. ALI, WECHAT and HUABEI map to channel
            // names; any other or null platform leaves outer_show_channel unset.
            if (isSwitch) {
                transactionCreate.is_outer_show = true
                if (ownPayPlatform == MTSubConstants.OwnPayPlatform.ALI) {
                    transactionCreate.outer_show_channel = "alipay"
                } else if (ownPayPlatform == MTSubConstants.OwnPayPlatform.WECHAT) {
                    transactionCreate.outer_show_channel = "weixin"
                } else if (ownPayPlatform == MTSubConstants.OwnPayPlatform.HUABEI) {
                    transactionCreate.outer_show_channel = "huabei"
                }
            }
            // With a null activity no payment starts, although the start notice was already posted
            // and the throttle timestamp was already set.
            if (activity != null) {
                MTSub.payAndCheckProgress(
                    activity,
                    transactionCreate,
                    payDelayTime,
                    CreateSubProductOrderCallback(callback),
                    appId,
                    ownPayPlatform,
                    map
                )
            }
        } catch (e: Throwable) {
            SSLog.e(TAG, e, "createSubProductOrder")
        }
    }

    /**
     * The loading dialog is shown first. ShowRightInfoDialogCallback receives the activity and
     * theme so it can work with that dialog once the VIP info arrives.
     */
    fun showRightInfoDialog(activity: FragmentActivity, appId: Long, vipGroupId: String, bizCode: String, themePathInt: Int, traceId: String) {
        VipSubLoadingDialog.showIfNotExist(activity, themePathInt)
        VipSubApiHelper.getVipInfo(appId, vipGroupId, ShowRightInfoDialogCallback(appId, traceId, activity, themePathInt), bizCode, traceId)
    }

    fun getUserContract(
        appId: Long,
        vipGroupId: String,
        bindId: String,
        traceId: String,
        callback: OnMTSubRequestResultCallback<GetValidContractData>,
    ) {
        postRunnable(callback.isPostStartOnUI()) {
            SSLog.d(TAG, "getUserContract->onSubRequestStart")
            callback.onSubRequestStart()
        }
        // Buyer params from the data store supply the contract request and are also handed to the
        // wrapper callback.
        val buyerParams = VipSubDataStore.getBuyerParams()
        MTSub.getValidContractByGroupRequest(
            buyerParams.toUserContractReqData(appId, vipGroupId, bindId, traceId),
            GetUserContractCallback(buyerParams, callback)
        )
    }

    /**
     * Same request as getTopBannersData, but with no caller callback; PreloadTopBannersCallback
     * alone handles the response.
     */
    fun preloadTopBannersData(entrance_biz_code: String, appId: Long, vipGroupId: String, vipType: Int, traceId: String) = MTSub.getMarketingModuleDataRequest(
        GetMarketingModuleReqData(entrance_biz_code = entrance_biz_code, app_id = appId.toString(), vip_group = vipGroupId, appoint_vip_type = vipType, trace_id = traceId,),
        PreloadTopBannersCallback()
    )

    /** 获取顶部的banner和给VIP看的banner */
    fun getTopBannersVipData(entrance_biz_code: String, appId: Long, vipGroupId: String, vipType: Int, traceId: String, callback: OnMTSubRequestResultCallback<VipSubBannerResult>) = MTSub.getMarketingModuleDataRequest(
        GetMarketingModuleReqData(entrance_biz_code = entrance_biz_code, app_id = appId.toString(), vip_group = vipGroupId, appoint_vip_type = vipType, trace_id = traceId,),
        GetTopBannersVipDataCallback(callback)
    )

    /**
     * Fetches banners by category group code rather than by entrance biz code; no start notice is
     * sent.
     */
    fun getVipSubBanners(category_group_code: String, appId: Long, traceId: String, callback: OnMTSubRequestResultCallback<BannersData>) = MTSub.getEntranceBannerListByGroupRequest(
        EntranceBannerListByGroupReqData(category_group_code, appId, traceId),
        GetVipSubBannersCallback(callback)
    )

    /**
     * Suspends until GetCategoryConfigListCallback resumes the continuation.
     */
    suspend fun getCategoryConfigList(reqData: EntranceCategoryConfigListByGroupReqData) = suspendCoroutine<EntranceCategoryConfigListByGroupData> { continuation ->
        MTSub.entranceCategoryConfigListGyGroupRequest(reqData, GetCategoryConfigListCallback(continuation))
    }

    /**
     * Pairs the banner list with an additionalInfo string for GetTopBannersVipDataCallback to
     * deliver.
     */
    data class VipSubBannerResult(val banners: List<VipSubBanner>, val additionalInfo: String)

    fun unSignContract(contractId: Long, callback: OnMTSubRequestResultCallback<CommonData>, traceId: String) {
        postRunnable(callback.isPostStartOnUI()) {
            SSLog.d(TAG, "unSignContract->onSubRequestStart")
            callback.onSubRequestStart()
        }
        /**
         * The contract id is sent as a string together with the current account uid.
         */
        MTSub.relieveContract(contractId.toString(), AccountsBaseUtil.uid, 1, UnSignContractCallback(callback), traceId)
    }

    /**
     * Because traceId has a default but callback comes after it, callers that skip traceId must
     * pass callback by name.
     */
    fun useRedeemCode(appId: Long, redeemCode: String, traceId: String = "", callback: OnMTSubRequestResultCallback<UseRedeemCodeData>) {
        MTSub.useRedeemCode(UseRedeemCodeReqData(appId, redeemCode, traceId), UseRedeemCodeCallback(callback))
    }

    fun getRightsInfo(appid: String, commodity_id: String, traceId: String, callback: OnMTSubRequestResultCallback<UserRightsInfoData>) {
        // Same user-type rule as getVipInfo, but sent as a string.
        val userType = if (RuntimeInfo.isGoogleSubChannel) "2" else "1"
        MTSub.getRightsInfo(
            RightsInfoReqData(appid, userType, AccountsBaseUtil.uid, commodity_id, traceId),
            GetRightsInfoCallback(callback)
        )
    }

    /**
     * No start notice is posted; the caller sees only the wrapped result.
     */
    fun getRedeemPrefix(appId: Long, callback: OnMTSubRequestResultCallback<GetRedeemPrefixData>) = MTSub.getRedeemPrefix(appId, GetRedeemPrefixCallback(callback))

    fun transferGIDRight(appId: Long, token: String, traceId: String, callback: OnMTSubRequestResultCallback<CommonData>) {
        postRunnable(callback.isPostStartOnUI()) {
            SSLog.d(TAG, "transferGIDRight->onSubRequestStart")
            callback.onSubRequestStart()
        }
        // The token travels inside GetTransactionIdReqData to MTSub.deviceChange.
        MTSub.deviceChange(GetTransactionIdReqData(appId.toString(), token, traceId), TransferGidRightCallback(callback))
    }

    fun checkGIDRightTransfer(appId: Long, traceId: String, callback: OnMTSubRequestResultCallback<String>) {
        postRunnable(callback.isPostStartOnUI()) {
            SSLog.d(TAG, "checkGIDRightTransfer->onSubRequestStart")
            callback.onSubRequestStart()
        }
        MTSub.gidRightCheck(appId, CheckGIDRightTransferCallback(callback), traceId)
    }

    /**
     * The block runs inline unless a UI run was requested and the current thread is not the main
     * thread. In that case it is queued on uiHandler and runs later, after the caller's method has
     * already sent its request.
     */
    internal fun postRunnable(isUIRunnable: Boolean, block: () -> Unit) {
        if (isUIRunnable && Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post { block.invoke() }
        } else {
            block.invoke()
        }
    }

    fun onResumeBuyClick(activity: FragmentActivity, subWindowConfig: MTSubWindowConfigForServe, callback: ResumeBuyCallback) {
        // Only the Google subscription channel supports resuming a purchase; on any other channel
        // the click does nothing.
        if (!RuntimeInfo.isGoogleSubChannel) {
            return
        }
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_resume_click",
            source = subWindowConfig.pointArgs.source,
            customParams = subWindowConfig.pointArgs.customParams
        )
        // The transfer check's result is handled by OnResumeBuyClickCallback, which gets the
        // activity, config and resume callback.
        checkGIDRightTransfer(subWindowConfig.appId, subWindowConfig.pointArgs.traceId, OnResumeBuyClickCallback(activity, subWindowConfig, subWindowConfig, callback))
    }

    fun checkGIDRightTransferSuccess(
        config: MTSubWindowConfigForServe,
        token: String,
        traceId: String,
        activity: FragmentActivity,
        callback: ResumeBuyCallback,
    ) {
        // An empty token needs no transfer: the loading dialog is hidden, a success toast is
        // shown, and onSuccess runs with its default empty token.
        if (token.isEmpty()) {
            VipSubLoadingDialog.hide(activity)
            VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                config.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success,
                activity
            )
            callback.onSuccess()
            return
        }
        // A non-empty token is transferred, and the wrapper keeps the token along with the
        // activity, config and callback.
        VipSubApiHelper.transferGIDRight(
            config.appId, token, traceId,
            CheckGIDRightTransferSuccessCallback(activity, config, callback, token)
        )
    }

    /**
     * onFail has an empty default body, so implementations only have to handle onSuccess.
     */
    interface ResumeBuyCallback {
        fun onSuccess(token: String = "")
        fun onFail(error: ErrorData) {}
    }

    /**
     * Shared by every createSubProductOrder call. It starts at 0, so the first call always passes
     * the 3000 ms guard; it is public and can be changed from outside.
     */
    var lastInvokeTime = 0L
    /**
     * Starts at 0, so the first getVipInfo call always passes the 1000 ms throttle.
     */
    private var last_request_vip_info_time = 0L
}
