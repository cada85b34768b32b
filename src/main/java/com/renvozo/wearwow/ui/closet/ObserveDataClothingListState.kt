/*
 * Passes each emitted clothing list state unchanged to updateClothingListState on the fragment.
 */
package com.renvozo.wearwow.ui.closet

import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.ui.closet.model.ClothingListItem

private fun ClosetCategoryFragment.observeDataClothingListState(state: UiState<List<ClothingListItem>>) {
    updateClothingListState(state)
}
