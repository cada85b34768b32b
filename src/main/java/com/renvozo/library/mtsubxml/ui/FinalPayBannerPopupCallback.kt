/*
 * Handles a popup-config result by showing a retention dialog of banner images when the server
 * asks for one. Its confirm action submits payment again through the fragment, using the
 * fragment's own pay platform. Failures get only the interface's default handling.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.widget.RetainAlertDialog

/**
 * 二次弹窗
 */
class FinalPayBannerPopupCallback(
    private val activity: FragmentActivity,
    private val presenter: VipSubDialogPresenter
) : OnMTSubRequestResultCallback<PopupConfigData> {

    override fun onSubRequestSuccess(request: PopupConfigData) {
        super.onSubRequestSuccess(request)
        val showPopup = request.show_popup
        // With show_popup false, nothing is shown and the payment flow is left untouched.
        if (!showPopup) {
            return
        }

        // The dialog receives only each banner's file URL, in banner order.
        val pics = request.popup_config.banners.map {
            it.file_url
        }
        RetainAlertDialog(
            activity,
            presenter.config.themePathInt,
            pics,
            DialogInterface.OnClickListener { _, _ ->
                presenter.fragment.onProductPaymentSubmitClick(presenter.fragment.ownPayPlatform, 1)
            }).show()
    }


    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
    }
}
