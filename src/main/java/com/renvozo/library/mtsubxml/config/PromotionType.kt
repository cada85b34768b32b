/*
 * Integer codes for promotion kinds, grouped under a runtime-retained annotation so Int parameters
 * and return values can be tagged with it. The annotation has no members of its own and only names
 * the values.
 */
package com.renvozo.library.mtsubxml.config

/**
 * 促销类型
 *
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class PromotionType {
    /**
     * The codes run from 0 to 7 and then jump to 10, 11 and 12, so 8 and 9 name no promotion here.
     * Code that switches over these values needs a default branch.
     */
    companion object {
        /**
         * 无
         */
        const val NONE = 0

        /**
         * 新用户折扣
         */
        const val NEW_USER_DISCOUNT = 1

        /**
         * 新用户免费试用
         */
        const val NEW_USER_FREE_TRIAL = 2

        /**
         * 老用户折扣(上月过期折扣)
         */
        const val OLD_USER_DISCOUNT = 3

        /**
         * 老用户免费试用
         */
        const val OLD_USER_FREE_TRIAL = 4

        /**
         * 买预付费赠送折扣
         */
        const val PREPAID_DISCOUNT = 5

        /**
         * 买预付费赠送赠品
         */
        const val GIFT_WITH_PURCHASE = 6

        /**
         * 营销活动plus
         */
        const val MARKETING_ACTIVITY_PLUS = 7

        /**
         * 月升级plus
         */
        const val MONTHLY_PLUS = 10

        /**
         * 入门极低价试用
         */
        const val INTRODUCTION_LOW_PRICE_TRIAL = 11

        /**
         * 限时极低价试用
         */
        const val SALES_LOW_PRICE_TRIAL = 12
    }
}
