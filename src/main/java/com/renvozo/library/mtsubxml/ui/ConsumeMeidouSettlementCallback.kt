/*
 * Reports the outcome of a virtual-currency settlement request back to an MDSubDialogFragment.
 * Success notifies the window's pay callback and callbackH5, then calls isToConsumeFunction.
 * Failure hides the loading dialog, shows the error message and reports false with the error.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData

class ConsumeMeidouSettlementCallback(private val fragment: MDSubDialogFragment) : MTSub.RequestCallback<VirtualCurrencySettlementData> {
    override fun onCallback(requestBody: VirtualCurrencySettlementData) {
        // Both listeners are optional, so a null vipWindowCallback or callbackH5 skips that
        // notification without error.
        fragment.mMTSubWindowConfig.vipWindowCallback?.onMYPayResult(true, requestBody, null)
        fragment.callbackH5?.onPayMeidou(requestBody)
        fragment.isToConsumeFunction()
    }

    override fun onFailure(error: ErrorData) {
        VipSubLoadingDialog.hide(fragment.fragmentActivity)
        fragment.showVipSubToastDialog(error.message)
        fragment.mMTSubWindowConfig.vipWindowCallback?.onMYPayResult(
            false,
            null,
            error
        )
    }

}
