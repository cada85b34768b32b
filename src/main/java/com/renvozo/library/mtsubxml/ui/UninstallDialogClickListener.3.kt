package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.util.PayUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class UninstallDialogClickListener(
    private val activity: FragmentActivity,
    private val type: Int
) : VipSubDialogTypeHelper.OnDialogClickListener {
    override fun onCancel() {
        super.onCancel()
    }

    override fun onButtonClick() {
        // Opens the app store through PayUtils, passing type on unchanged.
        PayUtils.go2AppStore(activity, type)
    }
}
