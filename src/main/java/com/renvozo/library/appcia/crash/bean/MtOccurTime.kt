/*
 * Immutable pair of a crash type and when it last occurred; equality compares both fields.
 */
package com.renvozo.library.appcia.crash.bean

data class MtOccurTime(
        val crashType: String,
        val lastOccurTime: Long
)
