/*
 * Receives the pay window's outcome for the flatten purchase.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.subscribe.SubscribeHelper

internal class FlattenVipPayCallback(private val controller: ClothingDetailController) : SubscribeHelper.PayResultCallBack {
    /**
     * Every pay result, whatever data holds, requests flattening. Cancelling leaves everything
     * unchanged.
     */
    override fun onPayResult(data: PayResultData) {
        controller.viewModel.requestFlattenOnly()
    }
    override fun onPayCancel() {}
}
