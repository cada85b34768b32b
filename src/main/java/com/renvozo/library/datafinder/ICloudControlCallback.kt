/*
 * Receives the outcome of a cloud control request made through MTDataFinder.
 */
package com.renvozo.library.datafinder

interface ICloudControlCallback {
    /**
     * 获取云控制请求后的结果回调
     */
    fun onCallback(
        state: Int,
        body: ByteArray,
        httpCode: Int,
        errorCode: Int,
        isConnected: Boolean
    )
}
