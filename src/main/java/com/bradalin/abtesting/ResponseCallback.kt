/*
 * Carries an HTTP code and raw body, plus an optional IV and gid flag, to result or error
 * callbacks. Java reads the gid flag as hasGid().
 */
package com.bradalin.abtesting

interface ResponseCallback {
    class HttpResult(
        val code: Int,
        val body: ByteArray,
        val aesIv: ByteArray = ByteArray(0),
        @get:JvmName("hasGid") val hasGid: Boolean = false
    )

    fun onResult(httpResult: HttpResult)
    fun onError(t: Throwable)
}
