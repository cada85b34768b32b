package com.renvozo.library.account.open

/**
 * Asks the app whether the user agreed to the privacy terms, and tells it when they agree.
 */
interface OnPrivacyStateListener {
    fun isAgreed(): Boolean

    fun agree()
}
