package com.renvozo.library.account.bean

/**
 * The calling code picked for the web page, such as 86.
 */
class AccountSdkContryBean : AccountSdkBaseBean() {
    var country: Int = 0
}
