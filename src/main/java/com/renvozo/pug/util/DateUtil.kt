package com.renvozo.pug.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times as Pug writes them in log lines and file names.
 */
object DateUtil {
    /** Time of day with milliseconds, for log lines. */
    val hour: String
        get() = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())

    /** Date and time, for file names. */
    val time: String
        get() = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    fun getDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
}
