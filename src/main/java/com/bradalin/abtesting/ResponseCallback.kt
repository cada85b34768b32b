package com.bradalin.abtesting

interface ResponseCallback {
    class HttpResult(
        val code: Int,
        val bodyBytes: ByteArray,
        val aesIV: ByteArray = ByteArray(0),
        val hasGid: Boolean = false
    )

    fun onResult(httpResult: HttpResult)
    fun onError(t: Throwable)
}
