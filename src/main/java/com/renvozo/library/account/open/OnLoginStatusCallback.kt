package com.renvozo.library.account.open

/**
 * Told whether the user is still signed in on the server.
 */
interface OnLoginStatusCallback {
    fun onComplete(isLogin: Boolean)
}
