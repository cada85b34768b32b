/*
 * Serializable weather payload; its item list is null when absent.
 */
package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherResponse(
    val list: List<WeatherItem>? = null
)
