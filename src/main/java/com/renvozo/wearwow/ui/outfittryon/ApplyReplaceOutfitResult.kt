/*
 * Sends a replace request for the current single item or outfit off the main thread, then updates
 * the UI on the caller's context. On success it marks the new outfit as pending try-on, clears the
 * current match, and either inserts and selects a locally built outfit or switches tabs and
 * reloads the list. Failure responses and exceptions both hide loading and show a toast.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 单一职责：调用 replace_outfit 替换接口并按结果更新 UI（刷新列表、pin 等）。
 */
suspend fun OutfitTryOnActivity.applyReplaceOutfitResult(
    newItems: List<SingleItemData>,
    newClothesIds: List<String>
) {
    try {
        val response = withContext(Dispatchers.IO) {
            // The single-item source is used only when clothesId is set and outfitId is empty;
            // otherwise outfitId is sent, even if it is empty.
            val fromSingle = clothesId.isNotEmpty() && outfitId.isEmpty()
            if (fromSingle) {
                tryOnRepository.replaceOutfit(sourceClothesId = clothesId, mode = 2, newClothesList = newClothesIds)
            } else {
                tryOnRepository.replaceOutfit(sourceOutfitId = outfitId, mode = 2, newClothesList = newClothesIds)
            }
        }
        // Runs before any branch, so loading is dismissed for both success and failure responses.
        hideLoading()
        if (response.isSuccess) {
            // 标记替换完成后待试穿新生成的搭配
            val newOutfitId = response.data?.info?.outfitIdOrNull()
            sharedViewModel.setPendingTryOnFirstOutfitAfterReplace(true, newOutfitId)
            // 已有搭配列表时直接插入新搭配并选中；否则切到「我的搭配」tab 并刷新列表
            myClothesViewModel.clearOutfitMatchCurrentForReplace()
            if (myClothesViewModel.getCurrentOutfitListSnapshot().isNotEmpty()) {
                // The inserted entry is built from newItems locally, not fetched, and carries the
                // server's new id, which may be null.
                val newOutfit = newItems.toPersonalWardrobeItemForPin().copy(outfitId = newOutfitId)
                myClothesViewModel.prependOutfitsFromAdjustDialog(listOf(newOutfit))
                sharedViewModel.setSelectedOutfitId(newOutfitId ?: "")
                switchMainTab(1)
                sharedViewModel.requestSwitchToOutfitSubTab()
            } else {
                switchMainTab(1)
                sharedViewModel.requestSwitchToOutfitSubTab()
                myClothesViewModel.loadOutfitList(isRefresh = true)
            }
        } else {
            Toast.makeText(this@applyReplaceOutfitResult, response.messageText ?: getString(R.string.replace_outfit_failed), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        hideLoading()
        Toast.makeText(this@applyReplaceOutfitResult, e.toUnifiedNetworkMessage(getString(R.string.replace_outfit_failed)), Toast.LENGTH_SHORT).show()
    }
}
