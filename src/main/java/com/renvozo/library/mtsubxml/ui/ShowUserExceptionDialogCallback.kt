/*
 * Receives the VIP-info result for an entrance and shows an account-error dialog when the user is
 * limited; every other request hook keeps the interface's defaults.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class ShowUserExceptionDialogCallback(
    private val theme: Int,
    private val activity: FragmentActivity,
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {

    /**
     * These isPost* overrides, like the start, failure and complete hooks, only delegate to the
     * interface defaults, so thread choice and error handling stay as the interface defines them.
     */
    override fun isPostCompleteOnUI(): Boolean {
        return super.isPostCompleteOnUI()
    }

    override fun isPostFailureOnUI(): Boolean {
        return super.isPostFailureOnUI()
    }

    override fun isPostStartOnUI(): Boolean {
        return super.isPostStartOnUI()
    }

    override fun isPostSuccessOnUI(): Boolean {
        return super.isPostSuccessOnUI()
    }

    override fun onSubRequestComplete() {
        super.onSubRequestComplete()
    }

    /**
     * A failed request shows no dialog here.
     */
    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
    }

    override fun onSubRequestStart() {
        super.onSubRequestStart()
    }

    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        super.onSubRequestSuccess(request)
        // Limit types 1 and 2 both show the same user message with the stored theme; any other
        // value, such as 0, shows nothing.
        if (request.vip_info.limit_type == 1) {
            VipSubDialogTypeHelper.showAccountErrorDialog(
                theme,
                activity,
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
            )
        } else if (request.vip_info.limit_type == 2) {
            VipSubDialogTypeHelper.showAccountErrorDialog(
                theme,
                activity,
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
            )
        }
    }
}
