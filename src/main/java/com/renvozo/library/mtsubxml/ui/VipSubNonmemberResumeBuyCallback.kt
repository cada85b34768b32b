/*
 * When a resume-buy succeeds, requests the user's VIP info for the configured app, VIP group and
 * entrance, and lets VipSubNonmemberVipInfoCallback close the page if the user is now a VIP.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

class VipSubNonmemberResumeBuyCallback(
    private val config: MTSubWindowConfigForServe, private val activity: VipSubNonmemberActivity
) : VipSubApiHelper.ResumeBuyCallback {
    override fun onSuccess(token: String) {
        VipSubApiHelper.getVipInfo(
            config.appId,
            config.vipGroupId,
            VipSubNonmemberVipInfoCallback(activity),
            config.entranceBizCode,
            config.pointArgs.traceId
        )
    }

}
