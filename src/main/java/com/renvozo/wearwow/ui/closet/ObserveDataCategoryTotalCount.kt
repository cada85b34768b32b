/*
 * Stores the count of the item whose id matches categoryRid as the category total, or zero when
 * none matches.
 */
package com.renvozo.wearwow.ui.closet

import com.renvozo.wearwow.ui.closet.model.CategoryItem

private fun ClosetCategoryFragment.observeDataCategoryTotalCount(items: List<CategoryItem>) {
    // A negative categoryRid leaves the stored total unchanged.
    if (categoryRid < 0) return
    viewModel.categoryTotalCount = items.find { it.id == categoryRid.toString() }?.count ?: 0
}
