/*
 * Collects the schedule UiState flow for ScheduleActivity. Every state, including Loading and
 * Error, ends in refreshScheduleListFromDateItems, so the list is redrawn from the activity's date
 * items whatever arrives. Error also logs its message and shows it in a toast.
 */
package com.renvozo.wearwow.ui.schedule

import android.util.Log
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 排期数据状态收集器
 */
internal class ScheduleStateCollector(private val activity: ScheduleActivity) : FlowCollector<UiState<List<ScheduleViewModel.UIScheduleItem>>> {
    override suspend fun emit(value: UiState<List<ScheduleViewModel.UIScheduleItem>>) {
        val state = value
        when (state) {
            is UiState.Loading -> {
                Log.d("ScheduleActivity", "Loading schedule data...")
                activity.refreshScheduleListFromDateItems()
            }
            is UiState.Success -> {
                Log.d("ScheduleActivity", "Schedule data loaded, refreshing list")
                activity.refreshScheduleListFromDateItems()
            }
            is UiState.Error -> {
                Log.e("ScheduleActivity", "Error: ${state.message}")
                // The error message is formatted into the load_failed_prefix string resource.
                Toast.makeText(activity, activity.getString(R.string.load_failed_prefix, state.message), Toast.LENGTH_SHORT).show()
                activity.refreshScheduleListFromDateItems()
            }
        }
    }
}
