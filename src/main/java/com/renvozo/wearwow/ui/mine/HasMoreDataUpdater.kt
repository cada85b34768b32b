/*
 * Queues the adapter's has-more update on the RecyclerView instead of applying it at once.
 */
package com.renvozo.wearwow.ui.mine

internal fun TryOnRecordsFragment.applyHasMoreData(hasMore: Boolean) {
    binding.recyclerView.post {
        adapter.setHasMoreData(hasMore)
    }
}
