/*
 * Maps a home feed item to the schedule list's UI item, choosing one image URL and turning a null
 * id or mood into an empty string.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.HomeFeedItem

/** Prefers the first item's non-blank "img_url" when the suit pin is used, else the list display image. */
internal fun HomeFeedItem.toUIScheduleItem(
    dateKey: String,
    mood: String?,
    weather: String
): ScheduleViewModel.UIScheduleItem {
    val morningImgUrl = if (shouldUseScheduleSuitPin()) {
        // Reads img_url from the first element of items. A null list, empty list, non-object
        // element, missing or non-primitive img_url, or blank value each fall back to the display
        // image.
        items
            ?.firstOrNull()
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("img_url")
            ?.takeIf { it.isJsonPrimitive }
            ?.asString
            ?.takeIf { it.isNotBlank() }
            ?: scheduleListDisplayImageUrl()
    } else {
        scheduleListDisplayImageUrl()
    }

    return ScheduleViewModel.UIScheduleItem(
        id = id?.toString() ?: "",
        imageUrl = morningImgUrl,
        weather = weather,
        date = dateKey,
        mood = mood ?: ""
    )
}
