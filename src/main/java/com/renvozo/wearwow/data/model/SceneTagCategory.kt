/*
 * Gson model for a named category, with an rid and an optional list of child scene tags.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class SceneTagCategory(
    @SerializedName("rid") val rid: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("children") val children: List<SceneTagItem>? = null
)
