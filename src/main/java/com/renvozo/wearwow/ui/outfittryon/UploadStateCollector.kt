/*
 * Turns each upload state into user feedback: loading shows nothing, success shows a short
 * confirmation toast, and error shows a long toast whose text includes the error message.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class UploadStateCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<UiState<String>> {
    override suspend fun emit(value: UiState<String>) {
        when (value) {
            is UiState.Loading -> { }
            is UiState.Success -> Toast.makeText(activity, activity.getString(R.string.upload_success), Toast.LENGTH_SHORT).show()
            is UiState.Error -> Toast.makeText(activity, activity.getString(R.string.upload_failed_with_reason, value.message), Toast.LENGTH_LONG).show()
        }
    }
}
