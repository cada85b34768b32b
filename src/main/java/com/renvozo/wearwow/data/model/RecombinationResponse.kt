/*
 * Gson wrapper whose list field holds wardrobe items and stays null when absent.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class RecombinationResponse(
    @SerializedName("list") val list: List<PersonalWardrobeItem>? = null
)
