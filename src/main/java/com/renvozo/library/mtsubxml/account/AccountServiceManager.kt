/*
 * Holds the one account service all account calls use; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.renvozo.library.mtsubxml.account

/**
 * 账号服务管理类
 */
internal object AccountServiceManager {

    /**
     * 账号实现服务
     */
    lateinit var service: IAccountService

    /**
     * 判断 [service] 是否已经初始化
     */
    fun isInitialized(): Boolean {
        return ::service.isInitialized
    }
}
