package com.renvozo.library.account.bean

/**
 * Answer of /common/is_phone_registered.json: whether the phone already has an account, that
 * account's user and the signed-in user.
 */
class AccountSdkIsRegisteredBean : AccountSdkBaseBean() {

    data class ResponseInfo(
        val is_registered: Int = 0,
        val user: UserData = UserData(),
        val current_user: UserData? = null
    ) : AccountSdkBaseBean()

    data class UserData(
        var id: Long = 0,
        var screen_name: String? = null,
        var avatar: String? = null,
        var phone: String? = null
    ) : AccountSdkBaseBean()
}
