package com.renvozo.wearwow.ui.mine

import com.renvozo.wearwow.utils.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Outfit edit event collector helper.
 * Handles outfit edit event refresh events and triggers list refresh.
 */
class OutfitEditEventCollector(
    private val fragment: MyFavoritesFragment
) : FlowCollector<AppEvent> {
    
    override suspend fun emit(value: AppEvent) {
        // Only OutfitEditedFromDetail reloads. Unlike account changes, it refreshes even when the
        // view is not started.
        if (value is AppEvent.OutfitEditedFromDetail) {
            fragment.viewModel.refresh()
        }
    }
}
