/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.renvozo.library.appcia.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MtFormatUtil {
    private val mNormalSimpleForamt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * SimpleDateFormat is not thread-safe, so each call locks the shared instance.
     */
    fun formatTime(timeStamp: Long): String = synchronized(mNormalSimpleForamt) { mNormalSimpleForamt.format(Date(timeStamp)) }
}
