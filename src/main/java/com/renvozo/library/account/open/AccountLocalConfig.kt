package com.renvozo.library.account.open

/**
 * Local settings of the app: the email sign-in type to use, or null for the server's choice.
 */
class AccountLocalConfig(val emailLoginType: Int? = null)
