package com.renvozo.chaos.reporter.params

/**
 * 某一阶段（range）的耗时
 */
data class TimeTrace(
    val range: String,
    val duration: Long
)
