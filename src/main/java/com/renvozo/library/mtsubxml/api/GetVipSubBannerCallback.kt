/*
 * Passes a marketing-module response or error straight to the wrapped callback on the delivering
 * thread. There is no posting, storing or complete call, and only success is logged.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.core.log.SSLog

internal class GetVipSubBannerCallback(
    private val callback: OnMTSubRequestResultCallback<GetMarketingModule>
) : MTSub.RequestCallback<GetMarketingModule> {
    override fun onCallback(requestBody: GetMarketingModule) {
        SSLog.d("VipSubApiHelper", "getVipSubBanner->inner->onSubRequestSuccess")
        callback.onSubRequestSuccess(requestBody)
    }

    override fun onFailure(error: ErrorData) {
        callback.onSubRequestFailed(error)
    }
}
