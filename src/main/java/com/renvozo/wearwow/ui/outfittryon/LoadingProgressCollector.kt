/*
 * Forwards each progress value to the activity as an Int; toInt truncates, so 42.9 becomes 42.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingProgressCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        activity.updateLoadingProgress(value.toInt())
    }
}
