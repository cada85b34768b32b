/*
 * Reacts to a VIP dialog event by showing the member auth dialog for the AI matching function. The
 * pair says whether to show the dialog and whether dismissing it should end the flow through
 * onApiErrorFinish. Choosing to open VIP launches the pay window with the resolved location and
 * function id and a fresh business trace id.
 */
package com.renvozo.wearwow.ui.aimatch

import androidx.fragment.app.FragmentActivity
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.subscribe.SubscriptionLocationMapping
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment
import java.util.UUID

/**
 * 观察VIP对话框结果, 显示 [MemberAuthDialogFragment]
 */
internal suspend fun AiMatchController.observeVipDialogResult(pair: Pair<Boolean, Boolean>?) {
    // A null pair counts as (false, false), so the function returns without clearing the event.
    val (show, isRCApiErrorDismiss) = pair ?: (false to false)
    if (!show) return
    // The event is cleared before the activity check, so a context that is not a FragmentActivity
    // drops the event without showing any dialog.
    viewModel.clearVipDialogEvent()
    val activity = binding.root.context as? FragmentActivity ?: return
    // The location is resolved again inside authSucRunnable, so the pay window uses subscribeFrom
    // as it is when auth succeeds. Dismissal gets a handler only when isRCApiErrorDismiss is
    // true.
    MemberAuthDialogFragment.show(
        activity.supportFragmentManager,
        vipGuideLocation = SubscriptionLocationMapping.resolve(subscribeFrom).first.toString(),
        vipGuideFunctionId = "AI帮搭",
        onOpenVip = {
            val (location, functionId) = SubscriptionLocationMapping.resolve(subscribeFrom)
            SubscribeHelper.showMTPayWindow(
                activity,
                subscribeFrom,
                map = hashMapOf(
                    "original_price" to 0,
                    "price" to 0,
                    "product_id" to "",
                    "sub_period" to 0,
                    "product_type" to 0,
                    "location" to location,
                    "source" to 1,
                    "function_id" to functionId,
                    "half_window_type" to "0",
                    "business_trace_id" to UUID.randomUUID().toString()
                ),
                payResultCallBack = null
            )
        },
        onDismiss = if (isRCApiErrorDismiss) {
            {
                // 接口错误时回调 onApiErrorFinish
                binding.root.post { onApiErrorFinish.invoke() }
            }
        } else null
    )
}
