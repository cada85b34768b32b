/*
 * Adapts an MTSub.RequestCallback for a redeem prefix to an OnMTSubRequestResultCallback. It posts
 * only success or failure through VipSubApiHelper.postRunnable, using the flag that the wrapped
 * callback returns for that step.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 获取兑换码前缀(配合RequestCallback使用)
 */
class GetRedeemPrefixCallback(private val callback: OnMTSubRequestResultCallback<GetRedeemPrefixData>) :
    MTSub.RequestCallback<GetRedeemPrefixData> {
    /**
     * No onSubRequestComplete is posted on either path, so a wrapped callback that ends a loading
     * state in completion is never called for this request.
     */
    override fun onCallback(requestBody: GetRedeemPrefixData) {
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "getRedeemPrefix->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "getRedeemPrefix->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }
    }
}
