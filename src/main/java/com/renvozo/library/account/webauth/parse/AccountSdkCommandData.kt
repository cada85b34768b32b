package com.renvozo.library.account.webauth.parse

/**
 * The commands other apps of the family broadcast, by their scheme, with their processors.
 */
enum class AccountSdkCommandData(val scheme: String) {
    /** A web page of another app signed in: its sign-in answer is shared. */
    WEB_OPEN_LOGIN("loginConnected");

    val schemeProcessor: AccountSdkBroadcastDataParse?
        get() = when (this) {
            WEB_OPEN_LOGIN -> AccountSdkBroadcastLoginConnect()
        }

    companion object {
        /** The command of the scheme; null for an unknown one. */
        @JvmStatic
        fun setScheme(scheme: String?): AccountSdkCommandData? = values().firstOrNull { it.scheme == scheme }
    }
}
