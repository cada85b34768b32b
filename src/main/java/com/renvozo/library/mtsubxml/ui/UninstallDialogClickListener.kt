/*
 * Dialog button listener that sends the user to the app store through PayUtils.go2AppStore,
 * passing the activity and the type value it was built with.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.util.PayUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

class UninstallDialogClickListener(private val activity: FragmentActivity, private val type: Int) : VipSubDialogTypeHelper.OnDialogClickListener{
    override fun onButtonClick() {
        PayUtils.go2AppStore(activity, type)
    }

}
