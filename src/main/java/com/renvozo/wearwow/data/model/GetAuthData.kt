/*
 * Maps the free_num, auth_mode and total_num JSON keys to camel-case Int fields.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

data class GetAuthData(
    @SerializedName("free_num") val freeNum: Int = 0,
    @SerializedName("auth_mode") val authMode: Int = 0,
    @SerializedName("total_num") val totalNum: Int = 0
)
