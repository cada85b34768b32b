package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

/**
 * Loading more state observer helper.
 * Syncs loading more state to adapter.
 */
class LoadingMoreObserver(
    private val fragment: MyFavoritesFragment
) {
    
    suspend fun observe() {
        fragment.viewModel.isLoadingMore.collectLatest { isLoading ->
            fragment.binding.recyclerView.post {
                // Runs later from the view's message queue, outside any layout or scroll pass in
                // progress.
                fragment.adapter.setLoadingMore(isLoading)
            }
        }
    }
}
