/*
 * Wraps an optional origin OnVipSubStateCallback so that subscription dialog events reach both the
 * interface defaults and the caller's callback, and closes the host Activity when the dialog is
 * destroyed. Most overrides first run the interface default through super and then pass the same
 * arguments to origin, so the default's work happens before the caller sees the event. A null
 * origin makes every forward a no-op. The host Activity is held only through a WeakReference, so
 * the wrapper does not keep it alive, and finishing it is skipped once the reference has been
 * cleared.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.view.View
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 包一层OnVipSubStateCallback，弹窗销毁时结束所在的Activity
 */
class OnVipSubStateCallbackWrap(
    private val parent: WeakReference<Activity>,
    private val origin: MTSubXml.OnVipSubStateCallback?
) : MTSubXml.OnVipSubStateCallback {
    /**
     * These first six overrides only forward to origin and never run the interface default, so
     * with a null origin they do nothing.
     */
    override fun onContactUs(activity: Activity) {
        origin?.onContactUs(activity)
    }

    override fun onFeaturePricing(activity: Activity) {
        origin?.onFeaturePricing(activity)
    }

    override fun onCurrentUsedBenefitsClick(activity: Activity, url: String) {
        origin?.onCurrentUsedBenefitsClick(activity, url)
    }

    override fun onAllMembershipBenefitsClick(activity: Activity) {
        origin?.onAllMembershipBenefitsClick(activity)
    }

    override fun onVipAgreement(activity: Activity, protocolType: Int) {
        origin?.onVipAgreement(activity, protocolType)
    }

    override fun onPrivacyPolicy(activity: Activity) {
        origin?.onPrivacyPolicy(activity)
    }

    override fun onPayResult(payResult: PayResultData, data: ProductListData.ListData) {
        super.onPayResult(payResult, data)
        origin?.onPayResult(payResult, data)
    }

    override fun onDialogShow() {
        super.onDialogShow()
        origin?.onDialogShow()
    }

    /**
     * The default and origin are notified before the parent Activity is finished, so origin still
     * runs while the Activity is alive; if the reference has been cleared, get() returns null and
     * nothing is finished.
     */
    override fun onDialogDestroy() {
        super.onDialogDestroy()
        origin?.onDialogDestroy()
        parent.get()?.finish()
    }

    /**
     * Reported like a normal destroy, calling the default and origin's onDialogDestroy rather than
     * any FunctionOk variant, but the parent Activity is left open.
     */
    override fun onDialogDestroyDueToFunctionOk() {
        super.onDialogDestroy()
        origin?.onDialogDestroy()
    }

    override fun onAccountLogin(data: ProductListData.ListData) {
        super.onAccountLogin(data)
        origin?.onAccountLogin(data)
    }

    /**
     * Only origin receives the transfer data and callback, and super is not called; with a null
     * origin, callback is never invoked by this wrapper.
     */
    override fun onAccountLogin2SetTransferData(
        oriTransferData: ConcurrentHashMap<String, String>,
        callback: MTSubXml.TransferDataCallback
    ) {
        origin?.onAccountLogin2SetTransferData(oriTransferData, callback)
    }

    override fun onSubPageImp() {
        super.onSubPageImp()
        origin?.onSubPageImp()
    }

    override fun onPaySuccessfulDialogClose(data: ProductListData.ListData) {
        super.onPaySuccessfulDialogClose(data)
        origin?.onPaySuccessfulDialogClose(data)
    }

    override fun onSubPagePayClk(data: ProductListData.ListData) {
        super.onSubPagePayClk(data)
        origin?.onSubPagePayClk(data)
    }

    override fun onSubLoginImp(data: ProductListData.ListData) {
        super.onSubLoginImp(data)
        origin?.onSubLoginImp(data)
    }

    override fun onSubPaymentImp() {
        super.onSubPaymentImp()
        origin?.onSubPaymentImp()
    }

    override fun onSubPaymentClk() {
        super.onSubPaymentClk()
        origin?.onSubPaymentClk()
    }

    override fun onSubChurnClk(isCancel: Boolean, data: ProductListData.ListData) {
        super.onSubChurnClk(isCancel, data)
        origin?.onSubChurnClk(isCancel, data)
    }

    override fun onBannerItemClick(skipUrl: String) {
        super.onBannerItemClick(skipUrl)
        origin?.onBannerItemClick(skipUrl)
    }

    override fun onResumeBuySuccess() {
        super.onResumeBuySuccess()
        origin?.onResumeBuySuccess()
    }

    override fun onFriendBuy(activity: Activity, pointArgs: MTSubWindowConfig.PointArgs) {
        super.onFriendBuy(activity, pointArgs)
        origin?.onFriendBuy(activity, pointArgs)
    }

    override fun onStudentOffer(activity: Activity, pointArgs: MTSubWindowConfig.PointArgs) {
        super.onStudentOffer(activity, pointArgs)
        origin?.onStudentOffer(activity, pointArgs)
    }

    /**
     * From here through onSubListExp, and for onSubPayChannelClk, only the interface default runs
     * and origin is not called, so origin's overrides of these methods are not reached through
     * this wrapper.
     */
    override fun isShowPaySuccessfulDialog(
        data: PayResultData,
        listData: ProductListData.ListData,
        callback: MTSubXml.IsShowOkDialogCallback
    ) {
        super.isShowPaySuccessfulDialog(data, listData, callback)
    }

    override fun onTermsOfService(activity: Activity) {
        super.onTermsOfService(activity)
    }

    override fun onFunctionConsume() {
        super.onFunctionConsume()
    }

    override fun onMYPayResult(
        isVipSuc: Boolean,
        virtualCurrencyData: VirtualCurrencySettlementData?,
        errorData: ErrorData?
    ) {
        super.onMYPayResult(isVipSuc, virtualCurrencyData, errorData)
    }

    override fun toServiceTerms(activity: Activity) {
        super.toServiceTerms(activity)
    }

    override fun onMDRecharge() {
        super.onMDRecharge()
    }

    override fun onPayResultForH5(activity: Activity) {
        super.onPayResultForH5(activity)
    }

    override fun onSubMDTabClick(
        tabId: Int,
        oriTransferData: ConcurrentHashMap<String, String>,
        callback: MTSubXml.TransferDataCallback
    ) {
        super.onSubMDTabClick(tabId, oriTransferData, callback)
    }

    override fun onSubListExp(snapshot: List<ProductListData.ListData>, isExp: Boolean) {
        super.onSubListExp(snapshot, isExp)
    }

    override fun onFAQ(activity: Activity) {
        super.onFAQ(activity)
        origin?.onFAQ(activity)
    }

    override fun onSubPayChannelClk(data: ProductListData.ListData) {
        super.onSubPayChannelClk(data)
    }

    override fun onRedeemPageVipAgreement(v: View) {
        super.onRedeemPageVipAgreement(v)
        origin?.onRedeemPageVipAgreement(v)
    }

    override fun onRedeemPageUseRedeemCodeSuccess() {
        super.onRedeemPageUseRedeemCodeSuccess()
        origin?.onRedeemPageUseRedeemCodeSuccess()
    }

    /**
     * Whether the purchase goes on is left to origin through callback; with a null origin,
     * callback is not invoked here.
     */
    override fun onPayButtonClick(
        data: ProductListData.ListData,
        callback: MTSubXml.IsGoOnSubProduct
    ) {
        origin?.onPayButtonClick(data, callback)
    }

    /**
     * As with onPayButtonClick, the protocol-view decision belongs to origin alone, and callback
     * goes unanswered when origin is null.
     */
    override fun needShowHalfWindowProtocolView(
        protocolType: Int,
        product: ProductListData.ListData,
        callback: NeedShowHalfWindowProtocolViewCallback
    ) {
        origin?.needShowHalfWindowProtocolView(protocolType, product, callback)
    }

    override fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {
        super.onRedeemPageUseRedeemCodeFailed(error)
        origin?.onRedeemPageUseRedeemCodeFailed(error)
    }
}
