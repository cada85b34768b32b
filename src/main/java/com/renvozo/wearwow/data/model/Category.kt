/*
 * Gson-parsed category node that nests through children to form a tree. The JSON key rgb fills
 * colorValue, and other keys match field names.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("level")
    val level: Int? = null,

    @SerializedName("children")
    val children: List<Category>? = null,

    @SerializedName("rgb")
    val colorValue: String? = null
)
