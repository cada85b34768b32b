/*
 * Maps each try-on request state onto the screen: loading shows the indicator, success loads the
 * returned image and drops a fully expanded bottom sheet to half height, and error unwinds the
 * pending work and shows the message.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.TryOnResponse
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import kotlinx.coroutines.flow.FlowCollector

internal class TryOnStateCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<UiState<TryOnResponse>> {
    override suspend fun emit(value: UiState<TryOnResponse>) {
        when (value) {
            is UiState.Loading -> {
                activity.showLoading()
            }
            is UiState.Success -> {
                val imageUrl = value.data.tryon_image
                // A null tryon_image skips the image load, but the sheet check below still runs.
                if (imageUrl != null) {
                    activity.loadTryOnImage(imageUrl, commitSnapshotOnSuccess = true, rollbackOnFailure = true)
                }
                // ThreeStateBottomSheetBehavior states: move the sheet from state 0 to state 1
                if (activity.bottomSheetBehavior?.state == ThreeStateBottomSheetBehavior.STATE_FULL) {
                    activity.bottomSheetBehavior?.setState(activity.binding.coordinatorLayout, activity.binding.bottomSheet, ThreeStateBottomSheetBehavior.STATE_HALF, true)
                    // The 320 ms delay gives the animated change to half height time to finish
                    // before the selected item is scrolled into view.
                    activity.binding.bottomSheet.postDelayed(
                        activity::scrollSelectedItemIntoViewAfterCollapse,
                        320
                    )
                }
            }
            is UiState.Error -> {
                // The pending detail load is cancelled and cleared, the committed snapshot is
                // restored and any pending model switch is dropped before the toast.
                activity.hideLoading()
                activity.detailLoadJob?.cancel()
                activity.detailLoadJob = null
                activity.restoreCommittedTryOnSnapshot()
                activity.pendingModelUrlOnSwitch = null
                Toast.makeText(activity, value.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
