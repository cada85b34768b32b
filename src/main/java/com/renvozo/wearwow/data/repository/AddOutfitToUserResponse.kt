/*
 * Keeps the response info as an untyped key-value map, or null.
 */
package com.renvozo.wearwow.data.repository

data class AddOutfitToUserResponse(
    val info: Map<String, Any>? = null
)
