package com.renvozo.library.account.bean

/**
 * The app's agreements: the user agent its policy pages open with and the policies shown when
 * the server sends none.
 */
class AccountSdkAgreementBean(
    val userAgent: String? = null,
    val defaultAgreementPolicyBeans: List<AccountPolicyBean>? = null
)
