/*
 * Shows a styled retention dialog for the selected product when the popup config allows it.
 * presenter.isAlready acts as a guard, so one dialog stays up until the user presses its negative
 * button. Confirming submits payment again through the fragment.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog

/**
 * 二次弹窗
 */
class FinalPayPopupStyleCallback(
    private val presenter: VipSubDialogPresenter,
    private val activity: FragmentActivity
) : OnMTSubRequestResultCallback<PopupConfigData> {

    override fun onSubRequestSuccess(request: PopupConfigData) {
        super.onSubRequestSuccess(request)
        // A result that arrives while the flag is still set from an earlier dialog is ignored.
        if (presenter.isAlready) {
            return
        }
        val showPopup = request.show_popup
        if (!showPopup) {
            return
        }
        RetainPopupStyleDialog(
            activity,
            presenter.config.themePathInt,
            request.popup_config,
            presenter.config.pointArgs,
            presenter.productAdapter!!.getSelectedProduct()!!,
            null,
            DialogInterface.OnClickListener { _, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        presenter.isAlready = false
                    }
                }
            },
            DialogInterface.OnClickListener { _, _ ->
                presenter.fragment.onProductPaymentSubmitClick(presenter.fragment.ownPayPlatform, 1)
            }).show()
        // The flag is set after show(), so the guard above holds for later results. Only the
        // negative button clears it, so the confirm path leaves it set.
        presenter.isAlready = true
    }


    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
    }
}
