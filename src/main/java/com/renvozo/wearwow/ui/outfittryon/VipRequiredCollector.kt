package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.subscribe.SubscribeHelper
import kotlinx.coroutines.flow.FlowCollector

internal class VipRequiredCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only true opens the member dialog; false emissions are ignored.
        if (!value) return
        activity.viewModel.dismissVipDialog()
        val itemId = if (activity.isSingleItemMode) activity.clothesId else activity.outfitId
        // A blank item id records no new pending try-on, so a later successful payment has nothing
        // new to resume.
        if (itemId.isNotBlank()) {
            activity.pendingTryOnAfterVip = PendingTryOnAfterVipHolder(
                itemId = itemId,
                isSingleItem = activity.isSingleItemMode,
                isInspoItem = activity.isInspoItemMode,
                inspoImgKey = activity.inspoImgKey,
                outfitWearKey = if (activity.isSingleItemMode) null else activity.currentOutfitWearImageKey,
                isFavorite = activity.viewModel.isCollected.value,
                currentOutfitItems = activity.sharedViewModel.currentOutfitItems.value,
                source = activity.source
            )
        }
        // The in-flight load is cancelled and the committed try-on restored before the dialog
        // appears.
        activity.detailLoadJob?.cancel()
        activity.detailLoadJob = null
        activity.restoreCommittedTryOnSnapshot()
        activity.hideLoading()
        MemberAuthDialogFragment.show(
            fm = activity.supportFragmentManager,
            type = "1",
            name = "AI\u5e2e\u642d",
            onConfirm = {
                SubscribeHelper.showMTPayWindow(
                    context = activity,
                    entry = "tryon_ai_match_auth",
                    successCallBack = VipPayResultCallback(activity)
                )
            },
            onCancel = { }
        )
    }
}
