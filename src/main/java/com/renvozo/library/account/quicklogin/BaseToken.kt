package com.renvozo.library.account.quicklogin

/**
 * The carrier's answer to a one-tap sign-in, sent to the account server as request parameters.
 */
abstract class BaseToken(val accessCode: String) {
    abstract fun toMap(): Map<String, String>
}
