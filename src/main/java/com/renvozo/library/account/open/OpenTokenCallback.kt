package com.renvozo.library.account.open

/**
 * Gets the open access token, or null when no valid session exists.
 */
fun interface OpenTokenCallback {
    fun onResult(openAccessToken: String?)
}
