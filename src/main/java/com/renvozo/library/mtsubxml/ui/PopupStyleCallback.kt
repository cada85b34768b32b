/*
 * Shows a retain-style popup for one product when a popup-configuration request succeeds. The
 * fragment's isAlready flag prevents a second popup while one is up. The dialog gets the popup
 * config, tracking args and product. Its positive action resubmits payment for that product. A
 * negative button press clears isAlready so that a later response can show the popup again.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog

class PopupStyleCallback(private val fragment: MDSubDialogFragment, private val data: ProductListData.ListData) : OnMTSubRequestResultCallback<PopupConfigData> {
    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
    }

    override fun onSubRequestSuccess(request: PopupConfigData) {
        super.onSubRequestSuccess(request)
        // Both conditions must hold: no popup already shown and the server asks for one.
        if (!fragment.isAlready && request.show_popup) {
            fragment.getActivityAtSafe()?.let {
                RetainPopupStyleDialog(it,
                    fragment.mMTSubWindowConfig.themePathInt,
                    request.popup_config,
                    fragment.mMTSubWindowConfig.pointArgs,
                    data,
                    null,
                    { _: DialogInterface?, value: Int ->
                        if (value == DialogInterface.BUTTON_NEGATIVE) {
                            // Only BUTTON_NEGATIVE resets the flag; other values passed to this
                            // listener leave it set.
                            fragment.isAlready = false
                        }
                    },
                    { _: DialogInterface?, _: Int ->
                        fragment.onProductPaymentSubmitClick(data)
                    }).show()
                // The flag is set right after show(), so further responses are ignored until the
                // user declines.
                fragment.isAlready = true
            }

        }
    }

}
