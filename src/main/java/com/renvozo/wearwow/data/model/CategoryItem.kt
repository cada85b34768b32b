/*
 * Pairs an id with a list of Category trees, read by Gson from the keys id and list.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("list")
    val list: List<Category>? = null
)
