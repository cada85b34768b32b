/*
 * Bridges the unsign-contract request to an OnMTSubRequestResultCallback with the same pattern as
 * TransferGidRightCallback. On either outcome it first posts onSubRequestComplete on the thread
 * chosen by isPostCompleteOnUI. It then posts the success or failure call on the thread chosen by
 * that call's own flag, logging each step.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.log.SSLog

class UnSignContractCallback(private val callback: OnMTSubRequestResultCallback<CommonData>) :
    MTSub.RequestCallback<CommonData> {

    override fun onCallback(requestBody: CommonData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "unSignContract->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "unSignContract->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "unSignContract->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        // The error is passed on unchanged; only the call name is logged here.
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "unSignContract->onSubRequestFailed")
            callback.onSubRequestFailed(error)
        }
    }
}
