/*
 * Each version emission asks the adapter, if present, to refresh its edit-selection UI when
 * needed.
 */
package com.renvozo.wearwow.ui.closet

private fun ClosetCategoryFragment.observeDataNotifyEditSelection(version: Long) {
    clothingListAdapter?.notifyEditSelectionUiIfNeeded()
}
