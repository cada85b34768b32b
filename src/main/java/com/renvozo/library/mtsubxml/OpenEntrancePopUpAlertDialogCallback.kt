/*
 * Handles the entrance pop-up data request. Missing or empty product data, or a failed request,
 * closes through the status callback. Otherwise it reports exposure of the first entry's products
 * and shows EntrancePopUpDialog only when the status callback calls setSkipCallback. The same
 * status callback is handed to the dialog, so one object receives both the exposure event and the
 * later dialog events.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.EntrancePopUpsData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.EntrancePopUpDialog

class OpenEntrancePopUpAlertDialogCallback(
    private val callback: EntrancePopUpDialog.EntrancePopUpDialogStatusCallback,
    private val activity: FragmentActivity,
    private val mtSubWindowConfig: MTSubWindowConfigForServe,
    private val configKey: String,
    private val appId: Long,
    private val pointArgs: MTSubWindowConfig.PointArgs?,
    private val vipDialogCallback: MTSubXml.OnVipSubStateCallback?
) : MTSub.RequestCallback<EntrancePopUpsData> {
    override fun onCallback(requestBody: EntrancePopUpsData) {
        if (requestBody.products_info == null || requestBody.products_info.product_list.isEmpty()) {
            callback.close()
            return
        }
        //产品信息刚一返回就曝光
        callback.productListExp(
            requestBody.products_info.product_list[0].products,
            object : EntrancePopUpDialog.EntrancePopUpDialogSkipCallback {
                override fun setSkipCallback() {
                    // The dialog is built here, so it never appears if setSkipCallback is never
                    // called.
                    EntrancePopUpDialog(
                        activity,
                        mtSubWindowConfig.themePathInt,
                        requestBody,
                        configKey,
                        appId,
                        pointArgs,
                        vipDialogCallback,
                        callback
                    ).show()
                }
            })
    }

    override fun onFailure(error: ErrorData) {
        callback.close()
    }

}
