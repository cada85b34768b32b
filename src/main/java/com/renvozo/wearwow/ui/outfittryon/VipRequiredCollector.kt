/*
 * A true value calls dismissVipDialog, records the requested try-on, unwinds in-flight try-on work
 * and opens the member dialog, whose open action starts the payment window; false values are
 * ignored.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.subscribe.SubscribeHelper
import kotlinx.coroutines.flow.FlowCollector

internal class VipRequiredCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return
        activity.viewModel.dismissVipDialog()
        // The id comes from clothesId in single-item mode and from outfitId otherwise; a blank id
        // leaves any earlier pendingTryOnAfterVip in place.
        val itemId = if (activity.isSingleItemMode) activity.clothesId else activity.outfitId
        if (itemId.isNotBlank()) {
            activity.pendingTryOnAfterVip = PendingTryOnAfterVipHolder(
                id = itemId,
                isSingleItem = activity.isSingleItemMode,
                isInspo = activity.isInspoItemMode,
                inspoImgKey = activity.inspoImgKey,
                wearImageKey = if (activity.isSingleItemMode) null else activity.currentOutfitWearImageKey,
                isCollected = activity.viewModel.isCollected.value,
                outfitItems = activity.sharedViewModel.currentOutfitItems.value,
                source = activity.source
            )
        }
        // As on a try-on error, the detail load is cancelled and the committed snapshot restored
        // before loading is hidden.
        activity.detailLoadJob?.cancel()
        activity.detailLoadJob = null
        activity.restoreCommittedTryOnSnapshot()
        activity.hideLoading()
        // A successful payment reaches VipPayResultCallback, which calls
        // performTryOnAfterVipSuccess; dismissing the dialog does nothing.
        MemberAuthDialogFragment.show(
            fragmentManager = activity.supportFragmentManager,
            vipGuideLocation = "1",
            vipGuideFunctionId = "AI\u5e2e\u642d",
            onOpenVip = {
                SubscribeHelper.showMTPayWindow(
                    fragmentActivity = activity,
                    from = "tryon_ai_match_auth",
                    payResultCallBack = VipPayResultCallback(activity)
                )
            },
            onDismiss = { }
        )
    }
}
