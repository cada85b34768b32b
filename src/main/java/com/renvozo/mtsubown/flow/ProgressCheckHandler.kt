/*
 * Confirms that a finished payment was delivered by calling the progress-check API at most twice,
 * with the waits spread over request.delayCheckTime. process shows loading, then waits 40% of that
 * time on the subscription work scope before the first check. If the order is not yet delivered,
 * the callback waits the other 60%, records a retry statistic and checks a second time. The second
 * answer is accepted whatever its delivery status, so the flow ends in onPayAndCheckCompleted or
 * onError instead of polling again.
 */
package com.renvozo.mtsubown.flow

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.ProgressCheckReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.flow.FlowHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgressCheckHandler : FlowHandler<OwnFlowRequest> {
    override fun process(request: OwnFlowRequest) {
        request.showRequestLoading()
        subscriptionWorkScope.launch {
            // 第一次校验
            delay( (request.delayCheckTime * 0.4).toLong())
            progressCheck(1,request,object : ProgressCheckCallback {
                override fun unCompleted() {
                    subscriptionWorkScope.launch {
                        // 第二次校验
                        delay( (request.delayCheckTime * 0.6).toLong())

                        // Any payPlatform other than wechat or huabei is reported as alipay.
                        val subPayPlatformImpl =
                            when (RuntimeInfo.payPlatform) {
                                "wechat" -> "wechat"
                                "huabei" -> "huabei"
                                else -> "alipay"
                            }
                        StatisticsUtils.mtsubRetry(
                            subPayPlatformImpl,
                            request.request.product_id,
                            request.request.product_type,
                            request.request.trace_id
                        )
                        // No callback is passed here, and callTimes 2 makes onCallback finish the
                        // flow even when delivery_status is not 1.
                        progressCheck(2,request)
                    }

                }

            })
        }
    }

    /**
     * Hands control back to process when the first check finds the order undelivered.
     */
    interface ProgressCheckCallback{
        fun unCompleted()
    }
    fun progressCheck(
        callTimes: Int,
        request: OwnFlowRequest,
        callback: ProgressCheckCallback? = null
    ) {
        MTSub.progressCheck(
            ProgressCheckReqData(request.transactionType, request.transactionId.toString(), request.request.trace_id),
            object : MTSub.RequestCallback<ProgressCheckData> {
                override fun onCallback(requestBody: ProgressCheckData) {
                    // Set on every answer, so the logged flow time ends at the check that finished
                    // the flow.
                    request.payEndTime = System.currentTimeMillis()
                    val subPayPlatformImpl =
                        when (RuntimeInfo.payPlatform) {
                            "wechat" -> "wechat"
                            "huabei" -> "huabei"
                            else -> "alipay"
                        }

                    // delivery_status 1 means delivered; on the second call the result is passed
                    // on as it is, leaving its status for the caller to read.
                    if (requestBody.delivery_status == 1 || callTimes == 2) {
                        StatisticsUtils.mtsubFlowTime(
                            request.payStartTime,
                            request.ownPayStartTime,
                            request.ownPayEndTime,
                            request.payEndTime,
                            subPayPlatformImpl,
                            request.request.product_id,
                            request.request.product_type,
                        )
                        request.onPayAndCheckCompleted(requestBody)
                    } else {
                        callback?.unCompleted()
                    }
                }

                override fun onFailure(error: ErrorData) {
                    // A failed request ends the flow at once on either call, with no retry.
                    request.onError(error)
                }

            }
        )
    }


}
