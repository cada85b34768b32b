/*
 * Keeps the shown outfit's collected flag in step with favorite events from elsewhere, publishing
 * a new Success state when a matching event changes it.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.repository.FavoriteChangeEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector: 消费 [FavoriteChangeEvent]，更新当前详情 [OutfitDetailResponse.is_collected]。
 * 仅在 eventOutfitId == currentOutfitId 时更新，且不写入已相同值。
 */
internal class FavoriteChangeCollector(
    private val viewModel: OutfitDetailViewModel,
) : FlowCollector<FavoriteChangeEvent> {
    override suspend fun emit(event: FavoriteChangeEvent) {
        // Uses the loaded detail's id when there is one, falling back to the view model's outfitId
        // before data arrives.
        val currentId = viewModel.getDetailData()?.id ?: viewModel.outfitId
        if (event.outfitId != currentId) return
        val state = viewModel._outfitState.value
        // Events that arrive while loading or after an error are dropped, not queued.
        if (state !is UiState.Success<*>) return
        val currentData = state.data as OutfitDetailResponse
        // Maps the boolean onto the 1/0 integer form that is_collected holds.
        val newValue = if (event.isCollected) 1 else 0
        if (currentData.is_collected == newValue) return
        val updated = currentData.copy(is_collected = newValue)
        viewModel._outfitState.value = UiState.Success(updated)
    }
}
