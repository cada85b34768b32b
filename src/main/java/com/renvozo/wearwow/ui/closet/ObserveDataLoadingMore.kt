/*
 * Passes the loading-more flag to the adapter and does nothing without one.
 */
package com.renvozo.wearwow.ui.closet

private fun ClosetCategoryFragment.observeDataLoadingMore(loading: Boolean) {
    clothingListAdapter?.setLoadingMore(loading)
}
