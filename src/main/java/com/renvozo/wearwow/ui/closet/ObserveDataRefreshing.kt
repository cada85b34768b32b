package com.renvozo.wearwow.ui.closet

/**
 * Mirrors the refreshing flag and scrolls the list back to the top once a refresh finishes.
 */
private fun ClosetCategoryFragment.observeDataRefreshing(refreshing: Boolean) {
    binding.swipeRefresh.isRefreshing = refreshing
    // Only a change from true to false scrolls; a repeated false does nothing.
    if (!refreshing && wasRefreshing) {
        // Posted, so the scroll runs after this callback returns.
        binding.rvClothingList.post {
            binding.rvClothingList.scrollToPosition(0)
            lastUpdatedSectionIndex = 0
            viewModel.updateSectionIndexOnly(0)
        }
    }
    // Must stay last so the check above sees the previous value.
    wasRefreshing = refreshing
}
