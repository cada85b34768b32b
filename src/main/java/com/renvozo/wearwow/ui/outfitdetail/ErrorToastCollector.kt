/*
 * Shows each non-null collect error as a short toast and then clears it in the view model, while
 * null emissions mean no error and are ignored.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorToastCollector(
    private val activity: OutfitDetailActivity,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value?.let { msg ->
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            activity.viewModel.clearCollectError()
        }
    }
}
