package com.renvozo.library.account.bean

/**
 * Result of a device check: the server's code and message, and whether the device is trusted.
 */
data class AccountCommonResult(
    val code: Int,
    val msg: String?,
    val result: Boolean
)
