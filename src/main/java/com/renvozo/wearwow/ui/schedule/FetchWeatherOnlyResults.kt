/*
 * Fetches only the weather for a date range and returns it alongside the start and end dates that
 * produced it.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.remote.model.ApiResponse

internal suspend fun ScheduleViewModel.fetchWeatherOnlyResults(
    startDate: String,
    endDate: String
): Triple<String, String, ApiResponse<List<WeatherItem>>> {
    val responseWeather = weatherRepository.getWeatherListByRange(startDate, endDate)
    return Triple(startDate, endDate, responseWeather)
}
