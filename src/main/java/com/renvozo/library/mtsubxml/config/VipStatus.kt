/*
 * Membership status codes; VipSubDataStore treats a user as a member only when the status equals
 * VIP (0).
 */
package com.renvozo.library.mtsubxml.config

/**
 * 会员状态
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class VipStatus {
    companion object {
        /**
         * vip
         */
        const val VIP = 0

        /**
         * 已过期
         */
        const val EXPIRED = 1

        /**
         * 未购买
         */
        const val UNVIP = 2
    }
}
