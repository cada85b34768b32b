/*
 * A pay-result callback that ignores both the payment result and cancellation.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.subscribe.SubscribeHelper

class EmptyPayResultCallBack : SubscribeHelper.PayResultCallBack {
    override fun onPayResult(data: PayResultData) {}
    override fun onPayCancel() {}
}
