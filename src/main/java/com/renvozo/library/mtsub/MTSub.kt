/*
 * Provides the single public entry point of the subscription library. Almost every method passes
 * its arguments straight on to MTSubLogic, MTSubConfig, RuntimeInfo or StatisticsUtils, and
 * results come back later through the nested callback interfaces declared at the bottom. init
 * hands the context, channel and options to MTSubLogic and then starts a background fetch of the
 * Google Play purchase history. Shared runtime state lives in RuntimeInfo: the default app id, the
 * IAB product settings, and the cached account country and history sku list. Two private retry
 * helpers fill that state from coroutines on subscriptionWorkScope, making up to three attempts
 * with growing delays.
 */
package com.renvozo.library.mtsub

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsub.bean.AgentData
import com.renvozo.library.mtsub.bean.BannersData
import com.renvozo.library.mtsub.bean.CategoriesData
import com.renvozo.library.mtsub.bean.CertifiedStudentData
import com.renvozo.library.mtsub.bean.CertifiedStudentReqData
import com.renvozo.library.mtsub.bean.CheckStudentData
import com.renvozo.library.mtsub.bean.CheckStudentReqData
import com.renvozo.library.mtsub.bean.CommandRequestData
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.ConsumeData
import com.renvozo.library.mtsub.bean.EntranceBannerListByGroupReqData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupReqData
import com.renvozo.library.mtsub.bean.EntranceCategoryListByGroupReqData
import com.renvozo.library.mtsub.bean.EntranceListData
import com.renvozo.library.mtsub.bean.EntrancePopUpsData
import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.bean.EntranceProductByFunctionReqData
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetBannerData
import com.renvozo.library.mtsub.bean.GetBannerDataReqData
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.bean.GetEntranceProductsByFunctionData
import com.renvozo.library.mtsub.bean.GetFunctionStrategyFreeData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.bean.GetMarketingModuleReqData
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData
import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.GetValidContractReqData
import com.renvozo.library.mtsub.bean.LoginVipCheckReqData
import com.renvozo.library.mtsub.bean.LoginVipData
import com.renvozo.library.mtsub.bean.MDBalanceData
import com.renvozo.library.mtsub.bean.MDConsumeData
import com.renvozo.library.mtsub.bean.MDEntranceReqData
import com.renvozo.library.mtsub.bean.MDMaterialData
import com.renvozo.library.mtsub.bean.MDMaterialReqData
import com.renvozo.library.mtsub.bean.MDPayReqData
import com.renvozo.library.mtsub.bean.MDPayResultData
import com.renvozo.library.mtsub.bean.MDReChargeData
import com.renvozo.library.mtsub.bean.MYConsumeData
import com.renvozo.library.mtsub.bean.MYPayReqData
import com.renvozo.library.mtsub.bean.NewProductListsData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.PermissionCheckData
import com.renvozo.library.mtsub.bean.PermissionCheckReqData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.PopupConfigReqData
import com.renvozo.library.mtsub.bean.ProductLevelUpExplainData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.ProgressCheckReqData
import com.renvozo.library.mtsub.bean.QueryProductByIdsData
import com.renvozo.library.mtsub.bean.RenewLevelData
import com.renvozo.library.mtsub.bean.RenewLevelReqData
import com.renvozo.library.mtsub.bean.RepeatPurchasePopupReqData
import com.renvozo.library.mtsub.bean.RetentionJudgeData
import com.renvozo.library.mtsub.bean.RetentionJudgeReqData
import com.renvozo.library.mtsub.bean.RightsInfoReqData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.bean.UseRedeemCodeReqData
import com.renvozo.library.mtsub.bean.UserContractData
import com.renvozo.library.mtsub.bean.UserContractReqData
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceReqData
import com.renvozo.library.mtsub.bean.VipInfoByGroupReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsub.bean.VirtualRecordReqData
import com.renvozo.library.mtsub.core.MTSubLogic
import com.renvozo.library.mtsub.core.api.GetConfigAllRequest
import com.renvozo.library.mtsub.core.config.MTSubConfig
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.MTSubUUID

import java.util.HashMap

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A Kotlin object, so callers use MTSub.method(...) from anywhere. Every value it writes goes into
 * shared objects such as RuntimeInfo and MTSubConfig, never into fields of its own.
 */
object MTSub {
    const val PLATFORM_ANDROID = 1
    const val PLATFORM_GOOGLE = 3  // Google平台（GP渠道）
    /**
     * Sentinel default for the Long appId parameters below. It is passed to MTSubLogic unchanged,
     * and this object never replaces it with a real id.
     */
    const val INVALID_APP_ID = -1L
    /**
     * Sentinel default for the platform parameter of getMeiDouEntranceProducts.
     */
    const val INVALID_PLATFORM_ID = -1

    /**
     * Forwards the setup to MTSubLogic first, then starts the history sku fetch. The fetch returns
     * at once if RuntimeInfo already holds a non-empty list.
     */
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        MTSubLogic.init(context, channel, options)
        // This only schedules a coroutine, so init returns before the history list arrives.
        getGoogleHistorySkuList()
    }

    /**
     * The default appId is read from RuntimeInfo.defaultAppId on each call, so a value set through
     * setAppId beforehand is the one used.
     */
    fun getConfigAll(
        appId: String = RuntimeInfo.defaultAppId,
        callback: GetConfigAllRequest.GetConfigAllRequestCallback,
    ) {
        MTSubLogic.getConfigAll(appId, callback)
    }

    fun setUserIdAccessToken(accessToken: String?) {
        MTSubConfig.setUserIdAccessToken(accessToken)
    }

    // 隐私合规请求的时候： 不携带IFV/IFA/GID/ANDROID_ID
    fun setPrivacyControl(privacyControl: Boolean) {
        MTSubConfig.setPrivacyControl(privacyControl)
    }

    fun setAppId(defaultAppId: String) {
        // Changes the default used by every later call that omits appId, for example getConfigAll
        // above.
        RuntimeInfo.defaultAppId = defaultAppId
    }

    /**
     * Stores the IAB product id and whether it is a subscription in RuntimeInfo, then tries to
     * resolve the account country for that product.
     */
    fun setIabConfig(iabProductId: String, isSub: Boolean, isRefresh: Boolean = false) {
        RuntimeInfo.iabProductId = iabProductId
        RuntimeInfo.isIabSub = isSub
        // When isRefresh is false and a country is already cached, no lookup happens. Passing true
        // forces a new lookup that can overwrite the cached value.
        tryGetCountryCode(isRefresh, iabProductId, isSub)
    }

    /**
     * Runs one lookup after delayMillis and schedules a retry on failure. With the defaults, the
     * first attempt waits 500 ms. A first failure (retries 2) retries after 1500 ms with retries
     * 1, and a second failure retries after 3000 ms with retries 0. A third failure gives up, so
     * there are at most three attempts in all.
     */
    private fun tryGetCountryCode(
        isRefresh: Boolean,
        iabProductId: String,
        isSub: Boolean,
        retries: Int = 2,
        delayMillis: Long = 500,
    ) {
        // This guard runs again on each retry, so a country cached in the meantime by another call
        // ends the chain, unless isRefresh is true.
        if (!isRefresh && RuntimeInfo.googleAccountCountry.isNotEmpty()) {
            return
        }
        // Runs off the caller's thread on subscriptionWorkScope, and the delay suspends only this
        // coroutine.
        subscriptionWorkScope.launch {
            delay(delayMillis)
            getGooglePlayCountryCode(
                iabProductId,
                isSub,
                object : GoogleAccountCountryCallback {
                    override fun onComplete(country: String) {
                        // A success writes straight into the shared cache that
                        // googleAccountCountry() reads.
                        RuntimeInfo.googleAccountCountry = country
                    }

                    override fun onFailed(msg: String) {
                        if (retries > 0) {
                            // The else branch is taken only when a caller starts with retries
                            // above 2, because the defaults only ever pass 2, 1 and then 0.
                            val newDelay = when (retries) {
                                2 -> 1500L  // 剩余2次重试时延迟1.5s
                                1 -> 3000L  // 剩余1次重试时延迟3s
                                else -> 5000L  // 其他情况延迟5s
                            }
                            // Each retry launches a new coroutine and carries isRefresh and the
                            // product settings forward unchanged, with one retry fewer.
                            tryGetCountryCode(
                                isRefresh = isRefresh,
                                iabProductId = iabProductId,
                                isSub = isSub, retries = retries - 1,
                                delayMillis = newDelay,
                            )
                        } else {
                            // This calls the interface's empty default onFailed, so the final
                            // failure is dropped and the cached country keeps its previous value.
                            super.onFailed(msg)
                        }
                    }
                })
        }
    }

    /**
     * The comparison with true turns any non-true result, including null, into false.
     */
    fun billingClientIsReady(): Boolean = MTSubLogic.isBillingClientReady() == true

    /**
     * Returns the cached country as last stored. The retry guard treats an empty value as not yet
     * known.
     */
    fun googleAccountCountry(): String = RuntimeInfo.googleAccountCountry

    /**
     * Has the same retry schedule as tryGetCountryCode: 500 ms, then 1500 ms, then 3000 ms, at
     * most three attempts in all. It always asks for the "all_history" sku type.
     */
    private fun tryGetHistorySkuList(retries: Int = 2, delayMillis: Long = 500) {
        // Skips the fetch only when a list is cached and is non-empty, so both a null and an empty
        // cache lead to a new request.
        if (RuntimeInfo.googleHistorySkuList != null && RuntimeInfo.googleHistorySkuList!!.isNotEmpty()) {
            return
        }
        subscriptionWorkScope.launch {
            delay(delayMillis)
            getGoogleHistorySkuList("all_history", object : GoogleHistorySkuListCallback {
                override fun onComplete(skuList: String) {
                    // The callback's single string is stored as the whole history list, even
                    // though the interface names it orderId.
                    RuntimeInfo.googleHistorySkuList = skuList
                }

                override fun onFailed(msg: String) {
                    if (retries > 0) {
                        val newDelay = when (retries) {
                            2 -> 1500L  // 剩余2次重试时延迟1.5s
                            1 -> 3000L  // 剩余1次重试时延迟3s
                            else -> 5000L  // 其他情况延迟5s
                        }
                        // There is no refresh flag here, so once a non-empty list is cached, every
                        // later retry or call returns at the guard.
                        tryGetHistorySkuList(
                            retries = retries - 1,
                            delayMillis = newDelay
                        )
                    } else {
                        // Falls through to the interface's empty default, so nothing is reported
                        // after the last attempt.
                        super.onFailed(msg)
                    }
                }
            })
        }
    }

    /**
     * This overload fills the RuntimeInfo cache with retries. The two-argument overload further
     * down only forwards one request and caches nothing.
     */
    fun getGoogleHistorySkuList() {
        tryGetHistorySkuList()
    }

    fun setChannel(channel: String) {
        MTSubConfig.setChannel(channel)
    }

    fun setGid(gid: String) {
        MTSubConfig.setGid(gid)
    }

    /**
     * Like the neighbouring setters, this only forwards the value to MTSubConfig. No request is
     * issued here.
     */
    fun setExpectedLanguage(expectedLanguage: String) {
        MTSubConfig.setExpectedLanguage(expectedLanguage)
    }

    fun setIsSandbox(isSandbox: Boolean) {
        // Forwards to setIsSandBox, which uses different capitalisation from this method's name.
        MTSubConfig.setIsSandBox(isSandbox)
    }

    fun setExpectedCountry(country: String) {
        MTSubConfig.setExpectedCountry(country)
    }

    /**
     * 批量查询商品列表
     */
    fun getProductList(
        request: ProductListReqData,
        callback: RequestCallback<ProductListData>,
    ) {
        // Like most methods below, this forwards the request to MTSubLogic, and the result or
        // error arrives through callback rather than as a return value.
        MTSubLogic.getProductList(request, callback)
    }

    /**
     * 权限校验接口
     */
    fun permissionCheck(
        request: PermissionCheckReqData,
        callback: RequestCallback<PermissionCheckData>,
    ) {
        MTSubLogic.permissionCheck(request, callback)
    }

    /**
     * 气泡提醒
     */
    fun getPopupConfigRequest(
        request: PopupConfigReqData,
        callback: RequestCallback<PopupConfigData>,
    ) {
        MTSubLogic.getPopupConfigRequest(request, callback)
    }

    /**
     * 首次弹起会员承接页
     * @param productId 手动传入当前的产品
     */
    fun getProductLevelUpExplainRequest(
        productId: String,
        callback: RequestCallback<ProductLevelUpExplainData>,
        traceId: String = MTSubUUID.getUUID(),
    ) {
        // The traceId default is a fresh UUID on each call, so callers pass their own id to tie
        // several requests together.
        MTSubLogic.getProductLevelUpExplainRequest(productId, callback, traceId)
    }

    /**
     * 续费提醒
     */
    fun getRenewLevelRequest(
        request: RenewLevelReqData,
        callback: RequestCallback<RenewLevelData>,
    ) {
        MTSubLogic.getRenewLevelRequest(request, callback)
    }

    /**
     * 留存判断接口
     */
    fun promoteRetentionJudgeRequest(
        request: RetentionJudgeReqData,
        callback: RequestCallback<RetentionJudgeData>,
    ) {
        MTSubLogic.promoteRetentionJudgeRequest(request, callback)
    }

    /**
     * 留存领取接口
     */
    fun retentionReceiveRequest(
        request: RetentionJudgeReqData,
        callback: RequestCallback<CommonData>,
    ) {
        MTSubLogic.retentionReceiveRequest(request, callback)
    }

    /**
     * 根据IDs返回，批量商品查询接口
     */
    fun queryProductByIds(
        request: QueryProductByIdsData,
        callback: RequestCallback<ProductListData>,
    ) {
        MTSubLogic.queryProductByIds(request, callback)
    }

    /**
     * 购买（支持延迟多少秒之后再去检查）
     */

    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        delayCheckTime: Int,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = INVALID_APP_ID,
        ownPayChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap(),
    ) {
        // delayCheckTime is given in seconds and becomes milliseconds here, for example 3 becomes
        // 3000. ownPayChannel is passed on as payChannel.
        MTSubLogic.payAndCheckProgress(
            activity = activity,
            request = request,
            delayCheckTime = delayCheckTime * 1000,
            callback = callback,
            appId = appId,
            payChannel = ownPayChannel,
            staticsParams = staticsParams
        )
    }

    /***
     * 购买（默认延迟5秒去检查）
     */
    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = INVALID_APP_ID,
        ownPayChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap(),
    ) {
        // Same flow as the overload above, with the check delay fixed at 5000 ms, that is 5
        // seconds.
        MTSubLogic.payAndCheckProgress(
            activity = activity,
            request = request,
            delayCheckTime = 5000,
            callback = callback,
            appId = appId,
            payChannel = ownPayChannel,
            staticsParams = staticsParams
        )
    }

    /**
     * Unlike payAndCheckProgress, this takes no check delay and reports a PayInfoData instead of a
     * ProgressCheckData.
     */
    fun pay(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<PayInfoData>,
        appId: Long = INVALID_APP_ID,
        ownPayChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap(),
    ) {
        MTSubLogic.pay(
            activity = activity,
            request = request,
            callback = callback,
            appId = appId,
            payChannel = ownPayChannel,
            staticsParams = staticsParams
        )
    }

    fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: RequestCallback<ProductListData>,
    ) {
        MTSubLogic.getEntranceProductList(request, callback)
    }

    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListData>,
    ) {
        MTSubLogic.getEntranceProductListByBizCode(request, callback)
    }

    /**
     * Takes the same request type as getEntranceProductListByBizCode but returns
     * NewProductListsData. The two reach different MTSubLogic methods.
     */
    fun getNewEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<NewProductListsData>,
    ) {
        MTSubLogic.getNewEntranceProductListByBizCode(request, callback)
    }

    fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListsData>,
    ) {
        // A third use of EntranceProductByBizCodeReqData, this time yielding grouped
        // ProductListsData.
        MTSubLogic.getEntranceProductsGroup(request, callback)
    }

    fun progressCheck(
        request: ProgressCheckReqData,
        callback: RequestCallback<ProgressCheckData>,
    ) {
        // Checks one transaction's progress on its own. payAndCheckProgress runs a check like this
        // after the payment.
        MTSubLogic.progressCheck(request, callback)
    }

    fun getRightsList(
        request: RightsListReqData,
        callback: RequestCallback<RightsListData>,
    ) {
        MTSubLogic.getRightsList(request, callback)
    }

    fun getVipInfo(
        request: VipInfoReqData,
        callback: RequestCallback<VipInfoData>,
    ) {
        MTSubLogic.getVipInfo(request, callback)
    }

    fun getVipInfoByGroup(
        request: VipInfoByGroupReqData,
        callback: RequestCallback<VipInfoData>,
    ) {
        // Returns the same VipInfoData as getVipInfo but forwards to a separate group-based
        // request.
        MTSubLogic.getVipInfoByGroup(request, callback)
    }

    fun getVipInfoByEntrance(
        request: VipInfoByEntranceReqData,
        callback: RequestCallback<VipInfoByEntranceData>,
    ) {
        MTSubLogic.getVipInfoByEntrance(request, callback)
    }

    fun getRightsInfo(
        request: RightsInfoReqData,
        callback: RequestCallback<UserRightsInfoData>,
    ) {
        MTSubLogic.getRightsInfo(request, callback)
    }

    /**
     * gid权益检测
     */
    fun gidRightCheck(
        appId: Long,
        callback: RequestCallback<String>,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // MTSubLogic expects traceId before callback, so the arguments are reordered here.
        MTSubLogic.gidRightCheck(appId, traceId, callback)
    }

    fun getEntranceList(
        callback: RequestCallback<EntranceListData>,
    ) {
        // The public name differs from the MTSubLogic method it forwards to, entranceList.
        MTSubLogic.entranceList(callback)
    }

    fun getEntranceCategoryListByGroup(
        reqData: EntranceCategoryListByGroupReqData,
        callback: RequestCallback<CategoriesData>,
    ) {
        MTSubLogic.getEntranceCategoryListByGroup(reqData, callback)
    }

    fun getEntranceBannerListByGroupRequest(
        reqData: EntranceBannerListByGroupReqData,
        callback: RequestCallback<BannersData>,
    ) {
        MTSubLogic.getEntranceBannerListByGroupRequest(reqData, callback)
    }

    fun setCustomLoadingCallback(payDialogCallback: PayDialogCallback) {
        // Hands the dialog show and dismiss hooks to MTSubLogic, which is the only user of them
        // this object passes them to.
        MTSubLogic.setCustomLoadingCallback(payDialogCallback)
    }

    fun deviceChange(
        reqData: GetTransactionIdReqData,
        callback: RequestCallback<CommonData>,
    ) {
        MTSubLogic.deviceChange(reqData, callback)
    }

    /**
     * 交易撤销接口
     * @param orderId 订单id
     */
    fun revoke(
        orderId: String,
        callback: RequestCallback<CommonData>,
    ) {
        // Cancels a transaction by its order id. The result arrives as CommonData.
        MTSubLogic.revoke(orderId, callback)
    }

    fun openPlayStoreSubscriptions(context: Context, skuId: String) {
        // Forwards the context and the sku id to MTSubLogic, and no callback reports the outcome.
        MTSubLogic.openPlayStoreSubscriptions(context, skuId)
    }

    /**
     * 验证学生接口
     */
    fun checkStudent(
        checkStudentReqData: CheckStudentReqData,
        callback: RequestCallback<CheckStudentData>,
    ) {
        MTSubLogic.checkStudentRequest(checkStudentReqData, callback)
    }

    /**
     * 学生认证接口
     */
    fun certifiedStudentRequest(
        checkStudentReqData: CertifiedStudentReqData,
        callback: RequestCallback<CertifiedStudentData>,
    ) {
        MTSubLogic.certifiedStudentRequest(checkStudentReqData, callback)
    }

    /**
     * 生效合同查询接口
     */
    fun getValidContractRequest(
        getValidContractReqData: GetValidContractReqData,
        callback: RequestCallback<GetValidContractData>,
    ) {
        MTSubLogic.getValidContractRequest(getValidContractReqData, callback)
    }

    /**
     * 查询有效订阅合同
     * @param request 查询订阅请求数据
     */
    fun getAllValidContractRequest(
        request: GetValidContractByGroupReqData,
        callback: RequestCallback<GetValidContractData>,
    ) {
        // Uses the same request and result types as getValidContractByGroupRequest but a different
        // MTSubLogic method.
        MTSubLogic.getAllValidContractRequest(request, callback)
    }

    fun getVCSettlementRequest(
        payReqData: MYPayReqData,
        callback: RequestCallback<VirtualCurrencySettlementData>,
    ) {
        // Takes an MYPayReqData and reports a VirtualCurrencySettlementData.
        MTSubLogic.getVCSettlementRequest(payReqData, callback)
    }

    fun getValidContractByGroupRequest(
        request: GetValidContractByGroupReqData,
        callback: RequestCallback<GetValidContractData>,
    ) {
        MTSubLogic.getValidContractByGroupRequest(request, callback)
    }

    /**
     * 用户兑换码兑换接口
     */
    fun useRedeemCode(
        request: UseRedeemCodeReqData,
        callback: RequestCallback<UseRedeemCodeData>,
    ) {
        MTSubLogic.useRedeemCode(request, callback)
    }

    /**
     * 订阅弹窗填充
     * @param appId
     * @param popUpsCode 场景编码
     */
    fun getEntrancePopUp(
        appId: String,
        popUpsCode: String,
        callback: RequestCallback<EntrancePopUpsData>,
    ) {
        // appId is a String here, unlike the Long app ids of the purchase and balance methods.
        MTSubLogic.getEntrancePopUp(appId, popUpsCode, callback)
    }

    fun getGooglePlayCountryCode(
        iabProductId: String,
        isSub: Boolean,
        callback: GoogleAccountCountryCallback,
    ) {
        // The public lookup does no caching or retrying. Only tryGetCountryCode stores its result
        // in RuntimeInfo.
        MTSubLogic.getGooglePlayCountryCode(iabProductId, isSub, callback)
    }

    fun getGoogleSkuList(
        skuType: String,
        callback: GoogleSkuListCallback,
    ) {
        // skuType is passed on as given. The callback receives an orderId string and a tokens
        // string.
        MTSubLogic.getGoogleSkuList(skuType, callback)
    }

    fun setCashierTheme(theme: Int){
        MTSubLogic.setCashierTheme(theme)
    }

    fun getGoogleHistorySkuList(
        skuType: String,
        callback: GoogleHistorySkuListCallback,
    ) {
        // Forwards one request with a caller-chosen skuType. Unlike the no-argument overload, it
        // leaves RuntimeInfo.googleHistorySkuList untouched.
        MTSubLogic.getGoogleHistorySkuList(skuType, callback)
    }

    /**
     * 获取兑换码前缀
     * @param appId
     */
    fun getRedeemPrefix(
        appId: Long,
        callback: RequestCallback<GetRedeemPrefixData>,
    ) {
        MTSubLogic.getRedeemPrefix(appId, callback)
    }

    /**
     * 获取Banner数据
     */
    fun getBannerDataRequest(
        request: GetBannerDataReqData,
        callback: RequestCallback<GetBannerData>,
    ) {
        MTSubLogic.getBannerDataRequest(request, callback)
    }

    fun userLoginVipCheckDataRequest(
        request: LoginVipCheckReqData,
        callback: RequestCallback<LoginVipData>,
    ) {
        MTSubLogic.userLoginVipCheckDataRequest(request, callback)
    }

    fun userRepeatPurchasePopupDataRequest(
        request: RepeatPurchasePopupReqData,
        callback: RequestCallback<LoginVipData>,
    ) {
        MTSubLogic.userRepeatPurchasePopupDataRequest(request, callback)
    }

    fun setBillingClientReadyInterrupt(isInterrupt: Boolean) {
        // Only stores the flag in RuntimeInfo, and this object never reads it back.
        RuntimeInfo.billingClientReadyInterrupt = isInterrupt
    }

    fun getMarketingModuleDataRequest(
        request: GetMarketingModuleReqData,
        callback: RequestCallback<GetMarketingModule>,
    ) {
        // Forwards to GetMarketingModuleDataRequest, whose name starts with a capital letter in
        // MTSubLogic.
        MTSubLogic.GetMarketingModuleDataRequest(request, callback)
    }

    /**
     * 根据产品类型获取对应的产品grade等信息
     */
    fun entranceCategoryConfigListGyGroupRequest(
        request: EntranceCategoryConfigListByGroupReqData,
        callback: RequestCallback<EntranceCategoryConfigListByGroupData>,
    ) {
        MTSubLogic.entranceCategoryConfigListGyGroupRequest(request, callback)
    }

    /**
     * Second getConfigAll overload. It takes explicit org, app, etag and scene codes, has no
     * default appId, and answers through a RequestCallback rather than
     * GetConfigAllRequestCallback.
     */
    fun getConfigAll(
        orgId: String,
        appId: String,
        etag: String,
        sceneBizCode: String,
        callback: RequestCallback<GetConfigAllData>,
    ) {
        MTSubLogic.getConfigAll(orgId, appId, etag, sceneBizCode, callback)
    }

    fun getUserContract(userContractReqData: UserContractReqData,
        callback: RequestCallback<UserContractData>){
        MTSubLogic.getUserContract(userContractReqData,callback)
    }
    fun unSign( contractId:String,
              callback: RequestCallback<CommonData>){
        // Takes only a contract id. relieveContract below also needs the account id and type.
        MTSubLogic.unSign(contractId,callback)
    }

    fun relieveContract(
        contractId: String,
        accountId: String,
        accountType: Int,
        callback: RequestCallback<CommonData>,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // traceId is forwarded last, after the callback.
        MTSubLogic.relieveContract(contractId, accountId, accountType, callback,traceId)
    }

    fun closePayDialog(){
        MTSubLogic.closePayDialog()
    }

    fun setMTSubEventCallback(eventCallback: MTSubEventCallback) {
        // The event hook is registered with StatisticsUtils and not with MTSubLogic.
        StatisticsUtils.setMTSubEventCallback(eventCallback)
    }

    fun commandRequest(requestData: CommandRequestData,callback: AgencyRequestCallback){
        // The answer comes through AgencyRequestCallback, which has no failure method.
        MTSubLogic.commandRequest(requestData,callback)
    }

    /**
     * Generic result channel for most requests. onCallback receives the decoded result and
     * onFailure receives an ErrorData.
     */
    interface RequestCallback<T> {
        fun onCallback(requestBody: T)

        fun onFailure(error: ErrorData)

        /**
         * Defaults to false, so implementers only need to override it to report true.
         */
        fun isWeakReferenceCallBack(): Boolean = false
    }

    interface AgencyRequestCallback{
        fun onCallback(returnBody: AgentData)
    }

    interface GoogleSkuListCallback {
        /**
         * onFailed has an empty default, so implementers may leave failures unhandled.
         */
        fun onComplete(orderId: String, tokens: String)

        fun onFailed(msg: String) {}
    }

    interface GoogleHistorySkuListCallback {
        /**
         * The parameter is named orderId, yet tryGetHistorySkuList stores the value as the sku
         * list.
         */
        fun onComplete(orderId: String)

        fun onFailed(msg: String) {}
    }

    interface GoogleAccountCountryCallback {
        /**
         * Implemented inside tryGetCountryCode, whose onFailed override drives the retries.
         */
        fun onComplete(country: String)

        fun onFailed(msg: String) {}
    }

    interface MTSubEventCallback {
        /**
         * The parameters arrive as a mutable java.util.HashMap of string names to string values.
         */
        fun onEvent(eventName: String, eventParam: HashMap<String, String>)
    }

    interface PayDialogCallback {
        /**
         * Supplied through setCustomLoadingCallback, and each method receives the Context to use.
         */
        fun dismissPayDialog(context: Context)

        fun showPayDialog(context: Context)
    }

    interface DeviceChangeCheckCallback {
        /**
         * onFailure has an empty default, so an implementation can override only onCallback.
         */
        fun onFailure(msg: String){}
        /**
         * @param bindUid 绑定的uid
         * @param bindGid 绑定的gid
         * @param nowUid 当前的uid
         * @param nowGid 当前的gid
         * @param type 类型
         */
        fun onCallback(
            bindUid: String,
            bindGid: String,
            nowUid: String,
            nowGid: String,
            type: Int
        )
    }

    /**
     * The replaceWith expression points IDE quick-fixes at getVirtualCurrencyBalance with the same
     * appId and callback.
     */
    @Deprecated(
        message = "美豆余额接口, 被代币余额查询覆盖, 不再建议使用",
        replaceWith = ReplaceWith(
            "MTSub.getVirtualCurrencyBalance(appId, callback)",
            "com.renvozo.library.mtsub.MTSub"
        )
    )
    fun getMeiDouBalance(
        appId: Long = INVALID_APP_ID,
        callback: RequestCallback<MDBalanceData>,
    ) {
        // appId defaults to the -1 sentinel, so callers can pass only the callback by name.
        MTSubLogic.getMeiDouBalance(appId, callback)
    }

    fun getVirtualCurrencyBalance(
        appId: Long = INVALID_APP_ID,
        callback: RequestCallback<VirtualCurrencyBalanceData>,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // traceId comes after callback here. MTSubLogic takes the same order.
        MTSubLogic.getVirtualCurrencyBalance(appId, callback, traceId)
    }

    fun queryAccountBalance(
        callback: RequestCallback<AccountBalanceData>,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // Needs no app id, only the callback and a trace id.
        MTSubLogic.queryAccountBalanceRequest(callback, traceId)
    }

    fun getMeiDouEntranceProducts(
        appId: Long = INVALID_APP_ID,
        entranceBizCode: String,
        callback: RequestCallback<ProductListData>,
        verifyUserPromotion: Boolean = false,
        platform: Int = INVALID_PLATFORM_ID,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // Packs the separate arguments into an MDEntranceReqData. verifyUserPromotion defaults to
        // false, and the platform argument does not go into it.
        MTSubLogic.getMeiDouEntranceProducts(
            data = MDEntranceReqData(
                app_id = appId,
                entranceBizCode = entranceBizCode,
                verifyUserPromotion = verifyUserPromotion,// 是否验证用户营销信息
                traceId = traceId,
            ),
            callback = callback
        )
    }

    fun getMeiDouEntranceProducts(
        data: MDEntranceReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // Overload for callers who build MDEntranceReqData themselves, so its fields pass through
        // untouched.
        MTSubLogic.getMeiDouEntranceProducts(data, callback)
    }

    /**
     * 素材美豆定价查询
     */
    @Deprecated(
        message = "素材美豆定价查询, 被素材美叶定价查询覆盖, 不再建议使用",
        replaceWith = ReplaceWith(
            "MTSub.getMeiYeMaterials(app_id, materialParams,callback)",
            "com.renvozo.library.mtsub.MTSub"
        )
    )
    fun getMeiDouMaterials(
        app_id: Long = -1,
        materialParams: MDMaterialReqData,
        callback: RequestCallback<MDMaterialData>,
    ) {
        // The -1 default for app_id has the same value as INVALID_APP_ID.
        MTSubLogic.getMeiDouMaterials(app_id, materialParams, callback)
    }

    fun getMeiYeMaterials(
        app_id: Long = -1,
        materialParams: MDMaterialReqData,
        callback: RequestCallback<MDMaterialData>,
    ) {
        // Same parameters as the deprecated getMeiDouMaterials but a different MTSubLogic method.
        MTSubLogic.getMeiYeMaterials(app_id, materialParams, callback)
    }

    /**
     * 美豆购物车下单
     */
    @Deprecated(
        message = "美豆下单接口, 被购物车下单覆盖, 不再建议使用",
        replaceWith = ReplaceWith(
            "MTSub.getVCSettlementRequest(product_ids, callback)",
            "com.renvozo.library.mtsub.MTSub"
        )
    )
    fun meiDouPayByShoppingCart(
        mdPayReqData: MDPayReqData,
        callback: RequestCallback<MDPayResultData>,
    ) {
        // Deprecated in favour of getVCSettlementRequest, and still forwarded unchanged.
        MTSubLogic.meiDouPayByShoppingCart(mdPayReqData, callback)
    }

    /**
     * 美豆/美叶充值与消耗明细-mtsub
     */

    fun getMeiDouReChargeLog(
        appId: Long,
        callback: RequestCallback<MDReChargeData>,
        count: Int? = null,
        cursor: String? = null,
    ) {
        // count and cursor default to null and are passed through as given, so callers may omit
        // them.
        MTSubLogic.getMeiDouReChargeLog(appId, callback, count, cursor)
    }

    fun getMeiYeReChargeLog(
        virtualRecharge: VirtualRecordReqData,
        callback: RequestCallback<MDReChargeData>,
    ) {
        // Forwards to getMeiYeReChargeRequest. Here paging and app data travel inside
        // VirtualRecordReqData instead of separate arguments.
        MTSubLogic.getMeiYeReChargeRequest(virtualRecharge, callback)
    }

    fun getMeiDouConsumeLog(
        appId: Long,
        callback: RequestCallback<MDConsumeData>,
        count: Int? = null,
        cursor: String? = null,
    ) {
        // Same argument shape as getMeiDouReChargeLog but yields MDConsumeData.
        MTSubLogic.getMeiDouConsumeLog(appId, callback, count, cursor)
    }

    fun getMeiYeConsumeLog(
        virtualRecharge: VirtualRecordReqData,
        callback: RequestCallback<MYConsumeData>,
    ) {
        // Yields MYConsumeData, not the MDConsumeData of the log above.
        MTSubLogic.getMeiYeConsumeLog(virtualRecharge, callback)
    }

    fun getFunctionStrategyFree(
        appId: Long,
        functionCode: String,
        count: Int,
        queryGroup: Boolean,
        callback: RequestCallback<GetFunctionStrategyFreeData>,
        traceId: String = MTSubUUID.getUUID(),
        customData: String = ""
    ){
        // customData defaults to "" and is passed on unchanged next to the fresh traceId.
        MTSubLogic.getFunctionStrategyFree(appId,functionCode,count,queryGroup,callback,traceId,customData)
    }

    fun functionUserCheck(
        appId: Long,
        functionCode: String,
        count: Int,
        callback: RequestCallback<ConsumeData>,
        traceId: String = MTSubUUID.getUUID(),
        customData: String = ""){
        // A check call. functionUserConsume below takes the same inputs plus a messageId.
        MTSubLogic.functionUserCheck(appId,functionCode,count,callback,traceId,customData)
    }

    fun functionUserConsume(
        appId: Long,
        functionCode: String,
        count: Int,
        messageId: String,
        callback: RequestCallback<ConsumeData>,
        traceId: String = MTSubUUID.getUUID(),
        customData: String = ""){
        // messageId is the one argument that sets this call apart from functionUserCheck, and it
        // sits between count and callback.
        MTSubLogic.functionUserConsume(appId,functionCode,count,messageId,callback,traceId,customData)
    }

    fun getEntranceProductsByFunction(
        appId: Long,
        functionCode: String,
        count: Int,
        callback: RequestCallback<GetEntranceProductsByFunctionData>,
        traceId: String = MTSubUUID.getUUID(),
        customData: String = ""){
        // count becomes a String for the request object, for example 2 becomes "2". traceId is the
        // fourth constructor argument.
        val data = EntranceProductByFunctionReqData(appId,functionCode,count.toString(), traceId)
        // custom_data is set after construction, as the constructor call above takes only four
        // arguments. The default fills it with "".
        data.custom_data = customData
        MTSubLogic.getEntranceProductsByFunction(data,callback)
    }

    fun getEntranceProductsByFunction(data: EntranceProductByFunctionReqData, callback: RequestCallback<GetEntranceProductsByFunctionData>){
        // Overload for callers who build EntranceProductByFunctionReqData themselves, including
        // its custom_data.
        MTSubLogic.getEntranceProductsByFunction(data,callback)
    }

    /**
     * 校验IAB token是否有效
     */
    fun getIabTokenValid(
        tradeType: String,
        uid: String,
        callBack: DeviceChangeCheckCallback,
        context: Context
    ){
        // MTSubLogic takes the callback before the context, so the argument order differs from
        // this method's parameters.
        MTSubLogic.getIabTokenValid(tradeType ,uid ,callBack, context)
    }
}
