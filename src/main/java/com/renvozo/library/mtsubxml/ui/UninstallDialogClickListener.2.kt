package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsubxml.util.PayUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class UninstallDialogClickListener(
    private val activity: FragmentActivity,
    private val type: Int
) :
    VipSubDialogTypeHelper.OnDialogClickListener {
    override fun onCancel() {
        super.onCancel()
    }

    /**
     * Opens the app store, passing type to PayUtils unchanged.
     */
    override fun onButtonClick() {
        PayUtils.go2AppStore(activity, type)
    }
}
