/*
 * Shows an account error dialog after the entrance VIP info request succeeds and the user turns
 * out to be limited. Limit types 1 and 2 both show the same user message, using the stored theme
 * on the given activity. Any other limit type shows nothing.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper

internal class UserExceptionDialogCallback(private val theme: Int,
    private val activity: FragmentActivity) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        // The interface's default success handling runs first, then the limit check.
        super.onSubRequestSuccess(request)
        // Each branch reads vip_info directly; both give the same message, for example limit_type
        // 2 shows the text for type 1.
        if (request.vip_info.limit_type == 1) {
            VipSubDialogTypeHelper.showAccountErrorDialog(
                theme, activity, ResourcesUtils.getString(
                    R.string.mtsub_vip__dialog_vip_sub_user_msg
                )
            )
        } else if (request.vip_info.limit_type == 2) {
            VipSubDialogTypeHelper.showAccountErrorDialog(
                theme, activity, ResourcesUtils.getString(
                    R.string.mtsub_vip__dialog_vip_sub_user_msg
                )
            )
        }
    }
}
