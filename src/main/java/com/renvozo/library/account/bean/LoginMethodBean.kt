package com.renvozo.library.account.bean

/**
 * One way an account can sign in: the method name, the account it uses and its platform.
 */
data class LoginMethodBean(
    val method: String? = null,
    val content: String? = null,
    val platform: AccountSdkPlatform? = null
) : AccountSdkBaseBean()
