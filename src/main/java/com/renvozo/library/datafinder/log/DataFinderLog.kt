/*
 * Gates messages to BaseLog by a mutable level: each method emits only when level is at or below
 * its threshold (d 3, i 4, w 5, e 6). The format variants build the string only after that check
 * passes.
 */
package com.renvozo.library.datafinder.log

import com.renvozo.library.analytics.base.logging.BaseLog

internal object DataFinderLog {

    private const val TAG = "[DataFinder]-"

    /**
     * The default of 7 is above every threshold, so nothing logs until it is lowered; at 5, only w
     * and e pass.
     */
    var level = 7

    fun d(tag: String?, msg: String?) {
        if (3 >= level) {
            BaseLog.debug(TAG, tag, msg)
        }
    }

    fun d(tag: String?, format: String?, vararg objects: Any?) {
        if (3 >= level) {
            // A null format throws NullPointerException here, but only when this level is enabled.
            val msg = String.format(format!!, *objects)
            BaseLog.debug(TAG, tag, msg)
        }
    }

    fun i(tag: String?, msg: String?) {
        if (4 >= level) {
            BaseLog.info(TAG, tag, msg)
        }
    }

    fun i(tag: String?, format: String?, vararg objects: Any?) {
        if (4 >= level) {
            val msg = String.format(format!!, *objects)
            BaseLog.info(TAG, tag, msg)
        }
    }

    fun w(tag: String?, msg: String?) {
        if (5 >= level) {
            BaseLog.warn(TAG, tag, msg)
        }
    }

    fun w(tag: String?, format: String?, vararg objects: Any?) {
        if (5 >= level) {
            val msg = String.format(format!!, *objects)
            BaseLog.warn(TAG, tag, msg)
        }
    }

    fun e(tag: String?, msg: String?) {
        if (6 >= level) {
            BaseLog.error(TAG, tag, msg)
        }
    }

    fun e(tag: String?, format: String?, vararg objects: Any?) {
        if (6 >= level) {
            val msg = String.format(format!!, *objects)
            BaseLog.error(TAG, tag, msg)
        }
    }
}
