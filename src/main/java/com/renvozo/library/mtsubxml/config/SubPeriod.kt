/*
 * Integer codes for subscription billing periods, tagged through a runtime-retained annotation.
 */
package com.renvozo.library.mtsubxml.config

/**
 * 订阅支付周期
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SubPeriod {
    /**
     * Values go from 0 to 3 and then 5 for week; 4 has no name here.
     */
    companion object {
        /**
         * 日订阅
         */
        const val DAY = 0

        /**
         * 月订阅
         */
        const val MONTH = 1

        /**
         * 季度订阅
         */
        const val SEASON = 2

        /**
         * 年订阅
         */
        const val YEAR = 3

        /**
         * 周订阅
         */
        const val WEEK = 5
    }
}
