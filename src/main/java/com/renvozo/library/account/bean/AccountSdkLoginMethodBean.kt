package com.renvozo.library.account.bean

/**
 * What the query-result page shows: the sign-in methods of an account, or a message.
 */
class AccountSdkLoginMethodBean : AccountSdkBaseBean() {

    var response: ResponseBean? = null

    data class ResponseBean(
        val msg: String? = null,
        val list: List<LoginMethodBean>? = null
    ) : AccountSdkBaseBean()

    companion object {
        /** A result that only shows the message. */
        @JvmStatic
        fun create(msg: String?): AccountSdkLoginMethodBean = AccountSdkLoginMethodBean().apply {
            response = ResponseBean(msg)
        }
    }
}
