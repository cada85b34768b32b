/*
 * Shows a VipSubToastDialog on an activity's support fragment manager and keeps the newest dialog
 * in a singleton field until releaseDialog clears it. Each show call replaces the held dialog
 * without dismissing the earlier one. The WeakReference variants hold the activity weakly and show
 * nothing if it has already been collected. All variants use the same fragment tag. releaseDialog
 * only drops the references and does not dismiss anything.
 */
package com.renvozo.library.mtsubxml.util

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import java.lang.ref.WeakReference

object VipSubToastHelper {

    private var vipSubToastDialog: VipSubToastDialog? = null
    private var activityReference: WeakReference<FragmentActivity?>? = null

    fun showVipSubToastDialog(theme: Int, msg: String, activity: FragmentActivity) {
        vipSubToastDialog = VipSubToastDialog(theme, msg)
        vipSubToastDialog?.show(activity.supportFragmentManager, "VipSubLoadingDialog")
    }

    /**
     * msg is a string resource id, resolved to text before the dialog is built.
     */
    fun showVipSubToastDialog(theme: Int, msg: Int, activity: FragmentActivity) {
        vipSubToastDialog = VipSubToastDialog(theme, ResourcesUtils.getString(msg))
        vipSubToastDialog?.show(activity.supportFragmentManager, "VipSubLoadingDialog")
    }

    fun showVipSubToastDialogWithWeakReference(theme: Int, msg: String, activity: FragmentActivity) {
        vipSubToastDialog = VipSubToastDialog(theme, msg)
        activityReference = WeakReference(activity)
        activityReference?.get()?.supportFragmentManager
            ?.let { vipSubToastDialog?.show(it, "VipSubLoadingDialog") }
    }

    fun showVipSubToastDialogWithWeakReference(theme: Int, msg: Int, activity: FragmentActivity) {
        vipSubToastDialog = VipSubToastDialog(theme, ResourcesUtils.getString(msg))
        activityReference = WeakReference(activity)
        activityReference?.get()?.supportFragmentManager
            ?.let { vipSubToastDialog?.show(it, "VipSubLoadingDialog") }
    }

    /**
     * Clears the weak reference before nulling it, so the singleton no longer holds the dialog or
     * the activity.
     */
    fun releaseDialog() {
        vipSubToastDialog = null
        activityReference?.clear()
        activityReference = null
    }
}
