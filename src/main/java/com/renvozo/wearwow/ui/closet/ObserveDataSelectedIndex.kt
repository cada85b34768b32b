/*
 * Updates the adapter's selected index, then calls scrollSubCategoryToVisible with the same index.
 */
package com.renvozo.wearwow.ui.closet

private fun ClosetCategoryFragment.observeDataSelectedIndex(index: Int) {
    subCategoryAdapter?.updateSelectedIndex(index)
    scrollSubCategoryToVisible(index)
}
