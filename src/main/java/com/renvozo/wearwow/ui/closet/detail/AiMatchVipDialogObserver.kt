/*
 * Reacts to a Boolean request from the clothing detail screen by showing the member authorization
 * dialog for the AI match feature. Choosing to open VIP in that dialog starts the pay window. Its
 * result goes to AiMatchVipPayCallback, which reloads the outfit match through the same
 * controller's view model.
 */
package com.renvozo.wearwow.ui.closet.detail

import androidx.fragment.app.FragmentActivity

import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment

/** AI帮搭 VIP 会员弹窗：可见时显示 MemberAuthDialogFragment */
internal class AiMatchVipDialogObserver(
    private val controller: ClothingDetailController,
    private val activity: FragmentActivity,
) {
    suspend operator fun invoke(show: Boolean) {
        // A false value does nothing. Only true opens the dialog, and the view model's dismiss
        // call runs before the fragment is shown.
        if (show) {
            controller.viewModel.dismissAiMatchVipDialog()
            val onSuccess: () -> Unit = { payAiMatch() }
            MemberAuthDialogFragment.show(
                fragmentManager = activity.supportFragmentManager,
                vipGuideLocation = "2",
                vipGuideFunctionId = "AI帮搭",
                onOpenVip = onSuccess,
                onDismiss = {}
            )
        }
    }

    private fun payAiMatch() {
        SubscribeHelper.showMTPayWindow(
            fragmentActivity = activity,
            from = "single_item_outfit_ai_match_auth",
            payResultCallBack = AiMatchVipPayCallback(controller)
        )
    }
}
