/*
 * Bundles the scan image selection screen's items, selection totals, loading flag and optional
 * error into one immutable value.
 */
package com.renvozo.wearwow.ui.scanimageselect

/**
 * Immutable UI state of Scan image selection screen.
 */
data class ScanImageSelectState(
    val items: List<ScanImageItem> = emptyList(),
    val selectedCount: Int = 0,
    val isAllSelected: Boolean = false,
    val canAddToCloset: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
) {
    companion object {
        /**
         * Starting state shows loading with no items, nothing selected and no error, until real
         * data replaces it.
         */
        val Initial = ScanImageSelectState(isLoading = true)
    }
}
