/*
 * Mirrors the view model's loading-more state into the adapter, posting each update through the
 * RecyclerView.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectLoadingMore() {
    viewModel.isLoadingMore.collectLatest { loading ->
        binding.recyclerView.post {
            adapter.setLoadingMore(loading)
        }
    }
}
