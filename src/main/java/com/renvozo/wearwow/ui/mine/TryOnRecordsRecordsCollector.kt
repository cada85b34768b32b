/*
 * Renders each records state into the adapter and the empty/edit views. Loading and Error both
 * clear the list and differ only in the flag passed to updateEmptyAndEditVisibility.
 */
package com.renvozo.wearwow.ui.mine

import com.renvozo.wearwow.base.UiState
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectRecords() {
    viewModel.recordsState.collectLatest { state ->
        when (state) {
            is UiState.Loading -> {
                adapter.updateItems(emptyList())
                updateEmptyAndEditVisibility(emptyList(), true)
            }

            is UiState.Success -> {
                val records = state.data
                adapter.updateItems(records)
                // Select-all is applied again after the items are replaced, so fresh records come
                // in selected while that checkbox stays checked.
                if (barViewModel.selectAllChecked.value) adapter.selectAll()
                updateEmptyAndEditVisibility(records, false)
            }

            is UiState.Error -> {
                adapter.updateItems(emptyList())
                updateEmptyAndEditVisibility(emptyList(), false)
            }
        }
    }
}
