/*
 * Handles the transfer-id step of spending currency on one product. Once a transfer id arrives, it
 * builds a request for MTSub.getVCSettlementRequest and passes the result to
 * ConsumeMeidouSettlementCallback for the same fragment. If the transfer id request fails, the
 * loading dialog is hidden and a fixed toast is shown.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.MYPayReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.TransferIdData
import com.renvozo.library.mtsubxml.api.ext.productId
import com.renvozo.library.mtsubxml.widget.MTSubToast

class ConsumeMeidouTransferCallback(private val data: ProductListData.ListData, private val fragment: MDSubDialogFragment) : MTSub.RequestCallback<TransferIdData> {
    override fun onCallback(requestBody: TransferIdData) {
        // Exactly one product entry is sent, carrying the chosen item's product id and quantity.
        val productInfos = arrayListOf(MYPayReqData.ProductInfos(data.productId, data.quantity))
        // The transfer_id from the first response ties this settlement to that transfer.
        MTSub.getVCSettlementRequest(
            MYPayReqData(
                fragment.mMTSubWindowConfig.appId,
                arrayOf(data.productId),
                fragment.mMTSubWindowConfig.pointArgs.traceId,
                "",
                productInfos,
                requestBody.transfer_id, 1
            ),
            ConsumeMeidouSettlementCallback(fragment)
        )
    }

    override fun onFailure(error: ErrorData) {
        VipSubLoadingDialog.hide(fragment.fragmentActivity)
        // Unlike the settlement failure path, the server's error message is not shown and the
        // window callback is not told.
        MTSubToast.show( "购买失败")
    }
}
