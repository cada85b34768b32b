/*
 * Routes the SDK's subscription, payment, contract, virtual-currency and configuration calls
 * through one singleton. Most methods wrap their arguments in a request object and send it with
 * subRequestGet or subRequestPost, passing the caller's callback straight through. Payment, rights
 * and Google-specific calls are handed to an MTSubPlatform implementation instead. init must run
 * first: it fills RuntimeInfo, configures SubRequest, and loads the platform implementations by
 * class name on a background scope, so mPlatformSub stays null, and delegated calls do nothing,
 * until that work finishes. In the ALL channel, setPlatformSub picks an implementation per request
 * by its platform number, and that choice stays selected for later calls that do no switching
 * themselves.
 */
package com.renvozo.library.mtsub.core

import android.content.Context
import android.content.IntentFilter
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSub.AgencyRequestCallback
import com.renvozo.library.mtsub.MTSub.RequestCallback
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.R
import com.renvozo.library.mtsub.bean.AccountBalanceData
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
import com.renvozo.library.mtsub.bean.TransactionInfoData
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
import com.renvozo.library.mtsub.core.api.CertifiedStudentRequest
import com.renvozo.library.mtsub.core.api.CheckStudentRequest
import com.renvozo.library.mtsub.core.api.CommandRequest
import com.renvozo.library.mtsub.core.api.EntranceByBizCodeRequest
import com.renvozo.library.mtsub.core.api.EntranceCategoryConfigListGyGroupRequest
import com.renvozo.library.mtsub.core.api.EntranceListRequest
import com.renvozo.library.mtsub.core.api.EntrancePopUpDataRequest
import com.renvozo.library.mtsub.core.api.FunctionUserCheckRequest
import com.renvozo.library.mtsub.core.api.FunctionUserConsumeRequest
import com.renvozo.library.mtsub.core.api.GetAllValidContractRequest
import com.renvozo.library.mtsub.core.api.GetBannerDataRequest
import com.renvozo.library.mtsub.core.api.GetConfigAllRequest
import com.renvozo.library.mtsub.core.api.GetEntranceBannerListByGroupRequest
import com.renvozo.library.mtsub.core.api.GetEntranceCategoryListByGroupRequest
import com.renvozo.library.mtsub.core.api.GetEntranceProductsByFunctionRequest
import com.renvozo.library.mtsub.core.api.GetFunctionStrategyFreeRequest
import com.renvozo.library.mtsub.core.api.GetMDBalanceRequest
import com.renvozo.library.mtsub.core.api.GetMDConsumeRequest
import com.renvozo.library.mtsub.core.api.GetMDEntranceRequest
import com.renvozo.library.mtsub.core.api.GetMDMaterialRequest
import com.renvozo.library.mtsub.core.api.GetMDReChargeRequest
import com.renvozo.library.mtsub.core.api.GetMYConsumeRequest
import com.renvozo.library.mtsub.core.api.GetMYMaterialRequest
import com.renvozo.library.mtsub.core.api.GetMYReChargeRequest
import com.renvozo.library.mtsub.core.api.GetMarketingModuleDataRequest
import com.renvozo.library.mtsub.core.api.GetNewEntranceRequest
import com.renvozo.library.mtsub.core.api.GetRedeemPrefixRequest
import com.renvozo.library.mtsub.core.api.GetVCBalanceRequest
import com.renvozo.library.mtsub.core.api.GetVCSettlementRequest
import com.renvozo.library.mtsub.core.api.GetValidContractByGroupRequest
import com.renvozo.library.mtsub.core.api.GetValidContractRequest
import com.renvozo.library.mtsub.core.api.ListByIdsRequest
import com.renvozo.library.mtsub.core.api.MDPayBySCartRequest
import com.renvozo.library.mtsub.core.api.PermissionCheckRequest
import com.renvozo.library.mtsub.core.api.PopupConfigRequest
import com.renvozo.library.mtsub.core.api.ProEntranceRequest
import com.renvozo.library.mtsub.core.api.ProductLevelUpExplainRequest
import com.renvozo.library.mtsub.core.api.ProductListRequest
import com.renvozo.library.mtsub.core.api.ProgressCheckRequest
import com.renvozo.library.mtsub.core.api.QueryAccountBalanceRequest
import com.renvozo.library.mtsub.core.api.RelieveContractRequest
import com.renvozo.library.mtsub.core.api.RenewLevelRequest
import com.renvozo.library.mtsub.core.api.RetentionJudgeRequest
import com.renvozo.library.mtsub.core.api.RetentionReceiveRequest
import com.renvozo.library.mtsub.core.api.RightsInfoRequest
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.api.UnSignRequest
import com.renvozo.library.mtsub.core.api.UseRedeemCodeRequest
import com.renvozo.library.mtsub.core.api.UserContractRequest
import com.renvozo.library.mtsub.core.api.UserLoginVipCheckDataRequest
import com.renvozo.library.mtsub.core.api.UserRepeatPurchasePopupDataRequest
import com.renvozo.library.mtsub.core.api.VipInfoByEntranceRequest
import com.renvozo.library.mtsub.core.api.VipInfoByGroupRequest
import com.renvozo.library.mtsub.core.api.VipInfoRequest
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.io.SubscriptionMainScope
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.EnvUtils
import com.renvozo.library.mtsub.core.utils.SPUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * As a singleton, its fields are shared by all callers, so the platform chosen by one request
 * stays chosen for the next one.
 */
object MTSubLogic {

    /**
     * Log tag passed to SSLog, for example when getRedeemPrefixNow finds no application context.
     */
    const val TAG = "MTSL"

    /**
     * Channel given to init. setPlatformSub only switches platforms when this is ALL, and
     * getUserContract forces platform 3 when it is GOOGLE; it reads DEFAULT until init runs.
     */
    var subChannel: MTSubAppOptions.Channel = MTSubAppOptions.Channel.DEFAULT

    /**
     * Defaults to ONLINE. init writes options.apiEnvironment to RuntimeInfo.apiEnvironment, which
     * is the value getRedeemPrefixNow checks, and leaves this property unchanged.
     */
    var apiEnvironment: MTSubAppOptions.ApiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE

    /**
     * Own-channel implementation, created only in the ALL channel; setPlatformSub copies it into
     * mPlatformSub for platform 1.
     */
    private var mOwnSub: MTSubPlatform? = null
    /**
     * Google Play implementation, created only in the ALL channel; setPlatformSub selects it for
     * platform 3.
     */
    private var mGPlaySub: MTSubPlatform? = null
    /**
     * Implementation used by delegated calls. In DEFAULT and GOOGLE it is fixed by init; in ALL it
     * stays null until setPlatformSub sees platform 1 or 3, so calls such as revoke or
     * closePayDialog made before that are skipped by the safe calls.
     */
    private var mPlatformSub: MTSubPlatform? = null

    /**
     * Must run before the other methods, because request sending and billingClientIsNotReady read
     * RuntimeInfo. It also registers a GidReceiver for the local broadcast
     * T_GID_INFO_CHANGED_EVENT, and each repeated init call registers another receiver. Platform
     * loading, the cached redeem-prefix restore and the delayed fetch all run on
     * subscriptionWorkScope, so init returns before any platform is ready.
     */
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        // Storing the application context avoids keeping a reference to a short-lived Activity or
        // Service context inside the singleton.
        RuntimeInfo.applicationContext = context.applicationContext
        // Only GOOGLE sets this flag; ALL leaves it false, so billingClientIsNotReady never blocks
        // requests in the ALL channel.
        RuntimeInfo.isGoogleSubChannel = channel == MTSubAppOptions.Channel.GOOGLE
        RuntimeInfo.apiEnvironment = options.apiEnvironment
        RuntimeInfo.privacyControl = options.privacyControl
        RuntimeInfo.googleSupportsRightsToUid = options.googleSupportsRightsToUid
        RuntimeInfo.googleUpgradeMode = options.googleUpgradeMode
        RuntimeInfo.googleDowngradeMode = options.googleDowngradeMode
        subChannel = channel

        // Statistics are set up here, ahead of requests such as getConfigAll that report exception
        // events.
        StatisticsUtils.init(options.asService)

        // The token and privacy flag are given to SubRequest before any request is sent from this
        // object.
        SubRequest.setUserIdAccessToken(options.userIdAccessToken)
        SubRequest.setPrivacyControl(options.privacyControl)

        // Runs off the caller's thread, so an exception thrown inside the coroutine goes to the
        // scope's handling and is not seen by init's caller.
        subscriptionWorkScope.launch {
            // 异步初始化支付平台
            try {
                when (channel) {
                    MTSubAppOptions.Channel.DEFAULT -> {
                        // Created reflectively by fully-qualified name and cast to MTSubPlatform,
                        // so the class must be present at run time.
                        mPlatformSub = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance() as MTSubPlatform
                        mPlatformSub?.initPlatform(context, options.apiEnvironment)
                    }

                    MTSubAppOptions.Channel.GOOGLE -> {
                        // Same reflective load and platform initialisation, for the Google Play
                        // implementation.
                        mPlatformSub = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance() as MTSubPlatform
                        mPlatformSub?.initPlatform(context, options.apiEnvironment)
                    }

                    // ALL creates both implementations but does not set mPlatformSub; the first
                    // setPlatformSub call with platform 1 or 3 chooses one of them.
                    MTSubAppOptions.Channel.ALL -> {
                        mOwnSub = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance() as MTSubPlatform
                        mOwnSub?.initPlatform(context, options.apiEnvironment)
                        mGPlaySub = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance() as MTSubPlatform
                        mGPlaySub?.initPlatform(context, options.apiEnvironment)
                    }
                }
            } catch (e: NullPointerException) {
                // Only a NullPointerException during platform setup is rethrown as
                // UndefinedChannelException; other exception types pass through unchanged.
                throw UndefinedChannelException(
                    ""
                )
            }

            // Restores a previously cached prefix into RuntimeInfo.redeemCode right away, so a
            // value is available before the network refresh below.
            if (SPUtils.getRedeemPrefix(context).isNotEmpty()) {
                RuntimeInfo.redeemCode = GsonUtils.safeParse(
                    SPUtils.getRedeemPrefix(context),
                    GetRedeemPrefixData::class.java
                )
            }

            // 延迟 5 秒后再拉取兑换码前缀
            delay(5000)
            // After the 5-second wait, the prefix is fetched only when EnvUtils reports the app as
            // visible and the options request it; otherwise only the cached value from above is
            // loaded.
            if (EnvUtils.getAppVisibleByTeemoBase() && options.isGetRedeemPrefix) {
                getRedeemPrefixNow(options.appId)
            }
        }

        // 接收传递 T GID
        LocalBroadcastManager.getInstance(context).registerReceiver(
            GidReceiver(), IntentFilter(
                "T_GID_INFO_CHANGED_EVENT"
            )
        )
    }

    /**
     * 获取配置
     */
    fun getConfigAll(appId: String, callback: GetConfigAllRequest.GetConfigAllRequestCallback) {
        // Without an application context, for example before init, nothing is sent and the
        // callback is never invoked.
        RuntimeInfo.applicationContext?.let { applicationContext ->
            val etag = SPUtils.getConfigETag(applicationContext)
            // Sends org id 100 and both scene codes, plus the stored ETag, so the server can
            // answer 304 when the config has not changed.
            getConfigAll(
                "100",
                appId,
                etag,
                "mtsub_sdk_scene,mtsub_sdk_base",
                object : RequestCallback<GetConfigAllData> {
                    override fun onCallback(requestBody: GetConfigAllData) {
                        // Reports exception event 1 only when data is missing and the code is not
                        // 304, because a 304 reply carries no data. Example: error_code 304 with
                        // null data skips both the event and the caching, yet requestOk is still
                        // called.
                        if (requestBody.error_code != "304" && requestBody.data == null) {
                            StatisticsUtils.mtsubExceptionEvent(
                                hashMapOf("app_id" to appId),
                                "1"
                            )
                        }

                        // Caches only when a non-empty ETag came back. A body with
                        // is_etag_not_change set keeps the previously stored ETag and config JSON.
                        if (requestBody.data != null && requestBody.data!!.etag.isNotEmpty()) {
                            requestBody.data?.let { data ->
                                if (!data.is_etag_not_change) {
                                    SPUtils.setConfigETag(applicationContext, data.etag)
                                    SPUtils.setConfigAll(applicationContext, GsonUtils.Gson().toJson(data))
                                }
                            }
                        }
                        // requestOk is called for every reply that reached onCallback, including
                        // replies with null data, so callers must check data themselves.
                        callback.requestOk(requestBody)
                    }

                    // Transport or server errors are passed on untouched and do not trigger the
                    // exception event.
                    override fun onFailure(error: ErrorData) {
                        callback.requestError(error)
                    }
                })
        }
    }

    /**
     * Refreshes the redeem-prefix cache that init restores. Results are stored through SPUtils and
     * in RuntimeInfo.redeemCode; no callback reaches the app.
     */
    private fun getRedeemPrefixNow(appId: Long) {
        // The fetch runs when the stored prefix time value is at least 43200000 ms (12 hours),
        // when no prefix is cached, or always in the PRE environment.
        RuntimeInfo.applicationContext?.let { applicationContext ->
            if (SPUtils.getRedeemPrefixTime(applicationContext) >= 43200000 ||
                SPUtils.getRedeemPrefix(applicationContext).isEmpty() ||
                RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE
            ) { // 美折获取间隔12小时
                getRedeemPrefix(appId, object : RequestCallback<GetRedeemPrefixData> {
                    override fun onCallback(requestBody: GetRedeemPrefixData) {
                        // The time is stored first, then the prefix JSON, then RuntimeInfo. A
                        // failed fetch leaves all three unchanged.
                        SPUtils.setRedeemPrefixTime(applicationContext, System.currentTimeMillis())
                        SPUtils.setRedeemPrefix(applicationContext, GsonUtils.Gson().toJson(requestBody))
                        // 缓存兑换码前缀
                        RuntimeInfo.redeemCode = requestBody
                    }

                    // Failures are ignored, so the cached prefix, if any, stays in use.
                    override fun onFailure(error: ErrorData) {
                    }
                })
            }
        } ?: SSLog.i(TAG, null, "unknown context is null!")
    }

    /**
     * Selects the platform the same way setPlatformSub does, and maps the number to the channel
     * sent with product requests: 3 gives GOOGLE and every other value gives DEFAULT. Example:
     * platform 1 in the ALL channel selects mOwnSub and returns DEFAULT; platform 3 in the DEFAULT
     * channel leaves mPlatformSub alone but still returns GOOGLE.
     */
    private fun setPlatformSubAndGetChannel(mPlatform: Int): MTSubAppOptions.Channel {
        setPlatformSub(mPlatform)
        return when (mPlatform) {
            3 -> MTSubAppOptions.Channel.GOOGLE
            else -> MTSubAppOptions.Channel.DEFAULT
        }
    }

    // 仅在 ALL 通道下按平台切换当前支付平台
    private fun setPlatformSub(mPlatform: Int) {
        // DEFAULT and GOOGLE each have a single implementation fixed by init, so nothing is
        // switched.
        when (subChannel) {
            MTSubAppOptions.Channel.DEFAULT -> {}

            MTSubAppOptions.Channel.GOOGLE -> {}

            MTSubAppOptions.Channel.ALL -> {
                // Only 1 and 3 switch. Any other number keeps whichever implementation was
                // selected before, or null if none was.
                when (mPlatform) {
                    1 -> {
                        mPlatformSub = mOwnSub
                    }

                    3 -> {
                        mPlatformSub = mGPlaySub
                    }
                }
            }
        }
    }

    /**
     * 变现标权限校验
     */
    fun permissionCheck(
        request: PermissionCheckReqData,
        callback: RequestCallback<PermissionCheckData>
    ) {
        // A new request object is built per call, and the parsed PermissionCheckData or the error
        // goes straight to callback.
        val permissionCheckRequest = PermissionCheckRequest(request)
        permissionCheckRequest.subRequestGet(callback, PermissionCheckData::class.java)
    }

    /**
     * 获取弹窗配置
     */
    fun getPopupConfigRequest(
        request: PopupConfigReqData,
        callback: RequestCallback<PopupConfigData>
    ) {
        val popupConfigRequest = PopupConfigRequest(request)
        popupConfigRequest.subRequestGet(callback, PopupConfigData::class.java)
    }

    /**
     * 转正说明
     */
    fun getProductLevelUpExplainRequest(
        productId: String,
        callback: RequestCallback<ProductLevelUpExplainData>,
        traceId: String
    ) {
        // traceId is given to the request alongside the product id; this method adds nothing
        // beyond building and sending the request.
        val commentRequest = ProductLevelUpExplainRequest(productId, traceId)
        commentRequest.subRequestGet(callback, ProductLevelUpExplainData::class.java)
    }

    /**
     * 续费等级
     */
    fun getRenewLevelRequest(
        request: RenewLevelReqData,
        callback: RequestCallback<RenewLevelData>
    ) {
        val commentRequest = RenewLevelRequest(request)
        commentRequest.subRequestGet(callback, RenewLevelData::class.java)
    }

    /*挽留判定*/
    fun promoteRetentionJudgeRequest(
        request: RetentionJudgeReqData,
        callback: RequestCallback<RetentionJudgeData>
    ) {
        val retentionJudgeRequest = RetentionJudgeRequest(request)

        // The retention judgement is read with GET, while claiming the offer below uses POST with
        // the same request data type.
        retentionJudgeRequest.subRequestGet(callback, RetentionJudgeData::class.java)
    }

    /*领取优惠*/
    fun retentionReceiveRequest(
        request: RetentionJudgeReqData,
        callback: RequestCallback<CommonData>
    ) {
        val retentionReceiveRequest = RetentionReceiveRequest(request)

        // The reply is parsed as CommonData, so the caller only learns whether the claim succeeded
        // or failed.
        retentionReceiveRequest.subRequestPost(callback, CommonData::class.java)
    }

    /**
     * 商品详情
     */
    fun queryProductByIds(
        request: QueryProductByIdsData,
        callback: RequestCallback<ProductListData>
    ) {
        // On the Google channel with the readiness interrupt on, the query is refused before any
        // network call, and the caller gets error 20014; see billingClientIsNotReady.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val listByIdsRequest = ListByIdsRequest(request)
        listByIdsRequest.subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * 查询支付进度
     */
    fun progressCheck(request: ProgressCheckReqData, callback: RequestCallback<ProgressCheckData>) {
        val recordDurationRequest = ProgressCheckRequest(request)
        recordDurationRequest.subRequestGet(callback, ProgressCheckData::class.java)
    }

    /**
     * 获取权益列表
     */
    fun getRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) {
        // request.platform decides which implementation answers in the ALL channel. The rights
        // list is fetched by that implementation, not by a request built here.
        setPlatformSub(request.platform)
        mPlatformSub?.getRightsList(request, callback)
    }

    /**
     * gid 权益校验
     */
    fun gidRightCheck(
        appId: Long,
        traceId: String,
        callback: RequestCallback<String>
    ) {
        // Forces the Google Play implementation in the ALL channel; in DEFAULT, the fixed own
        // implementation receives the call.
        setPlatformSub(3)
        mPlatformSub?.gidRightCheck(appId, traceId, callback)
    }

    /**
     * 获取会员信息
     */
    fun getVipInfo(
        request: VipInfoReqData,
        callback: RequestCallback<VipInfoData>
    ) {
        val vipInfoRequest = VipInfoRequest(request)
        vipInfoRequest.subRequestGet(callback, VipInfoData::class.java)
    }

    fun getVipInfoByGroup(
        request: VipInfoByGroupReqData,
        callback: RequestCallback<VipInfoData>
    ) {
        // Returns the same reply type as getVipInfo, but queries by group.
        val vipInfoRequest = VipInfoByGroupRequest(request)
        vipInfoRequest.subRequestGet(callback, VipInfoData::class.java)
    }

    /**
     * 根据入口获取会员信息
     */
    fun getVipInfoByEntrance(
        request: VipInfoByEntranceReqData,
        callback: RequestCallback<VipInfoByEntranceData>
    ) {
        val vipInfoRequest = VipInfoByEntranceRequest(request)
        vipInfoRequest.subRequestGet(callback, VipInfoByEntranceData::class.java)
    }

    /**
     * 获取权益信息
     */
    fun getRightsInfo(request: RightsInfoReqData, callback: RequestCallback<UserRightsInfoData>) {
        val rightsInfoRequest = RightsInfoRequest(request)
        rightsInfoRequest.subRequestGet(callback, UserRightsInfoData::class.java)
    }

    /**
     * 收银台入口列表
     */
    fun entranceList(callback: RequestCallback<EntranceListData>) {
        // The entrance list is also blocked while Google billing is unusable, with the same 20014
        // error.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val entranceListRequest = EntranceListRequest()
        entranceListRequest.subRequestGet(callback, EntranceListData::class.java)
    }

    /**
     * 商品列表
     */
    fun getProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>) {
        // The platform is switched before the readiness check, so a refused request still changes
        // the selection for later calls.
        val platform = setPlatformSubAndGetChannel(request.platform)
        // 设置缓存appId
        mPlatformSub?.setCachedAppID(request.app_id)
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        // The channel from setPlatformSubAndGetChannel travels with the request, so platform 3
        // sends GOOGLE even when the app's channel is DEFAULT.
        val productListRequest = ProductListRequest(request, platform)
        productListRequest.subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * 收银台商品
     */
    fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // Follows the same order as getProductList: select the platform, cache the app id on it,
        // check billing, then send the entrance request with the derived channel.
        val platform = setPlatformSubAndGetChannel(request.platform)
        // 设置缓存appId
        mPlatformSub?.setCachedAppID(request.app_id)
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val productListRequest = ProEntranceRequest(request, platform)
        productListRequest.subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * 收银台商品
     */
    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // Follows the same sequence again, with the biz-code request class.
        val platform = setPlatformSubAndGetChannel(request.platform)
        // 设置缓存appId
        mPlatformSub?.setCachedAppID(request.app_id)
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val productListRequest = EntranceByBizCodeRequest(request, platform)
        productListRequest.subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * 新收银台商品-根据biz_code
     */
    fun getNewEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<NewProductListsData>
    ) {
        // 设置缓存appId
        mPlatformSub?.setCachedAppID(request.app_id)
        // No platform switch happens in this method. The app id is cached on whichever
        // implementation an earlier call selected, and on none in the ALL channel before any
        // switch.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val productListRequest = GetNewEntranceRequest(request)
        // The result is parsed as NewProductListsData, a different shape from the ProductListData
        // that the older entrance calls return.
        productListRequest.subRequestGet(
            callback,
            NewProductListsData::class.java
        )
    }

    /**
     * 收银台商品分组
     */
    fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListsData>
    ) {
        // Grouped products come from the selected implementation rather than a request built here.
        // The billing check runs after selection, as in the product calls.
        setPlatformSub(request.platform)
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        mPlatformSub?.getEntranceProductsGroup(
            request,
            callback
        )
    }

    /**
     * 获取分类列表
     */
    fun getEntranceCategoryListByGroup(
        reqData: EntranceCategoryListByGroupReqData,
        callback: RequestCallback<CategoriesData>
    ) {
        // The check runs before the request is built, so a refused call sends nothing.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val productListRequest =
            GetEntranceCategoryListByGroupRequest(reqData)
        productListRequest.subRequestGet(callback, CategoriesData::class.java)
    }

    /**
     * 获取 banner 列表
     */
    fun getEntranceBannerListByGroupRequest(
        reqData: EntranceBannerListByGroupReqData,
        callback: RequestCallback<BannersData>
    ) {
        // Unlike the category list above, banners are not gated by billing readiness.
        val productListRequest =
            GetEntranceBannerListByGroupRequest(reqData)
        productListRequest.subRequestGet(callback, BannersData::class.java)
    }

    /*支付并且校验支付进度*/
    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        delayCheckTime: Int,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long,
        payChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = mapOf()
    ) {
        // request.platform picks the implementation that performs the payment and then the
        // progress check. delayCheckTime, payChannel and staticsParams are passed through
        // unchanged.
        setPlatformSub(request.platform)
        mPlatformSub?.payAndCheckProgress(
            activity,
            appId,
            request,
            delayCheckTime,
            callback,
            payChannel,
            staticsParams
        )
    }

    /*获取支付信息*/
    fun pay(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<PayInfoData>,
        appId: Long,
        payChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = mapOf()
    ) {
        // Uses the same selection as payAndCheckProgress, but the implementation returns payment
        // info instead of checking progress.
        setPlatformSub(request.platform)
        mPlatformSub?.pay(activity, appId, request, callback, payChannel, staticsParams)
    }

    /*获取交易信息*/
    fun getTransactionInfo(): TransactionInfoData? {
        // Returns null when no implementation is selected; otherwise returns what the current
        // implementation reports, which depends on the last platform switch.
        return mPlatformSub?.getTransactionInfo()
    }

    /*查询Google 设备修改信息*/
    fun getIabTokenValid(
        tradeType: String,
        uid: String,
        callBack: MTSub.DeviceChangeCheckCallback,
        context: Context
    ) {
        // Goes to the current implementation with no platform switch.
        mPlatformSub?.getIabTokenValid(tradeType, uid, callBack, context)
    }

    /*设置自定义加载框回调*/
    fun setCustomLoadingCallback(payDialogCallback: MTSub.PayDialogCallback) {
        // Set only on the currently selected implementation; in the ALL channel, the other
        // implementation does not receive this callback here.
        mPlatformSub?.setCustomLoadingCallback(payDialogCallback)
    }

    /*Google 设备迁移*/
    fun deviceChange(reqData: GetTransactionIdReqData, callback: RequestCallback<CommonData>) {
        // Device migration always targets platform 3, so in the ALL channel it also leaves Google
        // Play selected for later calls.
        setPlatformSub(3)
        mPlatformSub?.deviceChange(reqData, callback)
    }

    /*取消订阅关系*/
    fun revoke(orderId: String, callback: RequestCallback<CommonData>) {
        // No switch happens here: the order is revoked through whichever implementation is
        // currently selected.
        mPlatformSub?.revoke(orderId, callback)
    }

    /*跳转 Google Play 订阅管理*/
    fun openPlayStoreSubscriptions(context: Context, skuId: String) {
        mPlatformSub?.openPlayStoreSubscriptions(context, skuId)
    }

    /**
     * 学生校验
     */
    fun checkStudentRequest(
        checkStudentReqData: CheckStudentReqData,
        callback: RequestCallback<CheckStudentData>
    ) {
        // Student checks are posted with the request data exactly as given.
        val checkStudentRequest = CheckStudentRequest(checkStudentReqData)
        checkStudentRequest.subRequestPost(callback, CheckStudentData::class.java)
    }

    /**
     * 正式认证判定
     */
    fun certifiedStudentRequest(
        checkStudentReqData: CertifiedStudentReqData,
        callback: RequestCallback<CertifiedStudentData>
    ) {
        val certifiedStudentRequest = CertifiedStudentRequest(checkStudentReqData)
        certifiedStudentRequest.subRequestPost(callback, CertifiedStudentData::class.java)
    }

    /**
     * 有效合同
     */
    fun getValidContractRequest(
        validContractReqData: GetValidContractReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        val getValidContractRequest = GetValidContractRequest(validContractReqData)
        getValidContractRequest.subRequestGet(callback, GetValidContractData::class.java)
    }

    // 所有有效合同
    fun getAllValidContractRequest(
        validContractReqData: GetValidContractByGroupReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        // Takes the same group request type as getValidContractByGroupRequest, but sends it with a
        // different request class.
        val getAllValidContractRequest =
            GetAllValidContractRequest(validContractReqData)
        getAllValidContractRequest.subRequestGet(callback, GetValidContractData::class.java)
    }

    // 虚拟币结算
    fun getVCSettlementRequest(
        payReqData: MYPayReqData,
        callback: RequestCallback<VirtualCurrencySettlementData>
    ) {
        // The settlement is posted, and the reply is parsed as VirtualCurrencySettlementData.
        val settlementRequest =
            GetVCSettlementRequest(payReqData)
        settlementRequest.subRequestPost(callback, VirtualCurrencySettlementData::class.java)
    }

    /**
     * 按分组获取有效合同
     */
    fun getValidContractByGroupRequest(
        validContractReqData: GetValidContractByGroupReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        val getValidContractByGroupRequest =
            GetValidContractByGroupRequest(validContractReqData)
        getValidContractByGroupRequest.subRequestGet(callback, GetValidContractData::class.java)
    }

    /**
     * banner数据
     */
    fun getBannerDataRequest(
        bannerDataReqData: GetBannerDataReqData,
        callback: RequestCallback<GetBannerData>
    ) {
        val getBannerDataRequest = GetBannerDataRequest(bannerDataReqData)
        getBannerDataRequest.subRequestGet(callback, GetBannerData::class.java)
    }

    /*用户登录会员校验*/
    fun userLoginVipCheckDataRequest(
        loginVipCheckReqData: LoginVipCheckReqData,
        callback: RequestCallback<LoginVipData>
    ) {
        val userLoginVipCheckDataRequest = UserLoginVipCheckDataRequest(loginVipCheckReqData)
        userLoginVipCheckDataRequest.subRequestGet(callback, LoginVipData::class.java)
    }

    /*用户重复购买弹窗数据*/
    fun userRepeatPurchasePopupDataRequest(
        repeatPurchasePopupReqData: RepeatPurchasePopupReqData,
        callback: RequestCallback<LoginVipData>
    ) {
        // Uses LoginVipData as its reply type, the same as userLoginVipCheckDataRequest.
        val userRepeatPurchasePopupDataRequest =
            UserRepeatPurchasePopupDataRequest(repeatPurchasePopupReqData)
        userRepeatPurchasePopupDataRequest.subRequestGet(callback, LoginVipData::class.java)
    }

    /*获取营销模块数据*/
    fun GetMarketingModuleDataRequest(
        bannerDataReqData: GetMarketingModuleReqData,
        callback: RequestCallback<GetMarketingModule>
    ) {
        val getMarketingModuleDataRequest = GetMarketingModuleDataRequest(bannerDataReqData)
        getMarketingModuleDataRequest.subRequestGet(callback, GetMarketingModule::class.java)
    }

    /*获取收银台配置*/
    fun entranceCategoryConfigListGyGroupRequest(
        data: EntranceCategoryConfigListByGroupReqData,
        callback: RequestCallback<EntranceCategoryConfigListByGroupData>
    ) {
        val getMarketingModuleDataRequest =
            EntranceCategoryConfigListGyGroupRequest(data)
        getMarketingModuleDataRequest.subRequestGet(
            callback,
            EntranceCategoryConfigListByGroupData::class.java
        )
    }

    /*获取配置*/
    fun getConfigAll(
        orgId: String,
        appId: String,
        etag: String,
        scene_biz_code: String,
        callback: RequestCallback<GetConfigAllData>
    ) {
        // The public two-argument getConfigAll fills in orgId, etag and the scene codes and
        // post-processes the reply; this overload sends exactly what it is given.
        val getConfigAllRequest =
            GetConfigAllRequest(orgId, appId, etag, scene_biz_code)

        // The third argument, true, is passed only by this POST; the other POST calls here pass
        // just the callback and the class.
        getConfigAllRequest.subRequestPost(
            callback,
            GetConfigAllData::class.java,
            true
        )
    }

    /*解约*/
    fun unSign(contractId: String, callback: RequestCallback<CommonData>) {
        val mUnSignRequest = UnSignRequest(contractId)
        mUnSignRequest.subRequestGet(callback, CommonData::class.java)
    }

    /**
     * 解约
     */
    fun relieveContract(
        contractId: String,
        accountId: String,
        accountType: Int,
        callback: RequestCallback<CommonData>,
        traceId: String
    ) {
        // traceId goes last in the constructor, although the callback comes before it in this
        // method's signature.
        val mRelieveContractRequest = RelieveContractRequest(
            contractId,
            accountId,
            accountType,
            traceId
        )
        mRelieveContractRequest.subRequestGet(callback, CommonData::class.java)
    }

    /*获取用户合同状态*/
    fun getUserContract(
        userContractReqData: UserContractReqData,
        callback: RequestCallback<UserContractData>
    ) {
        // On the GOOGLE channel, the caller's request object is changed in place to platform 3
        // before it is sent.
        if (subChannel == MTSubAppOptions.Channel.GOOGLE) userContractReqData.platform =
            3
        val userContractRequest = UserContractRequest(userContractReqData)
        userContractRequest.subRequestGet(callback, UserContractData::class.java)
    }

    /*关闭支付弹窗*/
    fun closePayDialog() {
        mPlatformSub?.closePayDialog()
    }

    /*查询 Google Play 账号国家码*/
    fun getGooglePlayCountryCode(
        iabProductId: String,
        isSub: Boolean,
        callback: MTSub.GoogleAccountCountryCallback
    ) {
        mPlatformSub?.getGooglePlayCountryCode(iabProductId, isSub, callback)
    }

    /*获取当前 BillingClient 对象是否创建成功*/
    fun isBillingClientReady(): Boolean? {
        // Returns null, not false, when no implementation is selected; billingClientIsNotReady
        // treats null as not ready.
        return mPlatformSub?.isBillingClientReady()
    }

    /*获取Google 该账号历史订单*/
    fun getGoogleHistorySkuList(skuType: String, callback: MTSub.GoogleHistorySkuListCallback) {
        mPlatformSub?.getGoogleHistorySkuList(skuType, callback)
    }

    /**
     * 设置收银台主题
     */
    fun setCashierTheme(theme: Int) {
        mPlatformSub?.setCashierTheme(theme)
    }

    /**
     * 获取 Google 商品列表
     */
    fun getGoogleSkuList(skuType: String, callback: MTSub.GoogleSkuListCallback) {
        mPlatformSub?.getGoogleSkuList(skuType, callback)
    }

    /**
     * 兑换接口
     */
    fun useRedeemCode(
        request: UseRedeemCodeReqData,
        callback: RequestCallback<UseRedeemCodeData>
    ) {
        val useRedeemCodeRequest = UseRedeemCodeRequest(request)
        useRedeemCodeRequest.subRequestPost(callback, UseRedeemCodeData::class.java)
    }

    /*获取入口弹窗*/
    fun getEntrancePopUp(
        appId: String,
        popUpsCode: String,
        callback: RequestCallback<EntrancePopUpsData>
    ) {
        val entrancePopUpRequest = EntrancePopUpDataRequest(appId, popUpsCode)
        entrancePopUpRequest.subRequestGet(callback, EntrancePopUpsData::class.java)
    }

    /*获取兑换码前缀*/
    fun getRedeemPrefix(appid: Long, callback: RequestCallback<GetRedeemPrefixData>) {
        // Used by getRedeemPrefixNow; callers using this method directly bypass the caching done
        // there.
        val getRedeemPrefixRequest = GetRedeemPrefixRequest(appid)
        getRedeemPrefixRequest.subRequestGet(callback, GetRedeemPrefixData::class.java)
    }

    /**
     * 命令请求
     */
    fun commandRequest(requestData: CommandRequestData, callback: AgencyRequestCallback) {
        // For these four product endpoints, a blocked billing state ends the call without invoking
        // the callback and without the 20014 error that the typed methods return.
        if ((requestData.url == "/v2/entrance/products_by_biz_code.json" ||
                requestData.url == "/v2/product/list_by_ids.json" || requestData.url == "/v1/meidou/entrance/products_by_biz_code.json" ||
                requestData.url == "/v2/entrance/products_by_function.json") &&
            billingClientIsNotReady()
        ) {
            return
        }

        // When the Google history list is known, it is added to the request data under
        // purchased_product_ids. This changes the caller's map, and data must be a mutable String
        // map at run time.
        RuntimeInfo.googleHistorySkuList?.let {
            (requestData.data as MutableMap<String, String>)["purchased_product_ids"] = it
        }

        // Only the exact string GET selects a GET request; any other value, including lowercase
        // get or null, is sent as POST.
        when (requestData.method) {
            "GET" -> {
                CommandRequest(requestData).subAgencyRequestGet(callback)
            }

            else -> {
                CommandRequest(requestData).subAgencyRequestPost(callback)
            }
        }
    }

    /**
     * 获取美豆余额
     */
    fun getMeiDouBalance(appId: Long, callback: RequestCallback<MDBalanceData>) {
        // The app id is sent as its decimal string.
        val mDBalanceRequest = GetMDBalanceRequest(appId.toString())
        mDBalanceRequest.subRequestGet(callback, MDBalanceData::class.java)
    }

    /**
     * 获取虚拟币余额
     */
    fun getVirtualCurrencyBalance(
        appId: Long,
        callback: RequestCallback<VirtualCurrencyBalanceData>,
        traceId: String
    ) {
        val vcBalanceRequest = GetVCBalanceRequest(appId.toString(), traceId)
        vcBalanceRequest.subRequestGet(callback, VirtualCurrencyBalanceData::class.java)
    }

    /**
     * 查询账户余额
     */
    fun queryAccountBalanceRequest(callback: RequestCallback<AccountBalanceData>, traceId: String) {
        val vcBalanceRequest = QueryAccountBalanceRequest(traceId)
        vcBalanceRequest.subRequestGet(callback, AccountBalanceData::class.java)
    }

    /**
     * 获取美豆商品列表
     */
    fun getMeiDouEntranceProducts(
        data: MDEntranceReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // 设置缓存appId
        mPlatformSub?.setCachedAppID(data.app_id)
        // As with the new by-biz-code call, no platform switch happens before the app id is
        // cached.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val mdEntranceRequest = GetMDEntranceRequest(data)
        mdEntranceRequest.subRequestGet(callback, ProductListData::class.java)
    }

    /**
     * 美豆美物
     */
    fun getMeiDouMaterials(
        app_id: Long = -1,
        materialParams: MDMaterialReqData,
        callback: RequestCallback<MDMaterialData>
    ) {
        // When the caller omits app_id, its default of -1 is sent as the string "-1".
        val getMDMaterialRequest = GetMDMaterialRequest(app_id.toString(), materialParams)
        getMDMaterialRequest.subRequestGet(callback, MDMaterialData::class.java)
    }

    /**
     * 美业美物
     */
    fun getMeiYeMaterials(
        app_id: Long = -1,
        materialParams: MDMaterialReqData,
        callback: RequestCallback<MDMaterialData>
    ) {
        // Takes the same parameters and reply type as getMeiDouMaterials, but sends them through
        // GetMYMaterialRequest.
        val getMDMaterialRequest = GetMYMaterialRequest(app_id.toString(), materialParams)
        getMDMaterialRequest.subRequestGet(callback, MDMaterialData::class.java)
    }

    /**
     * 美豆购物车支付
     */
    fun meiDouPayByShoppingCart(
        mdPayReqData: MDPayReqData,
        callback: RequestCallback<MDPayResultData>
    ) {
        val mdPayRequest = MDPayBySCartRequest(mdPayReqData)
        mdPayRequest.subRequestPost(callback, MDPayResultData::class.java)
    }

    /**
     * 查询美豆充值流水
     */
    fun getMeiDouReChargeLog(
        appId: Long,
        callback: RequestCallback<MDReChargeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // count and cursor default to null and are handed to the request as they are;
        // GetMDReChargeRequest decides how a null value is encoded.
        val mdReChargeRequest = GetMDReChargeRequest(appId.toString(), count, cursor)
        mdReChargeRequest.subRequestGet(callback, MDReChargeData::class.java)
    }

    /**
     * 查询美业充值流水
     */
    fun getMeiYeReChargeRequest(
        virtualRecharge: VirtualRecordReqData,
        callback: RequestCallback<MDReChargeData>
    ) {
        val mdReChargeRequest = GetMYReChargeRequest(virtualRecharge)
        mdReChargeRequest.subRequestGet(callback, MDReChargeData::class.java)
    }

    /**
     * 查询消耗美豆
     */
    fun getMeiDouConsumeLog(
        appId: Long,
        callback: RequestCallback<MDConsumeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // Paging works the same way as in getMeiDouReChargeLog.
        val mdConsumeRequest = GetMDConsumeRequest(appId.toString(), count, cursor)
        mdConsumeRequest.subRequestGet(callback, MDConsumeData::class.java)
    }

    /**
     * 查询美业消耗流水
     */
    fun getMeiYeConsumeLog(
        virtualRecharge: VirtualRecordReqData,
        callback: RequestCallback<MYConsumeData>
    ) {
        val mdConsumeRequest = GetMYConsumeRequest(virtualRecharge)
        mdConsumeRequest.subRequestGet(callback, MYConsumeData::class.java)
    }

    /**
     * 获取功能免费次数
     */
    fun getFunctionStrategyFree(
        appId: Long,
        functionCode: String,
        count: Int,
        queryGroup: Boolean,
        callback: RequestCallback<GetFunctionStrategyFreeData>,
        traceId: String,
        customData: String
    ) {
        // Numeric and boolean arguments are turned into strings before they reach the request; for
        // example, count 3 becomes "3" and queryGroup false becomes "false".
        val functionStrategyFreeRequest = GetFunctionStrategyFreeRequest(
            appId.toString(),
            functionCode,
            count.toString(),
            queryGroup.toString(),
            traceId,
            customData
        )
        functionStrategyFreeRequest.subRequestGet(callback, GetFunctionStrategyFreeData::class.java)
    }

    /**
     * 检查用户是否可用免费次业务
     */
    fun functionUserCheck(
        appId: Long,
        functionCode: String,
        count: Int,
        callback: RequestCallback<ConsumeData>,
        traceId: String,
        customData: String
    ) {
        // Uses the same string conversion as above. Checking takes no messageId, while consuming
        // below does.
        val functionUserCheckRequest = FunctionUserCheckRequest(
            appId.toString(),
            functionCode,
            count.toString(),
            traceId,
            customData
        )
        functionUserCheckRequest.subRequestGet(callback, ConsumeData::class.java)
    }

    /**
     * 消耗用户免费次数
     */
    fun functionUserConsume(
        appId: Long,
        functionCode: String,
        count: Int,
        messageId: String,
        callback: RequestCallback<ConsumeData>,
        traceId: String,
        customData: String
    ) {
        val functionUserConsumeRequest = FunctionUserConsumeRequest(
            appId.toString(),
            functionCode,
            count.toString(),
            messageId,
            traceId,
            customData
        )
        // Consumption is a POST, while the free-count query and the check above are GETs.
        functionUserConsumeRequest.subRequestPost(callback, ConsumeData::class.java)
    }

    /**
     * 根据功能获取收银台商品
     */
    fun getEntranceProductsByFunction(
        data: EntranceProductByFunctionReqData,
        callback: RequestCallback<GetEntranceProductsByFunctionData>
    ) {
        // The check runs before the request is built; no platform is switched for this call.
        if (billingClientIsNotReady()) {
            callback.onFailure(ErrorData("20014", "Google payment is processing"))
            return
        }
        val getEntranceProductsByFunctionRequest = GetEntranceProductsByFunctionRequest(data)
        getEntranceProductsByFunctionRequest.subRequestGet(
            callback,
            GetEntranceProductsByFunctionData::class.java
        )
    }

    /**
     * Returns true only when the readiness interrupt is on and the app uses the GOOGLE channel,
     * and then only if the client is not ready or no account country is known.
     */
    private fun billingClientIsNotReady(): Boolean {
        // With the ALL or DEFAULT channel, or with the interrupt turned off, requests always pass
        // this check.
        if (!RuntimeInfo.billingClientReadyInterrupt || !RuntimeInfo.isGoogleSubChannel) {
            return false
        }
        val applicationContext = RuntimeInfo.applicationContext
        // Null from isBillingClientReady, meaning no implementation yet, counts as not ready,
        // because only an explicit true passes.
        if (isBillingClientReady() != true) {
            applicationContext?.let {
                // A Toast must be shown on the main thread, so it is launched on
                // SubscriptionMainScope; the check returns true without waiting for it.
                SubscriptionMainScope().launch {
                    Toast.makeText(
                        applicationContext,
                        applicationContext.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed).toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            return true
        }
        // 兜底，防止是默认国家
        if (RuntimeInfo.googleAccountCountry.isEmpty()) {
            // An empty country triggers MTSub.setIabConfig with the cached product id, the sub
            // flag and true, and the call is still refused. Later requests pass once the country
            // is filled in and the client is ready.
            MTSub.setIabConfig(
                RuntimeInfo.iabProductId,
                RuntimeInfo.isIabSub,
                true
            )
            applicationContext?.let {
                SubscriptionMainScope().launch {
                    Toast.makeText(
                        applicationContext,
                        applicationContext.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed).toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            return true
        }
        // Reached only when the client is ready and the account country is known.
        return false
    }
}
