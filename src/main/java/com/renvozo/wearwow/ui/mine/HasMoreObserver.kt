package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

/**
 * Has more data state observer helper.
 * Syncs has more state to adapter for footer display.
 */
class HasMoreObserver(
    private val fragment: MyFavoritesFragment
) {
    
    suspend fun observe() {
        fragment.viewModel.hasMore.collectLatest { hasMore ->
            fragment.binding.recyclerView.post {
                // Posted like the loading flag, so the footer change waits until the current
                // layout or scroll pass ends.
                fragment.adapter.setHasMoreData(hasMore)
            }
        }
    }
}
