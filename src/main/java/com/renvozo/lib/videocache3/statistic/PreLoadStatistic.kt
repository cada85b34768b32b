/*
 * Holds a preload result code with optional media duration and exception.
 */
package com.renvozo.lib.videocache3.statistic

class PreLoadStatistic(
    val result: Int,
    val mediaTime: Int? = null,
    val exception: Exception? = null
)
