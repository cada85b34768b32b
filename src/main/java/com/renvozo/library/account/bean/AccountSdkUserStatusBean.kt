package com.renvozo.library.account.bean

/**
 * Answer of /account/get_user_status: whether the account exists, is logged off or under log-off
 * audit (0 no, 1 yes).
 */
class AccountSdkUserStatusBean : AccountSdkBaseBean() {
    data class ResponseBean(
        val exist: Int = 0,
        val log_off: Int = 0,
        val log_off_audit: Int = 0
    ) : AccountSdkBaseBean()
}
