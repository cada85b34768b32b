/*
 * Reports the current dates with data without loading or merging anything.
 */
package com.renvozo.wearwow.ui.schedule

internal fun ScheduleViewModel.notifyMonthNotLoaded(onFinish: (List<String>) -> Unit) {
    onFinish(getDatesWithData())
}
