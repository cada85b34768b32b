/*
 * Carries the try-on image URL plus an outfit or clothes id, either of which may be null.
 */
package com.renvozo.wearwow.data.repository

data class TryOnRecordUpdateEvent(
    val outfitId: String?,
    val clothesId: String?,
    val tryOnImageUrl: String
)
