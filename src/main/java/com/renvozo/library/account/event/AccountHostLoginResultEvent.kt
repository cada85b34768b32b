/*
 * Carries a host login outcome; code defaults to SUCCESS, which is zero.
 */
package com.renvozo.library.account.event

data class AccountHostLoginResultEvent(
    val code: Int = SUCCESS,
    val message: String?
) {
    companion object {
        const val SUCCESS = 0
    }
}
