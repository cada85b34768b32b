/*
 * Routes every log call to up to two independent sinks: LogCollector when its isEnable flag is on,
 * and a shared Doggy instance when internalLogEnable is set. internalLogEnable starts from whether
 * Dog's log level differs from ERROR. The d, i, w and e families differ only in which Doggy level
 * they call. Tagged overloads pass the raw tag to the collector but prefix it with the fixed tag
 * for Doggy.
 */
package com.renvozo.lib.videocache3.main

import android.util.Log
import com.renvozo.lib.videocache3.monitor.LogCollector
import com.renvozo.library.optimus.log.Dog
import com.renvozo.library.optimus.log.Doggy

import kotlin.jvm.JvmStatic

/**
 * 日志
 */
object VideoCacheLog {

    private const val LOG_TAG = "VideoCacheLog"

    private fun enable(): Boolean {
        return Dog.getLogLevel() != Log.ERROR
    }

    /**
     * Read once when the object is initialized; later changes to Dog's level do not update it
     * unless the logEnable setter is used.
     */
    private var internalLogEnable = enable()

    private val sDoggy = Doggy()

    /**
     * The getter returns true whenever either sink is active, so setting it to false still reads
     * true while LogCollector is enabled; the setter touches only the internal flag.
     */
    var logEnable: Boolean
        get() {
            return internalLogEnable || LogCollector.isEnable
        }
        set(value) {
            internalLogEnable = value
        }

    init {
        // Runs after sDoggy is created, since object initializers execute in declaration order.
        sDoggy.setTag(LOG_TAG)
    }

    @JvmStatic
    val doggy: Doggy get() = sDoggy

    @JvmStatic
    fun d(tag: String, msg: String) {
        // The two checks are separate, so a message can go to both sinks, one, or neither.
        if (LogCollector.isEnable) {
            LogCollector.log(tag, msg)
        }
        if (internalLogEnable) {
            // Doggy receives a combined tag such as "VideoCacheLog#Player" for tag "Player", while
            // the collector gets just "Player".
            sDoggy.d("$LOG_TAG#$tag", msg)
        }
    }

    @JvmStatic
    fun d(msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg)
        }
        if (internalLogEnable) {
            sDoggy.d(LOG_TAG, msg)
        }
    }

    @JvmStatic
    fun d(msg: String, throwable: Throwable) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg, throwable)
        }
        if (internalLogEnable) {
            // For Doggy the stack trace is flattened into the message text, whereas the collector
            // receives the Throwable object itself.
            sDoggy.d(LOG_TAG, msg + "\n" + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(tag, msg)
        }
        if (internalLogEnable) {
            sDoggy.i("$LOG_TAG#$tag", msg)
        }
    }

    @JvmStatic
    fun i(msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg)
        }
        if (internalLogEnable) {
            sDoggy.i(LOG_TAG, msg)
        }
    }

    @JvmStatic
    fun i(msg: String, throwable: Throwable) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg, throwable)
        }
        if (internalLogEnable) {
            sDoggy.i(LOG_TAG, msg + "\n" + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(tag, msg)
        }
        if (internalLogEnable) {
            sDoggy.w("$LOG_TAG#$tag", msg)
        }
    }

    @JvmStatic
    fun w(msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg)
        }
        if (internalLogEnable) {
            sDoggy.w(LOG_TAG, msg)
        }
    }

    @JvmStatic
    fun w(msg: String, throwable: Throwable) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg, throwable)
        }
        if (internalLogEnable) {
            sDoggy.w(LOG_TAG, msg + "\n" + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(tag, msg)
        }
        if (internalLogEnable) {
            sDoggy.e("$LOG_TAG#$tag", msg)
        }
    }

    @JvmStatic
    fun e(msg: String, throwable: Throwable) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg, throwable)
        }
        if (internalLogEnable) {
            sDoggy.e(LOG_TAG, msg + "\n" + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable) {
        if (LogCollector.isEnable) {
            LogCollector.log(tag, msg, throwable)
        }
        if (internalLogEnable) {
            sDoggy.e("$LOG_TAG#$tag", msg + "\n" + Log.getStackTraceString(throwable))
        }
    }
    @JvmStatic
    fun e(msg: String) {
        if (LogCollector.isEnable) {
            LogCollector.log(LOG_TAG, msg)
        }
        if (internalLogEnable) {
            sDoggy.e(LOG_TAG, msg)
        }
    }

    @JvmStatic
    fun e(e: Throwable) {
        if (LogCollector.isEnable) {
            // The collector gets an empty message plus the throwable; Doggy receives the throwable
            // directly instead of a formatted string.
            LogCollector.log(LOG_TAG, "", e)
        }
        if (internalLogEnable) {
            sDoggy.e(LOG_TAG, e)
        }
    }


}
