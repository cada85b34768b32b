/*
 * Each emission of section data triggers a fresh submit to the subcategory adapter and is skipped
 * when no adapter exists.
 */
package com.renvozo.wearwow.ui.closet

import com.renvozo.wearwow.ui.closet.model.CategorySectionData

private fun ClosetCategoryFragment.observeDataSubCategorySubmit(list: List<CategorySectionData>) {
    // Submits viewModel.getSubCategoryItems(), not the emitted list.
    subCategoryAdapter?.submitList(viewModel.getSubCategoryItems())
}
