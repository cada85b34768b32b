/*
 * Declares the operations a payment platform implementation provides inside this module: setup
 * through initPlatform, purchase flows, product, rights and Google Play queries, and a few state
 * setters. Almost every operation reports back through an MTSub callback rather than a return
 * value, so results arrive later. Only getTransactionInfo, openPlayStoreSubscriptions and
 * isBillingClientReady return a value directly. pay and payAndCheckProgress each come in two
 * overloads: one also takes an appId and an optional own pay channel, and one does not. Because
 * the interface is internal, only code in the same module can see or implement it.
 */
package com.renvozo.library.mtsub.core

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
import com.renvozo.library.mtsub.core.config.MTSubConstants

internal interface MTSubPlatform {
    /**
     * Returns the transaction info synchronously; the result is nullable, so callers must handle
     * null.
     */
    fun getTransactionInfo(): TransactionInfoData?

    fun initPlatform(context: Context, apiEnvironment: MTSubAppOptions.ApiEnvironment)
    /**
     * Kotlin does not let overriding functions redeclare default values. The null channel and
     * empty statistics map declared here are therefore the defaults every implementation receives
     * when a caller leaves them out.
     */
    fun pay(
        activity: FragmentActivity,
        appId: Long,
        request: TransactionCreateReqData,
        callback: MTSub.RequestCallback<PayInfoData>,
        ownPayChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap(),
    )

    /**
     * This overload has no appId and no ownPayChannel, and only staticsParams has a default.
     */
    fun pay(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: MTSub.RequestCallback<PayInfoData>,
        staticsParams: Map<String, String> = emptyMap(),
    )

    /**
     * Like pay, but the caller also supplies delayCheckTime and the callback is typed for
     * ProgressCheckData instead of PayInfoData.
     */
    fun payAndCheckProgress(
        activity: FragmentActivity,
        appId: Long,
        request: TransactionCreateReqData,
        delayCheckTime: Int,
        callback: MTSub.RequestCallback<ProgressCheckData>,
        ownPayChannel: MTSubConstants.OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap(),
    )

    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        delayCheckTime: Int,
        callback: MTSub.RequestCallback<ProgressCheckData>,
        staticsParams: Map<String, String> = emptyMap(),
    )

    fun getEntranceProductList(request: EntranceProductReqData, callback: MTSub.RequestCallback<ProductListData>)

    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: MTSub.RequestCallback<ProductListData>,
    )

    /**
     * Takes the same request type as getEntranceProductListByBizCode but delivers a
     * ProductListsData instead of a ProductListData.
     */
    fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: MTSub.RequestCallback<ProductListsData>,
    )

    fun getRightsList(request: RightsListReqData, callback: MTSub.RequestCallback<RightsListData>)
    fun getGoogleSkuList(skuType: String, callback: MTSub.GoogleSkuListCallback)
    /**
     * Takes the same skuType string as getGoogleSkuList but reports through the history callback
     * type.
     */
    fun getGoogleHistorySkuList(skuType: String, callback: MTSub.GoogleHistorySkuListCallback)

    fun getGooglePlayCountryCode(
        iabProductId: String,
        isSub: Boolean,
        callback: MTSub.GoogleAccountCountryCallback,
    )

    /**
     * Unlike the callback methods, this answers immediately with a Boolean.
     */
    fun openPlayStoreSubscriptions(context: Context, skuId: String): Boolean

    /**
     * Here callBack comes before context, while initPlatform and openPlayStoreSubscriptions take
     * context first.
     */
    fun getIabTokenValid(
        tradeType: String,
        uid: String,
        callBack: MTSub.DeviceChangeCheckCallback,
        context: Context,
    )

    /**
     * The check result is delivered to the callback as a plain String.
     */
    fun gidRightCheck(appId: Long, traceId: String, callback: MTSub.RequestCallback<String>)
    fun closePayDialog()
    fun setCachedAppID(appId: Long)
    fun isBillingClientReady(): Boolean
    fun setCustomLoadingCallback(payDialogCallback: MTSub.PayDialogCallback)
    fun deviceChange(reqData: GetTransactionIdReqData, callback: MTSub.RequestCallback<CommonData>)
    fun revoke(orderId: String, callback: MTSub.RequestCallback<CommonData>)
    fun setCashierTheme(theme: Int)
}
