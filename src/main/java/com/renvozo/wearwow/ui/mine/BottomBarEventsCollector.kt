/*
 * Routes each bottom bar event to an adapter selection change or to record deletion.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectBottomBarEvents() {
    // If a handler is still suspended when a newer event arrives, collectLatest cancels it.
    barViewModel.events.collectLatest { event ->
        when (event) {
            is TryOnRecordsBarEvent.SelectAll -> adapter.selectAll()
            is TryOnRecordsBarEvent.DeselectAll -> adapter.deselectAll()
            is TryOnRecordsBarEvent.Delete -> performDeleteRecords()
        }
    }
}
