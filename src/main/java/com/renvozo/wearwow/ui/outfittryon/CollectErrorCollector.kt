/*
 * Shows each non-null collect error as a short toast, then clears it through the activity's view
 * model; null values are ignored.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class CollectErrorCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            activity.viewModel.clearCollectError()
        }
    }
}
