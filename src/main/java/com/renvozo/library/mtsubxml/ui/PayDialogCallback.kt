package com.renvozo.library.mtsubxml.ui

import android.content.Context
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.util.getActivityAtSafe

/**
 * Maps the payment library's pay dialog onto the recharge window's loading dialog while an order
 * is in flight.
 */
internal class PayDialogCallback(
    private val fragment: MDRechargeFragment
) : MTSub.PayDialogCallback {

    override fun dismissPayDialog(context: Context) {
        fragment.getActivityAtSafe()?.let { VipSubLoadingDialog.hide(it) }
    }

    override fun showPayDialog(context: Context) {
        fragment.getActivityAtSafe()?.let {
            VipSubLoadingDialog.showIfNotExist(it, fragment.mMTSubWindowConfig.themePathInt)
        }
    }
}
