/*
 * Carries one log entry as level, tag, message and tid values.
 */
package com.renvozo.pug.bean

data class LogcatBean(
    val level: Int,
    val tag: String,
    val msg: String,
    val tid: Int
)
