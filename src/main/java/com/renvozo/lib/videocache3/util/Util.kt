/*
 * Rescales a timestamp by integer division or multiplication when one factor divides the other
 * exactly, and by double arithmetic otherwise.
 */
package com.renvozo.lib.videocache3.util

object Util {
    /** timestamp * multiplier / divisor without overflowing where the plain product would. */
    @JvmStatic
    fun scaleLargeTimestamp(timestamp: Long, multiplier: Long, divisor: Long): Long {
        // With timestamp 90000, multiplier 1000 and divisor 90000, this branch returns 90000 / 90
        // = 1000.
        return if (divisor >= multiplier && divisor % multiplier == 0L) {
            timestamp / (divisor / multiplier)
        } else if (divisor < multiplier && multiplier % divisor == 0L) {
            timestamp * (multiplier / divisor)
        } else {
            (timestamp.toDouble() * multiplier / divisor).toLong()
        }
    }
}
