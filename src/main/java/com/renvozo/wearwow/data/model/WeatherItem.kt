/*
 * Holds one serializable weather record whose fields are all nullable and default to null, and
 * turns its temperature and season into display text. Both public formatters try, in order, a
 * non-blank range string, a max and min pair, max alone, min alone, then a single temperature, and
 * give an empty string when none is set. A private mapper turns numeric weather type codes into
 * short Chinese condition labels.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherItem(
    val dt: String? = null,
    val weather_type: Int? = null,
    val temperature_range: String? = null,  // 温度范围
    val temperature_min: Double? = null,   // 最低温度
    val temperature_max: Double? = null,    // 最高温度
    val temperature: Double? = null,
    val weather_icon: String? = null,
    val weather_image: String? = null,
    val season: String? = null
) {
    fun formatWeatherText(includeSeason: Boolean = true): String {
        val tempText = if (!temperature_range.isNullOrBlank()) {
            temperature_range.trim()
        } else if (temperature_max != null && temperature_min != null) {
            "${temperature_max}~${temperature_min}°C"
        } else if (temperature_max != null) {
            "${temperature_max}°C"
        } else if (temperature_min != null) {
            "${temperature_min}°C"
        } else if (temperature != null) {
            "${temperature}°C"
        } else ""
        if (!includeSeason) return tempText
        // A null or empty season counts as absent, but a whitespace-only season is kept as is.
        val seasonText = season?.takeIf { it.isNotEmpty() } ?: ""
        return when {
            // The space is added only when both parts exist; if both are empty the result is "".
            tempText.isNotEmpty() && seasonText.isNotEmpty() -> "$tempText $seasonText"
            tempText.isNotEmpty() -> tempText
            else -> seasonText
        }
    }

    private fun getWeatherTypeText(weatherType: Int?): String {
        return when {
            weatherType == null -> ""
            // Exact codes are checked before the ranges, and codes outside them, such as 400 or
            // 900, give "".
            weatherType == 831 -> "多云"
            weatherType == 800 -> "晴天"
            weatherType == 801 -> "少云"
            weatherType == 802 -> "多云"
            weatherType == 803 -> "阴天"
            weatherType == 804 -> "阴天"
            weatherType in 200..299 -> "雷雨"
            weatherType in 300..399 -> "小雨"
            weatherType in 500..599 -> "雨"
            weatherType in 600..699 -> "雪"
            weatherType in 700..799 -> "雾"
            else -> ""
        }
    }

    fun formatTemperatureForHeader(): String {
        // 1. 优先处理字符串类型的温度范围
        if (!temperature_range.isNullOrBlank()) {
            return temperature_range.trim()
        }

        // 2. 处理结构化的温度数据 (去掉小数点，强转 Int)
        if (temperature_max != null && temperature_min != null) {
            // Unlike formatWeatherText, this puts min first and truncates toward zero, so min 18.7
            // and max 25.2 give "18~25°C".
            return "${temperature_min.toInt()}~${temperature_max.toInt()}°C"
        }

        if (temperature_max != null) {
            return "${temperature_max.toInt()}°C"
        }

        if (temperature_min != null) {
            return "${temperature_min.toInt()}°C"
        }

        // 3. 处理单一温度值
        if (temperature != null) {
            return "${temperature.toInt()}°C"
        }

        return ""
    }
}
