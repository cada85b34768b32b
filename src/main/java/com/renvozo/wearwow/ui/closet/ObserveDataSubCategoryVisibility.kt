/*
 * Makes the subcategory list visible, or gone when the flag is false.
 */
package com.renvozo.wearwow.ui.closet

import androidx.core.view.isVisible

private fun ClosetCategoryFragment.observeDataSubCategoryVisibility(visible: Boolean) {
    binding.rvSubCategories.isVisible = visible
}
