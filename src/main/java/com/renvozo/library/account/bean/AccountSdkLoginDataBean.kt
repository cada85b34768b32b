package com.renvozo.library.account.bean

import androidx.annotation.StringRes

/**
 * Extra data of a sign-in request: the string resource of the half-screen subtitle, 0 for none.
 */
class AccountSdkLoginDataBean(@StringRes val dialogSubTitle: Int = 0)
