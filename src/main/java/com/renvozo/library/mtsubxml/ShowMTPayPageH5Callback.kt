/*
 * Routes the user after the vip-info request for the H5 flow. Members open VipSubMemberActivity
 * and non-members open VipSubNonmemberActivity, and the optional OnVipSubStateCallbackH5 is passed
 * to both pages. Unlike ShowMTPayPageCallback, it gives the non-member page no image placeholder.
 * On failure it logs, notifies the config's window callback, and shows a long network-error toast.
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
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubMemberActivity
import com.renvozo.library.mtsubxml.ui.VipSubNonmemberActivity

class ShowMTPayPageH5Callback(
    private val activity: FragmentActivity,
    private val config: MTSubWindowConfigForServe,
    private val h5callback: OnVipSubStateCallbackH5?,
    private val isClosePageOnSuccess: Boolean
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        // The interface's default handling runs before routing.
        super.onSubRequestSuccess(request)
        if (request.vip_info.is_vip) {
            VipSubMemberActivity.openActivity(activity, config, request, h5callback)
        } else {
            // The open time is stamped only on the non-member path, before the page starts.
            StatisticsUtils.pageOpenTime = System.currentTimeMillis()
            VipSubNonmemberActivity.openActivity(
                activity,
                config,
                isClosePageOnSuccess,
                h5callback
            )

        }
    }


    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
        SSLog.d("showMTPayPage", error.message)
        // This is a null-safe call, so nothing happens when no vipWindowCallback is set.
        config.vipWindowCallback?.onDialogDestroy()
        // The toast uses RuntimeInfo's application context, not the activity.
        Toast.makeText(
            RuntimeInfo.applicationContext,
            R.string.mtsub_vip__vip_sub_network_error,
            Toast.LENGTH_LONG
        ).show()
    }
}
