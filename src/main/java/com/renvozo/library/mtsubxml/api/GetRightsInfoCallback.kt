/*
 * Adapts an MTSub.RequestCallback for user rights info to an OnMTSubRequestResultCallback. Each
 * outcome posts onSubRequestComplete and then the success or failure call through
 * VipSubApiHelper.postRunnable, using the flag that the wrapped callback returns for each step.
 */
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
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            callback.onSubRequestSuccess(requestBody)
        }
    }

    /**
     * Failures follow the same order as onCallback. Neither path writes SSLog lines, so these
     * events leave no log trace.
     */
    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            callback.onSubRequestFailed(error)
        }
    }
}
