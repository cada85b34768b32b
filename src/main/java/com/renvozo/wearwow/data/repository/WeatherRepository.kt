/*
 * Fetches daily weather for a date range and derives today's weather from a one-day range.
 */
package com.renvozo.wearwow.data.repository

import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 天气仓库：位置由请求头 common_params 中的经纬度带上
 */
class WeatherRepository(private val apiService: ApiService) {

    /** 按日期范围（yyyy-MM-dd，含首尾）获取每日天气 */
    suspend fun getWeatherListByRange(startDate: String, endDate: String): ApiResponse<List<WeatherItem>> =
        apiService.get<List<WeatherItem>>("/api/weather/list?start_date=$startDate&end_date=$endDate")

    /** 今日天气 */
    suspend fun getTodayWeather(): ApiResponse<WeatherItem> {
        // Formats today in the device's default time zone, so near midnight the date follows the
        // device clock.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val response = getWeatherListByRange(today, today)
        // Keeps the range response's code and messages but takes only the first item, which is
        // null for an empty list.
        return ApiResponse(response.code, response.message, response.msg, response.data?.firstOrNull())
    }
}
