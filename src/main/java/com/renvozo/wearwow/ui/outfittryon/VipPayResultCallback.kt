package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.subscribe.SubscribeHelper

/**
 * Payment-result callback for the member dialog: on a successful payment, runs the
 * try-on that was pending when the dialog was shown.
 */
internal class VipPayResultCallback(
    private val activity: OutfitTryOnActivity
) : SubscribeHelper.PayResultCallBack {
    override fun onPayResult(data: PayResultData) {
        if (data.isSucceed) {
            activity.performTryOnAfterVipSuccess()
        }
    }

    /**
     * Cancelling payment does nothing, so the pending try-on runs only after a successful payment.
     */
    override fun onPayCancel() {
    }
}
