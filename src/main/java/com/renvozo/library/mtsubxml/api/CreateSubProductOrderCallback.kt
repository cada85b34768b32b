/*
 * Turns an order-progress result into OnMTSubRequestResultCallback events. Completion is always
 * posted first. Success follows only when delivery_status is 1. A made-up failure follows when the
 * status is not 1 and the order is not a resume. An unfinished resume gets nothing more. Both
 * onCallback and onFailure reset VipSubApiHelper.lastInvokeTime to 0.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 订单查询(配合RequestCallback使用)
 */
class CreateSubProductOrderCallback(private val callback: OnMTSubRequestResultCallback<ProgressCheckData>) :
    MTSub.RequestCallback<ProgressCheckData> {
    override fun onCallback(requestBody: ProgressCheckData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
            callback.onSubRequestComplete()
        }

        if (requestBody.delivery_status == 1) {//订单状态，1：成功
            VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
                SSLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestSuccess")
                callback.onSubRequestSuccess(requestBody)
            }
        } else if (requestBody.resume.not()) {//判断是否续订
            //非续订
            VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
                // Example: delivery_status 0 with resume false yields ErrorData code 30010. With
                // resume true, only completion is posted and there is no success or failure.
                callback.onSubRequestFailed(
                    ErrorData(
                        "30010",
                        "progress is success, but not pay success",
                    )
                )
            }
        }


        // The reset happens right after the posts are queued, not after the posted blocks run, and
        // it happens whatever the status is.
        VipSubApiHelper.lastInvokeTime = 0
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
            callback.onSubRequestComplete()
        }

        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }

        // 重置lastInvokeTime
        VipSubApiHelper.lastInvokeTime = 0
    }
}
