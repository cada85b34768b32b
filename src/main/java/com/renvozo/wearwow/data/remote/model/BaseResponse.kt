/*
 * Serializable response with no payload, treated as successful only when code is 200.
 */
package com.renvozo.wearwow.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse(
    val code: Int,
    val message: String? = null
) {
    val isSuccess: Boolean get() = code == 200
}
