/*
 * Reacts to each favorite flag by refreshing the committed try-on snapshot and switching the
 * favorite button between the selected and plain star icons.
 */
package com.renvozo.wearwow.ui.outfittryon

import com.renvozo.wearwow.R
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteStateCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.refreshCommittedTryOnSnapshotIfNeeded()
        activity.binding.btnFavorite.setImageResource(
            if (value) R.drawable.ic_star_fill_selected else R.drawable.ic_star_fill
        )
    }
}
