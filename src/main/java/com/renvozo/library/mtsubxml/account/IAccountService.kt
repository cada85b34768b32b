/*
 * Contract for the account backend that AccountsBaseUtil delegates to; login and switchAccount
 * report their results through onContinue or onFailed of OnLoginCallback.
 */
package com.renvozo.library.mtsubxml.account

import android.content.Context

interface IAccountService {
    /**
     * 获取用户 id
     */
    fun getUserId(): String

    /**
     * 获取用户 token
     */
    fun getAccessToken(): String

    /**
     * 获取用户名
     */
    fun getUserName(): String

    /**
     * 获取用户头像
     */
    fun getAvatar(): String

    /**
     * 判断用户是否登录
     */
    fun isLogin(): Boolean

    /**
     * 开启账号登录
     */
    fun login(context: Context, callback: AccountsBaseUtil.OnLoginCallback?, theme: Int)

    /**
     * 启动切换账号 Activity
     */
    fun switchAccount(context: Context, callback: AccountsBaseUtil.OnLoginCallback?)
}
