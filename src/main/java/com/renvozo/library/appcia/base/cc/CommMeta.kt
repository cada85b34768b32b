package com.renvozo.library.appcia.base.cc

import com.google.gson.annotations.SerializedName

/**
 * comm meta
 */
internal data class CommMeta(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
)
