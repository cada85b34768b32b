/*
 * Copies a new try-on image URL from update events into the shown outfit's ext map and publishes a
 * fresh Success state. Events for other outfits are ignored, as are events that arrive when the
 * state is not Success.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.util.Log
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.repository.TryOnRecordUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector: 消费 [TryOnRecordUpdateEvent]，当 outfitId 与当前详情一致时更新 ext["tryon_img_url"]。
 */
internal class TryOnRecordUpdateCollector(
    private val viewModel: OutfitDetailViewModel,
) : FlowCollector<TryOnRecordUpdateEvent> {
    override suspend fun emit(event: TryOnRecordUpdateEvent) {
        val currentId = viewModel.getDetailData()?.id ?: viewModel.outfitId
        // Falls back to clothesId when the event has no outfitId; an event with neither is
        // dropped.
        val eventOutfitId = event.outfitId ?: event.clothesId
        if (eventOutfitId == null || eventOutfitId != currentId) return
        val state = viewModel._outfitState.value
        if (state !is UiState.Success<*>) return
        val currentData = state.data as OutfitDetailResponse
        // Builds a new mutable map so the previous state's ext is left untouched; a missing ext
        // starts as an empty map.
        val updatedExt = (currentData.ext ?: emptyMap()).toMutableMap().apply {
            put("tryon_img_url", JsonPrimitive(event.tryOnImageUrl))
        }
        val updatedData = currentData.copy(ext = updatedExt)
        viewModel._outfitState.value = UiState.Success(updatedData)
        Log.d(
            "OutfitDetailViewModel",
            "更新详情页 tryon_img_url: outfitId=$eventOutfitId, tryOnImageUrl=${event.tryOnImageUrl}"
        )
    }
}
