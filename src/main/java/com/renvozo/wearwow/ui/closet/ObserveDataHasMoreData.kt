/*
 * Passes the has-more flag to the adapter and does nothing when no adapter exists.
 */
package com.renvozo.wearwow.ui.closet

private fun ClosetCategoryFragment.observeDataHasMoreData(hasMore: Boolean) {
    clothingListAdapter?.setHasMoreData(hasMore)
}
