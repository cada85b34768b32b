/*
 * Gson model of one scene tag that reads rid from either the rid or the id key, with custom
 * defaulting to true when absent.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class SceneTagItem(
    @SerializedName(value = "rid", alternate = ["id"]) val rid: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("count") val count: Int = 0,
    @SerializedName("level") val level: Int = 0,
    @SerializedName("prid") val prid: Long = 0,
    @SerializedName("tid") val tid: Int = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("custom") val custom: Boolean = true
) {
    /**
     * Returns rid 1 to 6 as the same number, and 0 for rid 7 or any other value; for example, rid
     * 3 gives 3 and rid 9 gives 0.
     */
    fun getSceneTypeForStyle(): Int = when (rid) {
        1L -> 1; 2L -> 2; 3L -> 3; 4L -> 4; 5L -> 5; 6L -> 6; 7L -> 0
        else -> 0
    }
}
