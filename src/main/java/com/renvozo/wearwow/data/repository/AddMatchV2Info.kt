/*
 * Resolves an outfit id, preferring a non-blank clothes_id over the numeric id.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.annotations.SerializedName

data class AddMatchV2Info(
    @SerializedName("clothes_id")
    val clothesId: String? = null,
    val id: Long? = null
) {
    fun outfitIdOrNull(): String? {
        // Yields null when clothes_id is blank or null and id is null.
        return clothesId?.takeIf { it.isNotBlank() } ?: id?.toString()
    }
}
