/*
 * Carries the view id, login method, platform and login success bean for one in-app login
 * authorization.
 */
package com.renvozo.library.account.event.inner

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

data class AccountAppLoginAuthData(
    val viewId: Int,
    val loginMethod: String,
    val platform: String,
    /**
     * 登录成功的信息
     */
    val loginSuccessBean: AccountSdkLoginSuccessBean
)
