package com.renvozo.library.mtsubxml.config

/**
 * vip sub result
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class VipSubResult {
    /**
     * Each value is a distinct single bit: PAY_NONE 1, PAGER_CREATED 2, up to PAY_SUCCESS 32. This
     * means values never overlap when combined with or.
     */
    companion object {
        /**
         * PAY_NONE 支付的默认状态
         */
        const val PAY_NONE = 1

        /**
         * PAY_SUCCESS 支付成功
         */
        const val PAY_SUCCESS = 1 shl 5

        /**
         * PAY_FAILED 支付失败
         */
        const val PAY_FAILED = 1 shl 4

        /**
         * PAY_CANCEL 取消支付
         */
        const val PAY_CANCEL = 1 shl 3

        /**
         * PAGER_DESTROYED 页面销毁
         */
        const val PAGER_DESTROYED = 1 shl 2

        /**
         * PAGER_CREATED 页面创建
         */
        const val PAGER_CREATED = 1 shl 1
    }
}
