package com.renvozo.pug.core

import android.util.Log

/**
 * Pug's logcat output. Pug's levels 0 to 4 (v, d, i, w, e) are logcat's VERBOSE to ERROR; lines
 * below the debug level are dropped (5 drops all), long ones are printed in pieces.
 */
object PugLogcat {
    private const val MAX_LINE = 4000

    @Volatile
    private var debugLevel = 0

    fun setDebugLevel(level: Int) {
        debugLevel = level
    }

    fun print(level: Int, tag: String, msg: String) {
        if (level < debugLevel) {
            return
        }
        val priority = (level + Log.VERBOSE).coerceIn(Log.VERBOSE, Log.ERROR)
        var start = 0
        do {
            val end = minOf(msg.length, start + MAX_LINE)
            Log.println(priority, tag, msg.substring(start, end))
            start = end
        } while (start < msg.length)
    }
}
