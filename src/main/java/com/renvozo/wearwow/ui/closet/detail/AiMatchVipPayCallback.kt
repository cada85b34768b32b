/*
 * Receives the pay window's outcome for the AI match purchase.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.subscribe.SubscribeHelper

internal class AiMatchVipPayCallback(private val controller: ClothingDetailController) : SubscribeHelper.PayResultCallBack {
    /**
     * Any pay result, without reading data, asks the view model to load the outfit match again.
     * Cancelling does nothing.
     */
    override fun onPayResult(data: PayResultData) {
        controller.viewModel.loadOutfitMatch("2", true)
    }
    override fun onPayCancel() {}
}
