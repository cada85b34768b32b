/*
 * Shows the title with the formatted record count only when the total is positive. At zero or
 * below, the title is removed from the layout with GONE.
 */
package com.renvozo.wearwow.ui.mine

import android.view.View
import com.renvozo.wearwow.R
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TryOnRecordsFragment.collectTotalCount() {
    viewModel.totalCount.collectLatest { total ->
        if (total > 0) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = getString(R.string.try_on_records_count, total)
        } else {
            binding.tvTitle.visibility = View.GONE
        }
    }
}
