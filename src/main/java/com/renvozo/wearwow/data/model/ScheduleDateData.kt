/*
 * Holds one schedule date with its outfits, mood and raw weather JSON, and turns that weather into
 * display text.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

data class ScheduleDateData(
    val date: String? = null,
    val outfit_list: List<HomeFeedItem>? = null,
    val mood: String? = null,
    val weather: JsonElement? = null
) {
    val weatherText: String
        get() {
            // Null weather gives an empty string, and a primitive is read as its string form.
            val w = weather ?: return ""
            return when (w) {
                is JsonPrimitive -> w.asString ?: ""
                is JsonObject -> {
                    // Takes the first non-blank primitive among temp, description and text, in
                    // that order; for example, a blank temp with description "Sunny" gives Sunny,
                    // while nested or null values are skipped.
                    val text = listOf("temp", "description", "text").firstNotNullOfOrNull { key ->
                        (w[key] as? JsonPrimitive)?.asString?.takeIf { it.isNotBlank() }
                    }
                    text ?: ""
                }
                else -> ""
            }
        }
}
