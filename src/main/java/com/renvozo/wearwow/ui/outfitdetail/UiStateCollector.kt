/*
 * Maps each outfit detail UI state onto the screen: loading shows the progress bar, success hides
 * it and passes the data to updateUI, and error hides it and toasts the message.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.view.View
import android.widget.Toast
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(
    private val activity: OutfitDetailActivity,
) : FlowCollector<UiState<OutfitDetailResponse>> {
    override suspend fun emit(state: UiState<OutfitDetailResponse>) {
        // Every branch sets the progress bar, so it always reflects the latest state.
        when (state) {
            is UiState.Loading -> activity.binding.progressBar.visibility = View.VISIBLE

            is UiState.Success -> {
                activity.binding.progressBar.visibility = View.GONE
                activity.updateUI(state.data)
            }

            is UiState.Error -> {
                activity.binding.progressBar.visibility = View.GONE
                Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
