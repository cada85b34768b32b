package com.renvozo.library.dns.utils

import android.util.Log

/**
 * Log of the DNS library; callers check [enable] before they log.
 */
object DnsLogger {
    private const val TAG = "FastDns"

    @JvmStatic
    var enable = false

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }
}
