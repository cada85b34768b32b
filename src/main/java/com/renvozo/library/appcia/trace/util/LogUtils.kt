/*
 * Sends debug messages to AppCIALog.d1 under the fixed tag "trace".
 */
package com.renvozo.library.appcia.trace.util

import com.renvozo.library.appcia.base.log.AppCIALog

/**
 * Trace 模块日志
 */
object LogUtils {

    private const val TAG = "trace"

    @JvmStatic
    fun d(msg: String) {
        AppCIALog.d1(TAG, msg)
    }
}
