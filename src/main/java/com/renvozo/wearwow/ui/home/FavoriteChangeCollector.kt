/*
 * Listens for favorite changes and copies the new collected flag into three places held by the
 * view model: the home list state, the raw feed items in feedItemMap and the personal wardrobe
 * list. After a wardrobe change it rebuilds the wardrobe display state from that list and its
 * metadata.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.repository.FavoriteChangeEvent
import kotlinx.coroutines.flow.FlowCollector

/** 收藏变化同步 feedItemMap / 首页 Feed / 个人衣橱 / topCards */
internal class FavoriteChangeCollector(private val viewModel: HomeViewModel) : FlowCollector<FavoriteChangeEvent> {
    override suspend fun emit(value: FavoriteChangeEvent) {
        val collectedValue = if (value.isCollected) 1 else 0
        // Events whose source is "tryon" skip the home list, but the raw map and the wardrobe are
        // still updated below.
        if (value.eventSource != "tryon") {
            val currentState = viewModel._homeState.value
            if (currentState is UiState.Success) {
                val curr = currentState.data
                // A new Success state is emitted only when a matching item actually differs, so a
                // repeated event with the same flag changes nothing here.
                val needsUpdate = curr.any { it.id == value.outfitId && it.isFavorite != value.isCollected }
                if (needsUpdate) {
                    val newList = curr.map { if (it.id == value.outfitId) it.copy(isFavorite = value.isCollected) else it }
                    viewModel._homeState.value = UiState.Success(newList)
                }
            }
        }
        // Only ids already present in the map are rewritten, with is_collected stored as 1 or 0.
        viewModel.feedItemMap[value.outfitId]?.let { feedItem ->
            viewModel.feedItemMap[value.outfitId] = feedItem.copy(is_collected = collectedValue)
        }
        val idx = viewModel.personalWardrobeList.indexOfFirst { it.clothesId == value.outfitId }
        if (idx >= 0) {
            viewModel.personalWardrobeList[idx] = viewModel.personalWardrobeList[idx].copy(isCollected = collectedValue)
            viewModel._personalWardrobeState.value = UiState.Success(
                viewModel.computeDisplayListForTopCards(viewModel.personalWardrobeList.toList(), viewModel._personalWardrobeMetadata.value)
            )
        }
    }
}
