/*
 * Mirrors the view model's hasMore flag into the adapter and the scroll listener, so further
 * loading is allowed or blocked.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectLoadMore() {
    viewModel.hasMore.collectLatest { hasMore ->
        adapter.setHasMore(hasMore)
        if (hasMore) {
            scrollListener.reset()
            scrollListener.unlock()
        } else {
            scrollListener.lock()
        }
    }
}
