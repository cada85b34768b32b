/*
 * Runs the own-channel payment step of a subscription flow. It creates a transaction on the
 * server, passes the returned financial content to the pay SDK, and turns the SDK's answers into
 * onNext, onPayCompleted or onError calls on the current OwnFlowRequest. The SDK answers through
 * EventBus. PayChannelEvent records the chosen platform in RuntimeInfo.payPlatform, and
 * PayResultEvent reports the outcome and sets isPayCallback. A user can return from a payment app
 * without any result event, so an activity lifecycle callback is registered after payment starts;
 * on resume it waits 2 seconds, then either queries progress or reports a cancel. process must run
 * first, because every later path reads payRequest, and tryStartPay blocks a second start within
 * 10 seconds.
 */
package com.renvozo.mtsubown.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.ProgressCheckReqData
import com.renvozo.library.mtsub.bean.TransactionCreateData
import com.renvozo.library.mtsub.core.api.TransactionCreateRequest
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.NetworkUtils
import com.renvozo.library.mtsub.flow.FlowHandler
import com.renvozo.pay.IAPConstans
import com.renvozo.pay.MTPayOptions
import com.renvozo.pay.MTPaySDK
import com.renvozo.pay.R
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.manager.MTPayConfigure
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One instance holds one payment at a time: process replaces payRequest, and every pending
 * callback, coroutine and event handler reports to whatever payRequest holds when it runs.
 */
class PayHandler: FlowHandler<OwnFlowRequest> {

    /**
     * Set on each resume to true only if no pause was recorded since the flags were last cleared;
     * the resume coroutine reads it again after its 2-second delay.
     */
    var isResume = false
    /**
     * Set by onActivityPaused and cleared together with isResume just before the callbacks are
     * registered on the delayed paths, so pauses from before registration do not count.
     */
    var isPause = false
    /**
     * Lets the PayChannelEvent work (two statistics events and callback registration) run once per
     * handler instance; nothing here sets it back to false.
     */
    var isSubCallback = false
    /**
     * Set by any PayResultEvent; once true, the resume fallback neither queries progress nor
     * reports a cancel.
     */
    var isPayCallback = false
    var payRequest: OwnFlowRequest? = null

    // 单例回调，注册与注销使用同一个实例
    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            /**
             * Example: the user comes back from the payment app and no PayResultEvent arrives
             * within 2000 ms. If payRequest is "huabei" or "my_acquiring", the server is asked for
             * the status; otherwise onError reports STAGE_OWN_PAY_CANCEL. A result event that
             * lands inside the 2 seconds sets isPayCallback first and wins.
             */
            override fun onActivityResumed(activity: Activity) {
                isResume = !isPause
                subscriptionWorkScope.launch {
                    delay(2000)
                    if (isResume && !isPayCallback) {
                        if (RuntimeInfo.payPlatform == "huabei" || RuntimeInfo.payPlatform == "my_acquiring") {
                            checkProgress()
                        } else {
                            payRequest?.onError(
                                ErrorData(
                                    StageCode.STAGE_OWN_PAY_CANCEL.toString(),
                                    "用户取消"
                                )
                            )
                        }
                        // Unregistering needs the same object that was registered, which the lazy
                        // property supplies. This happens only when the fallback actually fired.
                        activity.application.unregisterActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                isPause = true
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
    }

    override fun process(request: OwnFlowRequest) {
        // Cleared so that a platform left over from an earlier payment cannot steer the resume
        // fallback before this payment's PayChannelEvent arrives.
        RuntimeInfo.payPlatform = ""
        payRequest = request
        TransactionCreateRequest(request.request).subRequestPost(object :
            MTSub.RequestCallback<TransactionCreateData> {
            override fun onCallback(requestBody: TransactionCreateData) {
                // Stored before subPay because checkProgress, statisticsUtils and PayInfoData all
                // read transactionId from payRequest.
                payRequest?.transactionId = requestBody.transaction_id!!

                subPay(
                    requestBody, payRequest?.activity!!.get()!!,
                    payRequest?.ownPayPlatform,
                    payRequest?.request?.trace_id.toString()
                )
                // For GOOGLE the flow moves to the next handler right away. isCheckProgress and
                // transactionType 2 are set first, so the next stage can see them.
                if (payRequest?.ownPayPlatform == MTSubConstants.OwnPayPlatform.GOOGLE) {
                    payRequest?.isCheckProgress = true
                    payRequest?.transactionType = 2
                    (payRequest?.onNext())
                }
            }

            override fun onFailure(errorData: ErrorData) {
                // Codes 20110 and 20111 get only the own product id. Codes 20201, 20120 and 20130
                // also get the third-party product id and the commodity id, which is empty when
                // product is null. Any other code is passed on unchanged.
                if (errorData.error_code == "20110" || errorData.error_code == "20111") {
                    errorData.ownProductId = request.request.product_id
                    payRequest?.onError(errorData)
                } else if (errorData.error_code == "20201" || errorData.error_code == "20120") {
                    errorData.ownProductId = request.request.product_id
                    errorData.iapProductId = request.request.third_product_id
                    errorData.templateId = request.request.product?.commodity_id.orEmpty()
                    payRequest?.onError(errorData)
                } else if (errorData.error_code == "20130") {
                    errorData.ownProductId = request.request.product_id
                    errorData.iapProductId = request.request.third_product_id
                    errorData.templateId = request.request.product?.commodity_id.orEmpty()
                    payRequest?.onError(errorData)
                } else {
                    payRequest?.onError(
                        errorData
                    )
                }
            }
        }, TransactionCreateData::class.java)
    }

    //订阅后查询支付组建进度
    fun checkProgress() {
        // Queries with the stored transactionType and transactionId. A pay_status of 1 completes
        // the payment with the server's transaction id, any other status becomes error "10000",
        // and a request failure is forwarded as-is.
        MTSub.progressCheck(
            ProgressCheckReqData(
                payRequest?.transactionType,
                payRequest?.transactionId.toString()
            ),
            object : MTSub.RequestCallback<ProgressCheckData> {
                override fun onCallback(requestBody: ProgressCheckData) {
                    if (requestBody.pay_status == 1) {
                        payRequest?.onPayCompleted(
                            PayInfoData(
                                requestBody.transaction_id.toString(),
                                "订阅成功",
                                ""
                            )
                        )
                    } else {
                        val error = ErrorData("10000", "查询订阅失败")
                        payRequest?.onError(error)
                    }
                }

                override fun onFailure(errorData: ErrorData) {
                    payRequest?.onError(
                        errorData
                    )
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent) {
        // Cleared here, on every result, so tryStartPay accepts a new attempt at once instead of
        // waiting out the 10-second window.
        isPayCallback = true
        RuntimeInfo.isPayInProgress = false
        when (event.type) {
            // Success path. With isCheckProgress set, the next handler confirms the order: at once
            // for "wechat", after 500 ms on a background coroutine for other platforms. Without
            // it, the payment completes directly with the event's message and tag.
            20 -> {
                payRequest?.ownPayEndTime = System.currentTimeMillis()
                statisticsUtils(
                    "mtsub_pay_success",
                    event.type,
                    event.message ?: "",
                )

                if (payRequest?.isCheckProgress == true) {
                    if (RuntimeInfo.payPlatform == "wechat") {
                        payRequest?.onNext()
                    } else {
                        subscriptionWorkScope.launch {
                            delay(500)
                            payRequest?.onNext()
                        }
                    }
                } else {
                    payRequest?.onPayCompleted(
                        PayInfoData(
                            payRequest?.transactionId.toString(),
                            event.message,
                            event.tag
                        )
                    )
                }
            }
            // Only this branch passes subType to statistics as errorCode. Branches 22 and else log
            // without it. All non-20 branches end in onError carrying isPayFinish.
            21 -> {
                statisticsUtils(
                    "mtsub_pay_failed",
                    event.type,
                    event.message ?: "",
                    event.subType,
                )

                val errorData = ErrorData(event.type.toString(), event.message)
                errorData.isPayFinish = event.isPayFinish
                payRequest?.onError(errorData)
            }
            22 -> {
                statisticsUtils(
                    "mtsub_pay_cancel",
                    event.type,
                    event.message ?: "",
                )

                val errorData = ErrorData(event.type.toString(), event.message)
                errorData.isPayFinish = event.isPayFinish
                payRequest?.onError(errorData)
            }
            else -> {
                statisticsUtils(
                    "mtsub_pay_failed",
                    event.type,
                    event.message ?: "",
                )

                val errorData = ErrorData(event.type.toString(), event.message)
                errorData.isPayFinish = event.isPayFinish
                payRequest?.onError(errorData)
            }
        }
        // Stays registered for results that are not final, so later events from the same payment
        // still reach this handler.
        if (EventBus.getDefault().isRegistered(this) && event.isPayFinish) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each result event is logged with order type, order id and trace id read from payRequest;
     * eventSubType is null unless the caller supplies it.
     */
    private fun statisticsUtils(
        eventName: String,
        eventType: Int,
        eventMessage: String,
        eventSubType: Int? = null,
    ) {
        StatisticsUtils.payResult(
            eventName,
            orderType = payRequest?.transactionType.toString(),
            orderId = payRequest?.transactionId.toString(),
            type = eventType,
            message = eventMessage,
            errorCode = eventSubType,
            traceId = payRequest?.request?.trace_id.toString()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayChannelEvent) {
        // Any platform other than WECHAT or HUABEI is recorded as "alipay".
        if (event.platform == IAPConstans.PayPlatform.WECHAT) {
            RuntimeInfo.payPlatform = "wechat"
        } else if (event.platform == IAPConstans.PayPlatform.HUABEI) {
            RuntimeInfo.payPlatform = "huabei"
        } else {
            RuntimeInfo.payPlatform = "alipay"
        }
        // On the first channel event only. WeChat registers the lifecycle callback at once.
        // SUBSCRIBE waits 2000 ms, and PAY_SUBSCRIBE registers on a coroutine without delay; both
        // clear isResume and isPause right before registering.
        if (!isSubCallback) {
            StatisticsUtils.vipCommonDialogEvent(
                "vip_pay_touchoff",
                trace_id = payRequest?.request?.trace_id.toString(),
                customParams = payRequest?.staticsParams ?: emptyMap()
            )

            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_pay_touchoff",
                trace_id = payRequest?.request?.trace_id.toString(),
                customParams = payRequest?.staticsParams ?: emptyMap()
            )
            isSubCallback = true
            if (RuntimeInfo.payPlatform == "wechat") {
                payRequest?.activity?.get()?.application?.registerActivityLifecycleCallbacks(
                    activityLifecycleCallbacks
                )
            } else {
                if (event.payMode == IAPConstans.PayMode.SUBSCRIBE) {
                    subscriptionWorkScope.launch {
                        delay(2000)
                        isResume = false
                        isPause = false
                        payRequest?.activity?.get()?.application?.registerActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
                if (event.payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                    subscriptionWorkScope.launch {
                        isResume = false
                        isPause = false
                        payRequest?.activity?.get()?.application?.registerActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
            }
        }
    }

    @Synchronized
    fun tryStartPay() : Boolean {
        // Example: the last start was 12 s ago, so the in-progress flag is reset and a new start
        // may pass. If it was 5 s ago and the flag is still set, the call returns false.
        val now = System.currentTimeMillis()
        if (now - RuntimeInfo.lastPayTime > 10 * 1000) {
            RuntimeInfo.isPayInProgress = false // 距上次支付超过10秒则重置支付中状态
        }
        if (RuntimeInfo.isPayInProgress) {
            return false
        }
        val context = RuntimeInfo.applicationContext
        // Without a network, error "30404" is reported only when applicationContext is non-null.
        // The call returns false either way, and lastPayTime is left unchanged.
        if (!NetworkUtils.isNetworkEnable(context)) {
            context?.let {
                payRequest?.onError(
                    ErrorData("30404", it.getString(R.string.mtpay_net_error))
                )
            }
            return false
        }
        // The time and the in-progress flag are written together inside the synchronized method,
        // so two concurrent callers cannot both pass.
        RuntimeInfo.lastPayTime = now
        RuntimeInfo.isPayInProgress = true
        return true
    }

    fun subPay(
        requestBody: TransactionCreateData,
        activity: FragmentActivity,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        traceId: String,
    ) {
        // pay_mode 1 maps to PAY_SUBSCRIBE and 2 to SUBSCRIBE; any other value starts no payment,
        // so no SDK event follows.
        when (requestBody.pay_mode) {
            1 -> {
                mtPaySdkPay(
                    activity,
                    requestBody.financial_content,
                    IAPConstans.PayMode.PAY_SUBSCRIBE,
                    ownPayPlatform,
                    traceId
                )
            }
            2 -> {
                mtPaySdkPay(
                    activity,
                    requestBody.financial_content,
                    IAPConstans.PayMode.SUBSCRIBE,
                    ownPayPlatform,
                    traceId
                )
            }
        }
    }

    private fun mtPaySdkPay(
        activity: FragmentActivity,
        content: String,
        payMode: IAPConstans.PayMode,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        traceId: String,
    ) {
        // When a start is refused because a payment is in progress, this returns without calling
        // payRequest; only the no-network case reports an error.
        if (!tryStartPay()) {
            return
        }
        // The pay SDK answers through PayResultEvent and PayChannelEvent, which onEvent receives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // With no platform given, the SDK is started through MTPayOptions and the user's choice
        // comes back as a PayChannelEvent. With a platform, payImmediately uses the mapped
        // IAPConstans platform.
        if (ownPayPlatform == null) {
            MTPaySDK.pay(
                MTPayOptions.Builder()
                    .setActivity(activity)
                    .setContent(content)
                    .setPayMode(payMode)
                    .setTraceId(traceId)
                    .build()
            )
        } else {
            MTPaySDK.payImmediately(
                activity, content, payMode,
                changePayPlatform(ownPayPlatform),
                MTPayConfigure.getInstance().tag,
                traceId
            )

            // WeChat registers the lifecycle callback at once. ALI and HUABEI register it after
            // 4000 ms with both flags cleared. Any other platform registers nothing here.
            if (ownPayPlatform == MTSubConstants.OwnPayPlatform.WECHAT) {
                payRequest?.activity?.get()?.application?.registerActivityLifecycleCallbacks(
                    activityLifecycleCallbacks
                )
            } else if (ownPayPlatform == MTSubConstants.OwnPayPlatform.ALI || ownPayPlatform == MTSubConstants.OwnPayPlatform.HUABEI) {
                subscriptionWorkScope.launch {
                    delay(4000)
                    isResume = false
                    isPause = false
                    payRequest?.activity?.get()?.application?.registerActivityLifecycleCallbacks(
                        activityLifecycleCallbacks
                    )
                }
            }
        }
    }

    /**
     * ALI maps to ALI and HUABEI to HUABEI; every other value, GOOGLE included, maps to WECHAT.
     */
    fun changePayPlatform(ownPayPlatform: MTSubConstants.OwnPayPlatform): IAPConstans.PayPlatform {
        return if (ownPayPlatform == MTSubConstants.OwnPayPlatform.ALI) {
            IAPConstans.PayPlatform.ALI
        } else if (ownPayPlatform == MTSubConstants.OwnPayPlatform.HUABEI) {
            IAPConstans.PayPlatform.HUABEI
        } else {
            IAPConstans.PayPlatform.WECHAT
        }
    }
}
