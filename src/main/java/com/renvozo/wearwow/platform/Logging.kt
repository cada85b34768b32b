/*
 * Thin wrappers that write debug and error messages to Android's Log under the given tag.
 */
package com.renvozo.wearwow.platform

import android.util.Log

/** 调试日志 */
fun logDebug(tag: String, msg: String) {
    Log.d(tag, msg)
}

/** 错误日志，可附带异常 */
fun logError(tag: String, msg: String, throwable: Throwable? = null) {
    Log.e(tag, msg, throwable)
}
