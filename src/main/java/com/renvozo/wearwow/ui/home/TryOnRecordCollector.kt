/*
 * Applies a try-on record update to the personal wardrobe. It finds the item whose clothesId
 * matches the event, stores the new try-on image URL in that item's ext map and republishes the
 * wardrobe display state. It then updates the cache for the same id.
 */
package com.renvozo.wearwow.ui.home

import android.util.Log
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.repository.TryOnRecordUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

/** 试衣记录事件同步 personalWardrobeList 与缓存 */
internal class TryOnRecordCollector(private val viewModel: HomeViewModel) : FlowCollector<TryOnRecordUpdateEvent> {
    override suspend fun emit(value: TryOnRecordUpdateEvent) {
        Log.d("HomeViewModel", "收到试衣记录更新事件: outfitId=${value.outfitId}, clothesId=${value.clothesId}, tryOnImageUrl=${value.tryOnImageUrl}")
        // Uses outfitId first, falls back to clothesId and drops the event when both are null; the
        // chosen id is always compared against clothesId.
        val targetOutfitId = value.outfitId ?: value.clothesId ?: return
        val idx = viewModel.personalWardrobeList.indexOfFirst { it.clothesId == targetOutfitId }
        if (idx >= 0) {
            val item = viewModel.personalWardrobeList[idx]
            // Works on a new mutable copy of ext, or an empty map when ext is null, and the
            // replacement item gets that copy.
            val newExt = (item.ext ?: mutableMapOf()).toMutableMap()
            newExt["tryon_img_url"] = JsonPrimitive(value.tryOnImageUrl)
            viewModel.personalWardrobeList[idx] = item.copy(ext = newExt)
            viewModel._personalWardrobeState.value = UiState.Success(
                viewModel.computeDisplayListForTopCards(viewModel.personalWardrobeList.toList(), viewModel._personalWardrobeMetadata.value)
            )
            Log.d("HomeViewModel", "更新首页个人衣橱 tryon_img_url: idx=$idx, outfitId=$targetOutfitId")
            viewModel.updateCacheWithTryOnRecord(targetOutfitId, value.tryOnImageUrl)
        }
    }
}
