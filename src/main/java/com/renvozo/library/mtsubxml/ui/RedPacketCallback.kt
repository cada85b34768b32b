/*
 * Restarts the product adapter's countdown animation after the red packet dialog is received,
 * closed or auto-handled; all three paths do the same.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View

import com.renvozo.library.mtsubxml.widget.RedPacketAlertDialog

internal class RedPacketCallback(
    private val view: View,
    private val fragment: VipSubDialogFragment
) : RedPacketAlertDialog.RedPacketAlertDialogCallback {
    override fun onReceive() {
        // The restart is posted on the view with a 500 ms delay; with no adapter on the presenter,
        // nothing happens.
        view.postDelayed({
            fragment.presenter.productAdapter?.apply {
                startCountDownAnima()
            }
        }, 500)
    }

    override fun onClose() {
        view.postDelayed({
            fragment.presenter.productAdapter?.apply {
                startCountDownAnima()
            }
        }, 500)
    }

    override fun onAuto() {
        view.postDelayed({
            fragment.presenter.productAdapter?.apply {
                startCountDownAnima()
            }
        }, 500)
    }
}
