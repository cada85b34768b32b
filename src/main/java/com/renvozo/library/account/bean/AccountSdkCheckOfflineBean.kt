package com.renvozo.library.account.bean

/**
 * Answer of /account/check_offline.json: offline 1 when the user was signed out by a sign-in
 * elsewhere, with the text to show.
 */
class AccountSdkCheckOfflineBean : AccountSdkBaseBean() {
    var meta: AccountApiResult.MetaBean? = null
    var response: ResponseBean? = null

    data class ResponseBean(
        val offline: Int = 0,
        val text: String? = null
    ) : AccountSdkBaseBean()
}
