/*
 * Shows each delete error message from the view model as a short toast.
 */
package com.renvozo.wearwow.ui.mine

import android.widget.Toast
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectDeleteError() {
    viewModel.deleteError.collectLatest { message ->
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
