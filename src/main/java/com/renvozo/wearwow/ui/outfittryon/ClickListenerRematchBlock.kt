/*
 * Handles the rematch action on the try-on screen. With fewer than two outfit items it skips every
 * dialog and loads the adjust-outfit list directly. Otherwise it chains three dialogs: a rematch
 * picker, a replace dialog for the picked item, and, when an AI match result arrives, an
 * adjust-outfit dialog. Adding from that last dialog rewrites the activity's outfit state,
 * switches tabs and posts the try-on.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import kotlinx.coroutines.launch

internal class ClickListenerRematchBlock(private val activity: OutfitTryOnActivity) {

    fun run() {
        val items = activity.sharedViewModel.currentOutfitItems.value

        // 单品不足 2 件时，直接加载调整穿搭，不弹 dialog
        if (items.isNullOrEmpty() || items.size <= 1) {
            activity.showLoadingForAdjustOutfit()
            // The job is kept in adjustOutfitLoadJob, so the activity can reach this load later.
            activity.adjustOutfitLoadJob = activity.lifecycleScope.launch {
                activity.loadAdjustOutfitList()
            }
            return
        }

        // The item picked here becomes the replace dialog's current model, and the full item list
        // is passed as the suit.
        RematchDialogFragment.show(activity.supportFragmentManager, items) { selectedItem ->
            ReplaceItemDialogFragment.show(
                fragmentManager = activity.supportFragmentManager,
                currentModel = selectedItem,
                suitItems = items,
                outfitId = activity.outfitId,
                onReplaceConfirm = { /* 不回退；只有点「使用」才更新 */ },
                onAddItemClick = { activity.onOpenAlbum() },
                onReplaceConfirmWithItems = { scheduledKeys, newItems ->
                    if (scheduledKeys.isNotEmpty()) {
                        // The shared outfit is updated before the coroutine starts, and only when
                        // at least one key is scheduled.
                        activity.sharedViewModel.setCurrentOutfitItems(newItems)
                        activity.showLoading()
                        activity.lifecycleScope.launch {
                            activity.applyReplaceOutfitResult(newItems, scheduledKeys)
                        }
                    }
                },
                onAiMatchResult = { eligibleItems -> showAdjustOutfitDialog(items, activity, selectedItem, eligibleItems) },
            )
        }
    }

    private fun showAdjustOutfitDialog(
        allItems: List<SingleItemData>,
        activity: OutfitTryOnActivity,
        selectedItem: SingleItemData,
        eligibleItems: List<PersonalWardrobeItem>,
    ) {
        // 去掉当前选中单品后剩余单品的 id；无剩余时用选中单品的 id
        val remainingIds = allItems.filter { it.id != selectedItem.id }.map { it.id }.joinToString(",").ifEmpty { selectedItem.id }
        AdjustOutfitDialogFragment.show(
            fragmentManager = activity.supportFragmentManager,
            clothesId = remainingIds,
            outfitId = activity.outfitId,
            preloadedList = eligibleItems,
            onAddToTryOn = { outfitIds, items ->
                val firstOutfitId = outfitIds.firstOrNull() ?: return@show
                activity.myClothesViewModel.prependOutfitsFromAdjustDialog(items)
                activity.sharedViewModel.setSelectedOutfitId(firstOutfitId)
                activity.outfitId = firstOutfitId
                activity.clothesId = ""
                activity.isSingleItemMode = false
                activity.switchMainTab(1)
                activity.sharedViewModel.requestSwitchToOutfitSubTab()
                if (outfitIds.size == 1) {
                    // With exactly one outfit, the full onTryOnOutfit path runs after the queued
                    // tab-switch work. With several, only the first id is tried on, tagged
                    // AI_MATCH_LIST.
                    activity.binding.root.post {
                        activity.onTryOnOutfit(firstOutfitId, false)
                    }
                } else {
                    activity.binding.btnFavorite.visibility = View.VISIBLE
                    activity.updateTryOnDependentUI()
                    activity.binding.root.post {
                        activity.viewModel.tryOn(firstOutfitId, TryOnSourceType.AI_MATCH_LIST)
                    }
                }
            },
        )
    }
}
