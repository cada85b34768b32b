/*
 * Routes the user after the vip-info request. Members go to VipSubMemberActivity with the fetched
 * data, and non-members go to VipSubNonmemberActivity with the close-on-success flag and the
 * banner placeholder. On failure it logs, tells the window callback the dialog is gone, and shows
 * a long network-error toast.
 */
package com.renvozo.library.mtsubxml

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubMemberActivity
import com.renvozo.library.mtsubxml.ui.VipSubNonmemberActivity

class ShowMTPayPageCallback(
    private val activity: FragmentActivity,
    private val mtSubWindowConfigTemp: MTSubWindowConfigForServe,
    private val isClosePageOnSuccess: Boolean,
    private val bannerImagePlaceholder: Int
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        // The interface's default handling runs first, before any page opens.
        super.onSubRequestSuccess(request)
        if (request.vip_info.is_vip) {
            VipSubMemberActivity.openActivity(activity, mtSubWindowConfigTemp, request)
        } else {
            // The page open time is recorded only for the non-member page, just before it opens.
            StatisticsUtils.pageOpenTime = System.currentTimeMillis()
            VipSubNonmemberActivity.openActivity(
                activity,
                mtSubWindowConfigTemp,
                isClosePageOnSuccess,
                imagePlaceholder = bannerImagePlaceholder
            )
        }
    }

    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
        SSLog.d("showMTPayPage", error.message)
        // This call is skipped when the config has no vipWindowCallback.
        mtSubWindowConfigTemp.vipWindowCallback?.onDialogDestroy()
        // The toast uses the application context from RuntimeInfo rather than the activity.
        Toast.makeText(
            RuntimeInfo.applicationContext,
            R.string.mtsub_vip__vip_sub_network_error,
            Toast.LENGTH_LONG
        ).show()
    }
}
