/*
 * Maps each loading flag onto the activity's loading indicator: true shows it, false hides it.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.showLoading() else activity.hideLoading()
    }
}
