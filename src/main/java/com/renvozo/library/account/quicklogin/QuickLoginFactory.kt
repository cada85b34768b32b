/*
 * Keeps one QuickLogin per mobile operator in a concurrent map. On logout it clears every cached
 * number and requests a new prefetch with reason GET_PHONE_FROM_LOGOUT. Lookups and both logout
 * steps lock on the class object.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.application.BaseApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * 一键登录
 */
object QuickLoginFactory {
    private val map: MutableMap<MobileOperator, QuickLogin> = ConcurrentHashMap()

    private fun clearPreGetPhone() {
        synchronized(QuickLoginFactory::class.java) {
            for ((_, value) in map) {
                value.clearSecurityPhone()
            }
        }
    }

    @JvmStatic
    fun logOut() {
        clearPreGetPhone()
        synchronized(QuickLoginFactory::class.java) {
            // 清除本地存储的号码之后也需要重新获取号码, 重新设置条件为登出情况下再次预取号
            AccountSdkLoginQuickUtil.preGetPhone(
                BaseApplication.getApplication() as Context,
                QuickLogin.GET_PHONE_FROM_LOGOUT
            )
        }
    }

    @JvmStatic
    operator fun get(operator: MobileOperator): QuickLogin {
        synchronized(QuickLoginFactory::class.java) {
            // A missing key creates the CMCC, CUCC and CTCC entries together, replacing any that
            // already exist. Only these three keys are ever filled, so for any other operator the
            // !! below throws.
            if (map[operator] == null) {
                map[MobileOperator.CMCC] = MiaoYanQuickLogin(MobileOperator.CMCC)
                map[MobileOperator.CUCC] = MiaoYanQuickLogin(MobileOperator.CUCC)
                map[MobileOperator.CTCC] = MiaoYanQuickLogin(MobileOperator.CTCC)
            }
            return map[operator]!!
        }
    }
}
