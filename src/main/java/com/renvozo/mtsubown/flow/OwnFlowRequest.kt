/*
 * Carries one payment's inputs and results through a FlowChain and reports how it ended. onStart
 * hooks MTPaySDK's loading callback, shows the dialog, stores the chain and runs it. Handlers
 * advance with onNext and finish with onPayCompleted or onPayAndCheckCompleted. isCheckProgress
 * decides which of the two callbacks onError reports to. Dialog calls are skipped once the weakly
 * held activity is gone.
 */
package com.renvozo.mtsubown.flow

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.flow.FlowChain
import com.renvozo.pay.MTPayCustomLoadingCallback
import com.renvozo.pay.MTPaySDK
import com.renvozo.pay.internal.util.LogUtil
import java.lang.ref.WeakReference
import java.util.LinkedList

class OwnFlowRequest(
    val activity: WeakReference<FragmentActivity>,
    val request: TransactionCreateReqData,
    val appId: Long,
    var ownPayPlatform: MTSubConstants.OwnPayPlatform?,
    var staticsParams: Map<String, String> = emptyMap()
) {

    var transactionId: String? = null

    var transactionType: Int? = null

    var isCheckProgress = true

    // 用于深度查询的间隔时间, 默认5秒
    var delayCheckTime = 5_000

    var payStartTime: Long =0L

    var payEndTime: Long = 0L

    var payCallback: MTSub.RequestCallback<PayInfoData>? = null

    var payAndCheckProcessCallback: MTSub.RequestCallback<ProgressCheckData>? = null

    // 用于在flow节点中嵌入SDK自定义的loading
    var payDialogCallback: MTSub.PayDialogCallback? = null

    /**
     * Error codes after which both callbacks are cleared; any other code leaves them set, so a
     * later result can still reach the caller.
     */
    private val errorCodeList = LinkedList<String>(
        listOf(
            "30006", "30007", "30008", "30009", "20009", "30005", "30003",
            "30907", "103", "22", "40", "41", "50"
        )
    )

    var ownPayStartTime: Long = 0
    var ownPayEndTime: Long = 0

    var requestFlowChain: FlowChain<OwnFlowRequest>? = null

    /**
     * The chain is stored before process runs, so a handler that calls onNext synchronously finds
     * it.
     */
    fun onStart(flowChain: FlowChain<OwnFlowRequest>) {
        paySdkLoadingCallback()
        showRequestLoading()
        this.requestFlowChain = flowChain
        flowChain.process(this)
    }

    private fun paySdkLoadingCallback() {
        // showLoading is ignored; only hideLoading is forwarded, hiding this request's dialog.
        MTPaySDK.setCustomLoadingCallback(object : MTPayCustomLoadingCallback {
            override fun showLoading(msg: String) {
            }

            override fun hideLoading() {
                hideRequestLoading()
            }
        })
    }

    fun onNext() {
        // The chain's flows act as a queue whose head is the current handler: dropping it and
        // processing again runs the next one. On an empty list, removeFirstOrNull just returns
        // null.
        requestFlowChain?.flows?.removeFirstOrNull()
        requestFlowChain?.process(this)
    }

    fun onPayCompleted(data: PayInfoData) {
        requestFlowChain?.flows?.removeFirstOrNull()
        hideRequestLoading()
        payCallback?.onCallback(data)
        // Cleared after use, so a second completion notifies nobody.
        this.payCallback = null
    }

    fun onPayAndCheckCompleted(data: ProgressCheckData) {
        requestFlowChain?.flows?.removeFirstOrNull()
        hideRequestLoading()
        payAndCheckProcessCallback?.onCallback(data)
        this.payAndCheckProcessCallback = null
    }

    fun onError(errorData: ErrorData) {
        hideRequestLoading()
        // Only one callback is used per request, chosen by the same flag that decided whether a
        // ProgressCheckHandler was added.
        if (this.isCheckProgress) {
            payAndCheckProcessCallback?.onFailure(errorData)
        } else {
            payCallback?.onFailure(errorData)
        }

        // 遇到以下错误码时, 清空回调, 不再向调用方回调后续结果
        if (errorCodeList.contains(errorData.error_code)) {
            payAndCheckProcessCallback = null
            payCallback = null
        }
    }

    fun showRequestLoading() {
        LogUtil.d("showRequestLoading")
        // Posted to the UI thread only while the activity is still referenced; otherwise nothing
        // is shown.
        activity.get()?.runOnUiThread {
            payDialogCallback?.run {
                showPayDialog(activity.get()!!)
            }
        }
    }

    private fun hideRequestLoading() {
        LogUtil.d("hideRequestLoading")
        activity.get()?.runOnUiThread {
            payDialogCallback?.run {
                dismissPayDialog(activity.get()!!)
            }
        }
    }
}
