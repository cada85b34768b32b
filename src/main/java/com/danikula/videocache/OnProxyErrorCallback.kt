package com.danikula.videocache

/**
 * Lets a proxy hand any thrown error to a listener.
 */
interface OnProxyErrorCallback {
    fun onProxyError(error: Throwable)
}
