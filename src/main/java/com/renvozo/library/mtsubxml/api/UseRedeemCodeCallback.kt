/*
 * Forwards the redeem-code result to an OnMTSubRequestResultCallback, running completion and then
 * the result inside one posted runnable.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData

class UseRedeemCodeCallback(private val callback: OnMTSubRequestResultCallback<UseRedeemCodeData>) :
    MTSub.RequestCallback<UseRedeemCodeData> {
    override fun onCallback(requestBody: UseRedeemCodeData) {
        // Completion rides in the success runnable, so its thread follows isPostSuccessOnUI rather
        // than isPostCompleteOnUI, and it always runs just before onSubRequestSuccess.
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            callback.onSubRequestComplete()
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            callback.onSubRequestComplete()
            callback.onSubRequestFailed(error)
        }
    }
}
