/*
 * Drives the screen around a resume-purchase request. On start it shows a loading dialog, and a
 * successful string result is handed to VipSubApiHelper.checkGIDRightTransferSuccess. On failure
 * it reports the error, hides the dialog and shows a toast dialog. Only the failure path hides the
 * dialog within this class.
 */
package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayCommonError
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayUnLogin
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.util.VipSubToastHelper

/**
 * subWindowConfig supplies the loading dialog theme and is passed to the success check; config
 * supplies the trace id and the toast theme.
 */
internal class OnResumeBuyClickCallback(
    private val activity: FragmentActivity,
    private val subWindowConfig: MTSubWindowConfigForServe,
    private val config: MTSubWindowConfigForServe,
    private val callback: VipSubApiHelper.ResumeBuyCallback,
) : OnMTSubRequestResultCallback<String> {
    override fun onSubRequestStart() {
        VipSubLoadingDialog.showIfNotExist(activity, subWindowConfig.themePathInt)
    }

    override fun onSubRequestSuccess(request: String) {
        VipSubApiHelper.checkGIDRightTransferSuccess(
            subWindowConfig,
            request,
            config.pointArgs.traceId,
            activity,
            callback,
        )
    }

    override fun onSubRequestFailed(error: ErrorData) {
        // The resume callback hears about the failure before the dialog is hidden and the toast
        // appears.
        callback.onFail(error)
        VipSubLoadingDialog.hide(activity)
        // The checks run in order: Google Play common error first, then not logged in. Any other
        // error shows the network-error message.
        if (error.isGooglePlayCommonError()) {
            VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                config.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed,
                activity,
            )
        } else if (error.isGooglePlayUnLogin()) {
            VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                config.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin,
                activity,
            )
        } else {
            VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                config.themePathInt,
                R.string.mtsub_vip__vip_sub_network_error,
                activity,
            )
        }
    }
}
