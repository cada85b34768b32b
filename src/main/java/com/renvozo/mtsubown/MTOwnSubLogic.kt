/*
 * Implements the MTSubPlatform contract by sending product and rights queries through request
 * classes on the DEFAULT channel, and by running payments as a FlowChain of OwnFlowRequest
 * handlers. Each product-list call stores the request's app_id in cachedAppId. The shorter pay and
 * payAndCheckProgress overloads later send that value, so they rely on a product query or
 * setCachedAppID having run first; otherwise they send -1. Each payment builds a new
 * OwnFlowRequest that holds the activity weakly and copies in the custom loading callback. It then
 * starts a chain of transfer and pay handlers, with a progress-check handler added only when
 * checking is on.
 */
package com.renvozo.mtsubown

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.TransactionInfoData
import com.renvozo.library.mtsub.core.MTSubPlatform
import com.renvozo.library.mtsub.core.api.EntranceByBizCodeRequest
import com.renvozo.library.mtsub.core.api.EntranceProductsGroupRequest
import com.renvozo.library.mtsub.core.api.ProEntranceRequest
import com.renvozo.library.mtsub.core.api.RightsListRequest
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.flow.FlowChain
import com.renvozo.mtsubown.flow.OwnFlowRequest
import com.renvozo.mtsubown.flow.PayHandler
import com.renvozo.mtsubown.flow.ProgressCheckHandler
import com.renvozo.mtsubown.flow.TransferDataHandler
import com.renvozo.pay.MTPaySDK
import java.lang.ref.WeakReference

class MTOwnSubLogic : MTSubPlatform {

    //自定义loading回调
    private var payDialogCallback: MTSub.PayDialogCallback? = null

    // 缓存获取商品信息接口中获取到的appId, 用于支付接口的参数.
    @Volatile
    private var cachedAppId: Long = -1

    /**
     * Maps each ApiEnvironment to the integer code MTPaySDK.setEnv takes; the when has no else
     * branch, so a new enum value will not compile until it is mapped here.
     */
    override fun initPlatform(context: Context, apiEnvironment: MTSubAppOptions.ApiEnvironment) {
        val mTPayApiEnvironment = when (apiEnvironment) {
            MTSubAppOptions.ApiEnvironment.BETA -> 2
            MTSubAppOptions.ApiEnvironment.PRE -> 1
            MTSubAppOptions.ApiEnvironment.ONLINE -> 0
            MTSubAppOptions.ApiEnvironment.DEV -> 4
        }

        // Logging is on for every environment except ONLINE; for example, BETA maps to 2, which is
        // not 0, so allowLog gets true.
        val enableLog = mTPayApiEnvironment != 0
        MTPaySDK.setup(context).allowLog(enableLog)
            .setEnv(mTPayApiEnvironment)
            .start()
    }

    override fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: MTSub.RequestCallback<ProductListData>
    ) {
        // The last product query wins: each of the three product-list methods overwrites
        // cachedAppId before sending its request.
        cachedAppId = request.app_id
        // The response is parsed as ProductListData and delivered to callback; the group variant
        // below parses ProductListsData instead.
        ProEntranceRequest(request, MTSubAppOptions.Channel.DEFAULT).subRequestGet(
            callback, ProductListData::class.java
        )
    }

    override fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: MTSub.RequestCallback<ProductListData>
    ) {
        cachedAppId = request.app_id
        EntranceByBizCodeRequest(request, MTSubAppOptions.Channel.DEFAULT).subRequestGet(
            callback, ProductListData::class.java
        )
    }

    override fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: MTSub.RequestCallback<ProductListsData>
    ) {
        cachedAppId = request.app_id
        EntranceProductsGroupRequest(request, MTSubAppOptions.Channel.DEFAULT).subRequestGet(
            callback, ProductListsData::class.java
        )
    }

    override fun pay(
        activity: FragmentActivity, request: TransactionCreateReqData,
        callback: MTSub.RequestCallback<PayInfoData>, staticsParams: Map<String, String>
    ) {
        // Forwards cachedAppId, which is -1 until a product query or setCachedAppID sets it, and a
        // null own pay channel.
        pay(activity, cachedAppId, request, callback, null, staticsParams)
    }

    override fun pay(
        activity: FragmentActivity, appId: Long, request: TransactionCreateReqData,
        callback: MTSub.RequestCallback<PayInfoData>, ownPayChannel: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        OwnFlowRequest(
            WeakReference(activity),
            request,
            appId,
            ownPayChannel,
            staticsParams
        ).apply {
            payCallback = callback
            // With isCheckProgress false, innerPay adds no ProgressCheckHandler, and the result
            // and errors go to payCallback.
            this.isCheckProgress = false
        }.innerPay()
    }

    override fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        delayCheckTime: Int,
        callback: MTSub.RequestCallback<ProgressCheckData>,
        staticsParams: Map<String, String>
    ) {
        payAndCheckProgress(
            activity,
            cachedAppId,
            request,
            delayCheckTime,
            callback,
            null,
            staticsParams
        )
    }

    override fun payAndCheckProgress(
        activity: FragmentActivity, appId: Long, request: TransactionCreateReqData,
        delayCheckTime: Int, callback: MTSub.RequestCallback<ProgressCheckData>,
        ownPayChannel: MTSubConstants.OwnPayPlatform?, staticsParams: Map<String, String>
    ) {
        OwnFlowRequest(
            WeakReference(activity),
            request,
            appId,
            ownPayChannel,
            staticsParams
        ).apply {
            // Only this path records payStartTime and overrides the 5000 ms default delayCheckTime
            // of OwnFlowRequest.
            payStartTime = System.currentTimeMillis()
            payAndCheckProcessCallback = callback
            this.isCheckProgress = true
            this.delayCheckTime = delayCheckTime
        }.innerPay()
    }

    /**
     * Builds the chain in a fixed order (TransferDataHandler, then PayHandler, then
     * ProgressCheckHandler when checking is on) and starts it on this request.
     */
    private fun OwnFlowRequest.innerPay() {
        // Must be copied before onStart, because onStart calls showRequestLoading, which reads
        // payDialogCallback; if it were set later, no dialog would show.
        this.payDialogCallback = this@MTOwnSubLogic.payDialogCallback
        FlowChain<OwnFlowRequest>().apply {
            addFlow(
                TransferDataHandler()
            )
            addFlow(
                PayHandler()
            )

            // Qualified with @innerPay because inside apply, this refers to the FlowChain, not the
            // request.
            if (this@innerPay.isCheckProgress) {
                addFlow(
                    ProgressCheckHandler()
                )
            }
        }.run {
            // Inside run the receiver is the chain, so this passes the chain into the request's
            // onStart.
            onStart(this)
        }
    }

    override fun revoke(orderId: String, callback: MTSub.RequestCallback<CommonData>) {
        // 自维护暂无该功能
    }

    override fun getRightsList(
        request: RightsListReqData,
        callback: MTSub.RequestCallback<RightsListData>
    ) {
        // Unlike the product queries, the rights query leaves cachedAppId unchanged.
        RightsListRequest(request, MTSubAppOptions.Channel.DEFAULT).subRequestGet(
            callback,
            RightsListData::class.java
        )
    }

    override fun gidRightCheck(
        appId: Long,
        traceId: String,
        callback: MTSub.RequestCallback<String>
    ) {
        // 自维护暂无该功能
    }

    override fun openPlayStoreSubscriptions(context: Context, skuId: String): Boolean {
        return false
    }

    override fun setCustomLoadingCallback(payDialogCallback: MTSub.PayDialogCallback) {
        // Only payments started after this call use the new callback, since innerPay copies it
        // into each request when that payment starts.
        this.payDialogCallback = payDialogCallback
    }

    override fun deviceChange(
        reqData: GetTransactionIdReqData,
        callback: MTSub.RequestCallback<CommonData>
    ) {
        // 自维护暂无该功能
    }

    override fun getTransactionInfo(): TransactionInfoData {
        return TransactionInfoData("", "")
    }

    override fun closePayDialog() {
        // Closes the dialog through MTPaySDK directly, whether or not a flow is running.
        MTPaySDK.closePayDialog()
    }

    override fun getIabTokenValid(
        tradeType: String,
        uid: String,
        callBack: MTSub.DeviceChangeCheckCallback,
        context: Context
    ) {
        // 自维护暂无该功能
    }

    override fun setCashierTheme(theme: Int) {
        MTPaySDK.setTheme(theme)
    }

    override fun setCachedAppID(appId: Long) {
        // Lets callers supply the appId for the overloads that lack one, without running a product
        // query.
        this.cachedAppId = appId
    }


    override fun isBillingClientReady(): Boolean {
        // 自维护暂没有google play等
        return false
    }

    override fun getGoogleSkuList(
        skuType: String,
        callback: MTSub.GoogleSkuListCallback
    ) {
        // 自维护暂无该功能
    }

    override fun getGooglePlayCountryCode(
        iabProductId: String,
        isSub: Boolean,
        callback: MTSub.GoogleAccountCountryCallback
    ) {
        // 自维护暂无该功能
    }

    override fun getGoogleHistorySkuList(
        skuType: String,
        callback: MTSub.GoogleHistorySkuListCallback
    ) {
        // 自维护暂无该功能
    }

}
