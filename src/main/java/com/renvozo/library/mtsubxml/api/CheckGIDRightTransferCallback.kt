/*
 * Adapts an MTSub.RequestCallback with a String body to an OnMTSubRequestResultCallback. Each
 * outcome first posts a completion notice and then the matching success or failure notice through
 * VipSubApiHelper.postRunnable. Each post uses the flag that the wrapped callback returns for that
 * step.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 查询GID预绑定状态（配合RequestCallback使用）
 */
class CheckGIDRightTransferCallback(private val callback: OnMTSubRequestResultCallback<String>) :
    MTSub.RequestCallback<String> {
    /**
     * Completion is posted before success, and the raw String body is passed on unchanged.
     */
    override fun onCallback(requestBody: String) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
            callback.onSubRequestComplete()
        }

        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    /**
     * A failure also posts onSubRequestComplete first, so anything that ends a loading state there
     * runs on both paths.
     */
    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
            callback.onSubRequestComplete()
        }

        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }
    }
}
