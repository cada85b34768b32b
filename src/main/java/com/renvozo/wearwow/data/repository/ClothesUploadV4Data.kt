/*
 * Wraps the JSON list of upload items, empty when the key is absent.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.annotations.SerializedName

data class ClothesUploadV4Data(
    @SerializedName("list")
    val list: List<ClothesUploadV4Item> = emptyList()
)
