/*
 * Mirrors the refreshing flag onto the swipe indicator and, when a refresh ends, returns the list
 * to the top.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectRefreshing() {
    viewModel.isRefreshing.collectLatest { isRefreshing ->
        binding.swipeRefresh.isRefreshing = isRefreshing
        if (!isRefreshing) {
            // Posting waits until pending layout is done, and the count check skips empty lists.
            binding.recyclerView.post {
                if (adapter.itemCount > 0) binding.recyclerView.scrollToPosition(0)
            }
        }
    }
}
