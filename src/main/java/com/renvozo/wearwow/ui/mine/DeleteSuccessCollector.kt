/*
 * On each delete success, leaves edit mode and resyncs the header, adapter and bottom bar.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectDeleteSuccess() {
    viewModel.deleteSuccess.collectLatest {
        isEditMode = false
        updateEditModeUi()
        adapter.setEditMode(false)
        syncBottomBarWithEditMode()
    }
}
