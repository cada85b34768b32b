/*
 * Receives the result of a payment started from the nonmember page for one product. Both outcomes
 * are reported to the shared H5 callback and to the window callback. A success may close the page,
 * while a user cancel can open a matching retention popup through the activity.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.isCancelErrorCode
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

internal class VipSubNonmemberPayCallback(
    private val listData: ProductListData.ListData,
    private val config: MTSubWindowConfigForServe,
    private val activity: VipSubNonmemberActivity
) : MTSub.RequestCallback<ProgressCheckData> {

    override fun onCallback(requestBody: ProgressCheckData) {
        VipSubNonmemberActivity.mH5callback?.onPaySuccessData(requestBody, listData)

        config.vipWindowCallback?.onPayResult(
            PayResultData(true, true),
            listData
        )
        if (VipSubNonmemberActivity.mClosePageOnSuccess) {
            activity.finish()
            activity.overridePendingTransition(0, R.anim.mtsub_activity_close)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubNonmemberActivity.mH5callback?.onPayFailed()
        val payResultData = PayResultData(false, false)
        payResultData.errorData = error
        config.vipWindowCallback?.onPayResult(payResultData, listData)
        // Since && binds tighter than ||, the first popup matches either trigger_timing "2" with
        // this product_id or any trigger_timing "0"; e.g. for product "p1", a "2" entry for "p2"
        // is skipped but a later "0" entry is picked.
        if (error.isCancelErrorCode()) {
            //查找匹配的挽留弹窗配置
            val retainPayResult =
                VipSubNonmemberActivity.mCurrentProductLists.retain_popup.find { it.trigger_timing == "2" && it.product_id == listData.product_id || it.trigger_timing == "0" }
            // No popup is offered when isPayRetain is already set or nothing matched.
            if (activity.isPayRetain || retainPayResult == null) {
                return
            }
            activity.isPayRetainDialogShown = true
            activity.doSomethingBeforeSkip(retainPayResult, listData)
        }
    }
}
