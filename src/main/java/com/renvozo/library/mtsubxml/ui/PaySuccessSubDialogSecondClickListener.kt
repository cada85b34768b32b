/*
 * Handles the second pay-success dialog's clicks the same way: close the subscription fragment and
 * clear the loading dialog.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class PaySuccessSubDialogSecondClickListener(
    private val fragment: VipSubDialogFragment,
    private val fragmentActivity: FragmentActivity
) :
    VipSubDialogTypeHelper.OnDialogClickListener {
    override fun onCancel() {
        super.onCancel()
    }

    override fun onButtonClick() {
        // Dismissal comes before hiding the loading dialog bound to the activity.
        fragment.dismissWithAnimation()
        fragmentActivity.let {
            VipSubLoadingDialog.hide(it)
        }
    }
}
