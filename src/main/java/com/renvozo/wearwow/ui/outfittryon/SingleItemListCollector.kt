package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.flow.FlowCollector

/**
 * Re-syncs the committed try-on snapshot and the try-on dependent UI whenever the
 * single item list changes.
 */
internal class SingleItemListCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<List<SingleItemData>?> {
    override suspend fun emit(
        value: List<SingleItemData>?
    ) {
        // Order matters here: the snapshot is refreshed first, then the try-on dependent UI.
        activity.refreshCommittedTryOnSnapshotIfNeeded()
        activity.updateTryOnDependentUI()
    }
}
