package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UserRightsInfoData

/**
 * 获取用户权益(配合RequestCallback使用)
 */
class GetRightsInfoCallback(private val callback: OnMTSubRequestResultCallback<UserRightsInfoData>) :
    MTSub.RequestCallback<UserRightsInfoData> {
    override fun onCallback(requestBody: UserRightsInfoData) {
        // Complete runs at once on the calling thread. The result is posted later using the
        // complete flag.
        callback.onSubRequestComplete()
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        // Failure follows the same pattern, with the complete flag deciding the thread.
        callback.onSubRequestComplete()
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            callback.onSubRequestFailed(error)
        }
    }
}
