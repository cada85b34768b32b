/*
 * Closes the nonmember page with its closing animation one second after the VIP info shows the
 * user is a VIP, and leaves the page open for any other result.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import java.lang.ref.WeakReference

class VipSubNonmemberVipInfoCallback(private val activity: VipSubNonmemberActivity) :
    OnMTSubRequestResultCallback<VipInfoByEntranceData> {
    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        super.onSubRequestSuccess(request)
        if (request.vip_info.is_vip) {
            //是vip
            val weakReference = WeakReference(activity)
            activity.binding?.resumeBuyLayout?.postDelayed({
                val nonmemberActivity = weakReference.get()
                if (nonmemberActivity != null) {
                    nonmemberActivity.finish()
                    nonmemberActivity.overridePendingTransition(
                        0, R.anim.mtsub_activity_close
                    )
                }
            }, 1000)
        }
    }
}
