/*
 * Adapts an optional host callback so the subscription UI can report its events through one object
 * that can also close the host activity. Each override passes its arguments unchanged to origin
 * when origin is non-null. Most of them first call the interface's own default implementation via
 * super, so that default runs before the host sees the event. The activity is held through a
 * WeakReference, so this wrapper does not keep it reachable, and only the plain dialog-destroy
 * path finishes it.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.view.View
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import java.lang.ref.WeakReference

/**
 * Forwards subscription state events to [origin] and finishes the [parent] activity when the dialog is destroyed.
 */
class OnVipSubMDStateCallbackWrap(
    private val parent: WeakReference<Activity>,
    private val origin: MTSubXml.OnVipSubStateCallback?
) :
    MTSubXml.OnVipSubStateCallback {

    /**
     * This handler and the next four skip super and only forward the call, so when origin is null
     * the event goes nowhere.
     */
    override fun onContactUs(activity: Activity) {
        origin?.onContactUs(activity)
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
        // The interface default runs before origin, so the default handling always comes before
        // the host's handling of the same result.
        super.onPayResult(payResult, data)
        origin?.onPayResult(payResult, data)
    }

    override fun onDialogShow() {
        super.onDialogShow()
        origin?.onDialogShow()
    }

    override fun onDialogDestroy() {
        super.onDialogDestroy()
        origin?.onDialogDestroy()
        // Finishing comes last, after origin has been told. If the activity has already been
        // garbage-collected, get() returns null and nothing is finished.
        parent.get()?.finish()
    }

    /**
     * Reported to [origin] as a dialog destroy, but leaves the parent activity open.
     */
    override fun onDialogDestroyDueToFunctionOk() {
        // Calls the default of onDialogDestroy rather than the default of this method, so the
        // shared default handling matches a normal destroy and origin cannot tell the two cases
        // apart.
        super.onDialogDestroy()
        origin?.onDialogDestroy()
    }

    override fun onAccountLogin(data: ProductListData.ListData) {
        super.onAccountLogin(data)
        origin?.onAccountLogin(data)
    }

    override fun onSubPageImp() {
        super.onSubPageImp()
        origin?.onSubPageImp()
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

    override fun onFAQ(activity: Activity) {
        super.onFAQ(activity)
        origin?.onFAQ(activity)
    }

    override fun onRedeemPageVipAgreement(v: View) {
        super.onRedeemPageVipAgreement(v)
        origin?.onRedeemPageVipAgreement(v)
    }

    override fun onRedeemPageUseRedeemCodeSuccess() {
        super.onRedeemPageUseRedeemCodeSuccess()
        origin?.onRedeemPageUseRedeemCodeSuccess()
    }

    override fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {
        super.onRedeemPageUseRedeemCodeFailed(error)
        origin?.onRedeemPageUseRedeemCodeFailed(error)
    }

    override fun onPayButtonClick(
        data: ProductListData.ListData,
        callback: MTSubXml.IsGoOnSubProduct
    ) {
        // There is no super call here, so whether to continue depends entirely on origin. When
        // origin is null, this method never hands the callback on.
        origin?.onPayButtonClick(data, callback)
    }

    override fun needShowHalfWindowProtocolView(
        protocolType: Int,
        product: ProductListData.ListData,
        callback: NeedShowHalfWindowProtocolViewCallback
    ) {
        // As in onPayButtonClick, when origin is null this callback is dropped without being
        // invoked.
        origin?.needShowHalfWindowProtocolView(protocolType, product, callback)
    }
}
