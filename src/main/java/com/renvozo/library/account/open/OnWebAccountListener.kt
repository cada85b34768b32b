package com.renvozo.library.account.open

/**
 * Set by the app to hear that a web page of another app of the family signed the user in here:
 * first the sign-in, then whether it was a new registration or a plain sign-in.
 */
interface OnWebAccountListener {
    fun onWebAccountLogin()

    fun onWebAccountRegisterSuccess()

    fun onWebAccountLoginSuccess()
}
