/*
 * Disables the favorite layout while the collected flag is true and re-enables it when the flag is
 * false.
 */
package com.renvozo.wearwow.ui.outfitdetail

import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteEnabledCollector(
    private val activity: OutfitDetailActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.binding.clickFavoriteLayout.isEnabled = !value
    }
}
