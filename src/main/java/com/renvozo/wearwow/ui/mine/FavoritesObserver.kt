/*
 * Maps each favorites state to a list for the adapter, then shows either the empty layout or the
 * list.
 */
package com.renvozo.wearwow.ui.mine

import android.view.View
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import kotlinx.coroutines.flow.collectLatest

/**
 * Favorites data observer helper.
 * Handles favorites state changes and updates UI accordingly.
 */
class FavoritesObserver(
    private val fragment: MyFavoritesFragment
) {
    
    /**
     * Suspends until the caller's scope is cancelled, and collectLatest cancels unfinished
     * handling when a newer state arrives.
     */
    suspend fun observe() {
        fragment.viewModel.favoritesState.collectLatest { state ->
            val isLoading = state is UiState.Loading
            
            val items = when (state) {
                is UiState.Success -> state.data
                is UiState.Loading -> emptyList<PersonalWardrobeItem>()
                is UiState.Error -> emptyList()
            }
            
            // Update adapter data
            fragment.adapter.updateItems(items)
            
            // Determine if should show empty state
            val isEmpty = items.isEmpty()
            // Loading also yields an empty list, so this keeps the empty layout hidden while
            // loading; an Error state shows it.
            val shouldShowEmpty = isEmpty && !isLoading
            
            fragment.binding.layoutEmpty.visibility = if (shouldShowEmpty) View.VISIBLE else View.GONE
            // Always the opposite of the empty layout, so exactly one is visible.
            fragment.binding.recyclerView.visibility = if (shouldShowEmpty) View.GONE else View.VISIBLE
        }
    }
}
