package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.ScheduleDateData
import com.renvozo.wearwow.data.remote.model.ApiResponse

/** Marks the month as requested on success, merges its schedule data and reports the dates with data. */
internal fun ScheduleViewModel.notifyMonthLoaded(
    response: ApiResponse<List<ScheduleDateData>>,
    requestKey: String,
    startDate: String?,
    endDate: String?,
    onFinish: (List<String>) -> Unit
) {
    // The key is recorded only on success, so a failed month is never added to requestedMonths.
    if (response.isSuccess) {
        requestedMonths.add(requestKey)
        // Both dates must be non-null here, since !! throws otherwise. A null data list merges as
        // empty.
        mergeScheduleDataInRange(
            startDate!!,
            endDate!!,
            response.data ?: emptyList(),
            emptyMap()
        )
        onFinish(getDatesWithData())
    } else {
        onFinish(getDatesWithData())
    }
}
