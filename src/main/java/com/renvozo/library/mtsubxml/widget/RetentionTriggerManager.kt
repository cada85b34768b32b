/*
 * Limits how often a retain popup may appear, using a time window and a counter stored per
 * retain_popup_code through SPUtils. tryShow asks canShow first. On success it builds and shows a
 * PaymentRetentionHalfDialog; otherwise it only calls onFrequencyLimit. canShow writes the counter
 * and window start as a side effect, so each allowed call uses up one slot before the dialog is
 * even shown.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

/**
 * 止血弹窗触发控制：
 * - 基于 [ProductListsData.RetainPopup] 的展示周期阈值，将"是否允许展示"的判定与触发计数落盘。
 */
object RetentionTriggerManager {

    /**
     * @param data 展示周期策略
     * @return true 表示可以展示（当前周期内次数未满或已开始新周期），false 表示本周期已达上限
     */
    private fun canShow(context: Context, data: ProductListsData.RetainPopup): Boolean {
        val now = System.currentTimeMillis()
        // Converts days to milliseconds; for example, 7 days gives 604,800,000 ms.
        val cycleIntervalMs = data.trigger_period_duration * 86400 * 1000L
        val lastStart = SPUtils.getLastTriggerStart(context, data.retain_popup_code)
        val triggerCount = SPUtils.getTriggerCount(context, data.retain_popup_code)
        // A window lasts cycleIntervalMs from its stored start. Once that time has passed, a new
        // window begins with this call counted as the first.
        val inCycle = (now - lastStart) < cycleIntervalMs
        return if (inCycle) {
            // For example, with trigger_frequency 2, the first call in a new window sets the count
            // to 1 and the next sets it to 2. Any further call in that window returns false, and a
            // refused call leaves the count unchanged.
            if (triggerCount < data.trigger_frequency) {
                SPUtils.setTriggerCount(context, triggerCount + 1, data.retain_popup_code)
                true
            } else {
                false
            }
        } else {
            SPUtils.setLastTriggerStart(context, now, data.retain_popup_code)
            SPUtils.setTriggerCount(context, 1, data.retain_popup_code)
            true
        }
    }

    /**
     * 使用频控数据尝试弹出弹窗。
     *
     * @param activity 主线程下可用的 Activity，用于创建对话框
     * @param retainPopupData 触发策略
     * @param callback 弹窗事件回调；频控限制时回调 onFrequencyLimit
     */
    fun tryShow(
        activity: FragmentActivity,
        retainPopupData: ProductListsData.RetainPopup,
        config: MTSubWindowConfigForServe,
        callback: RetentionCallback,
        selectedProduct: ProductListData.ListData? = null,
    ) {
        if (canShow(activity, retainPopupData)) {
            PaymentRetentionHalfDialog(
                activity,
                config,
                retainPopupData,
                callback,
                selectedProduct
            ).show()
        }else{
            callback.onFrequencyLimit()
        }

    }
    /**
     * onFrequencyLimit：达到频控上限时回调（不展示弹窗）。
     */
    interface RetentionCallback {
        fun onAgreementClick()
        fun onPayment()
        fun onClose()
        fun onFrequencyLimit()
    }
}
