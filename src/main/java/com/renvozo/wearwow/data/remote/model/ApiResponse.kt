/*
 * Serializable wrapper for remote responses; a response succeeds only when code is 100000, which
 * is also the default when the field is absent.
 */
package com.renvozo.wearwow.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: Int = 100000,
    val message: String? = null,
    val msg: String? = null,
    val data: T? = null
) {
    val isSuccess: Boolean get() = code == 100000

    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess
    /**
     * Uses message first and falls back to msg when message is null.
     */
    val messageText: String? get() = message ?: msg
}
