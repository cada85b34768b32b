/*
 * Fetches schedules for a date range and, only when location weather is enabled, the weather too,
 * returning both with the requested dates echoed back so callers can match results to their range.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.ScheduleDateData
import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.remote.model.ApiResponse

/** Loads schedules for the range, and weather too when location weather is enabled. */
internal suspend fun ScheduleViewModel.fetchRangeResults(
    startDate: String,
    endDate: String
): Triple<
        String,
        String,
        Pair<ApiResponse<List<ScheduleDateData>>, ApiResponse<List<WeatherItem>>?>
> {
    val scheduleResponse = scheduleRepository.getScheduleListByRange(startDate, endDate)
    // With location weather off the weather slot is null and no weather request is made.
    val weatherResponse = if (!locationWeatherEnabled) {
        null
    } else {
        weatherRepository.getWeatherListByRange(startDate, endDate)
    }
    return Triple(startDate, endDate, scheduleResponse to weatherResponse)
}
