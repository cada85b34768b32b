/*
 * Shows the member authorization dialog for the flatten feature whenever a non-null value arrives.
 * Opening VIP from the dialog starts the pay window. The pay window's callback then asks the view
 * model to run the flatten request.
 */
package com.renvozo.wearwow.ui.closet.detail

import androidx.fragment.app.FragmentActivity

import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment

/** 变平铺会员弹窗：可见时显示 MemberAuthDialogFragment */
internal class FlattenVipDialogObserver(
    private val controller: ClothingDetailController,
    private val activity: FragmentActivity,
) {
    /**
     * A non-null anchor Y means show the dialog; the value is passed on as totalNum.
     */
    suspend operator fun invoke(dialogAnchorY: Int?) {
        // Null means no dialog. The view model's dismiss call runs before the fragment is shown.
        if (dialogAnchorY != null) {
            controller.viewModel.dismissFlattenVipDialog()
            MemberAuthDialogFragment.show(
                fragmentManager = activity.supportFragmentManager,
                totalNum = dialogAnchorY,
                vipGuideLocation = "11",
                vipGuideFunctionId = "变平铺",
                onOpenVip = { payFlatten() },
                onDismiss = {}
            )
        }
    }

    /**
     * The callback passed here decides what follows payment. For this feature it is
     * FlattenVipPayCallback rather than the AI match callback.
     */
    private fun payFlatten() {
        SubscribeHelper.showMTPayWindow(
            fragmentActivity = activity,
            from = "cloth_detail_flatten_auth",
            payResultCallBack = FlattenVipPayCallback(controller)
        )
    }
}
