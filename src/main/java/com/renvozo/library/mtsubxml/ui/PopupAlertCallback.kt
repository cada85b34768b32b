/*
 * Handles a successful popup-configuration request for one product by showing a retain alert
 * dialog with the configured banner images. Confirming that dialog resubmits payment for the same
 * product through the fragment. A failed request adds nothing to the interface's default handling.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.widget.RetainAlertDialog

class PopupAlertCallback(
    private val fragment: MDSubDialogFragment,
    private val data: ProductListData.ListData
) : OnMTSubRequestResultCallback<PopupConfigData> {
    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
    }

    override fun onSubRequestSuccess(request: PopupConfigData) {
        super.onSubRequestSuccess(request)
        // When show_popup is false, nothing is shown.
        if (request.show_popup) {
            // The dialog receives only each banner's file_url.
            val banners = request.popup_config.banners.map { it.file_url }
            // If the fragment is no longer attached to an activity, the popup is skipped.
            fragment.activity?.let {
                RetainAlertDialog(it,
                    fragment.mMTSubWindowConfig.themePathInt,
                    banners,
                    {_: DialogInterface?, _: Int ->
                        fragment.onProductPaymentSubmitClick(data)
                    }).show()
            }

        }
    }

}
