/*
 * Relays a banners response to the wrapped callback. Success is posted through postRunnable using
 * the callback's success-on-UI flag, while failure is called directly on the delivering thread.
 * Neither path calls complete.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.BannersData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.log.SSLog

internal class GetVipSubBannersCallback(
    private val callback: OnMTSubRequestResultCallback<BannersData>
) : MTSub.RequestCallback<BannersData> {
    override fun onFailure(error: ErrorData) {
        callback.onSubRequestFailed(error)
    }

    override fun onCallback(requestBody: BannersData) {
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "getVipSubBanner->inner->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }
}
