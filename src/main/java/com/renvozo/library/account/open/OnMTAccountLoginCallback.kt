/*
 * Callback contract for account results: the login and registration success hooks default to
 * no-ops, while onFail has no default and must be implemented.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

interface OnMTAccountLoginCallback {
    /***
     * 登录成功回调
     * @param [event] 包含账号登录成功的信息
     */
    fun onLoginSuccess(event: AccountSdkLoginSuccessEvent) {}

    /***
     * 注册成功回调
     */
    fun onRegisterSuccess(event: AccountSdkRegisterEvent) {}

    /***
     * 调用失败回调
     * @param [exception] 异常
     */
    fun onFail(exception: Exception)
}
