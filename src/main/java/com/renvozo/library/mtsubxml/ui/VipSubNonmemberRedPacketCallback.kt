/*
 * Starts the product list's countdown animation half a second after the red-packet dialog reports
 * either a manual or an automatic receive, since both paths do the same thing.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsubxml.widget.RedPacketPageAlertDialog

class VipSubNonmemberRedPacketCallback(
    private val view: View, private val activity: VipSubNonmemberActivity
) : RedPacketPageAlertDialog.RedPacketAlertPageDialogCallback {
    override fun onReceive() {
        view.postDelayed({
            activity.mProductListAdapter.startCountDownAnima()
        }, 500)
    }

    override fun onAuto() {
        view.postDelayed({
            activity.mProductListAdapter.startCountDownAnima()
        }, 500)
    }
}
