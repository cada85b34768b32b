/*
 * Int constants for promotion periods. They run from 0 for day through month and season to 3 for
 * year, so they rise with period length.
 */
package com.renvozo.library.mtsubxml.config

import androidx.annotation.IntDef

@IntDef(
    PromotionPeriod.DAY,
    PromotionPeriod.MONTH,
    PromotionPeriod.SEASON,
    PromotionPeriod.YEAR
)
@Retention(AnnotationRetention.RUNTIME)
annotation class PromotionPeriod {

    companion object {
        const val DAY = 0 //天
        const val MONTH = 1 //月
        const val SEASON = 2 //季度
        const val YEAR = 3 //年
    }
}
