/*
 * Converts an amount in cents to yuan with zero to two decimals and returns what
 * SystemUtils.getLocalMoney makes of it. The division rounds any dropped fraction away from zero,
 * so 199 cents at scale 1 gives 2.0 and never 1.9.
 */
package com.renvozo.library.mtsub.core.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * MTSub适配内部使用
 */
object MTSubAdapterUtils {
    /**
     * 获得以元为单位的本地化金额
     * @param paymentAmountCent 支付金额以分为单位
     * @param scale 转换的金额小数保留的位数(0~2)
     * @param removeDecimalZero 去除小数点尾部0(安全点不要带上，根据SDK场景已知是以“元”为单位时候方便格式化使用)
     *
     */
    fun getPaymentAmountYuan(scale: Int, paymentAmountCent: Long, removeDecimalZero: Boolean = true): String {
        var checkedScale = scale
        if (scale < 0 || scale > 2) {
            checkedScale = 2
        }

        //去掉小数点尾部0
        if (removeDecimalZero && checkedScale > 0) {
            val cent = paymentAmountCent.toString()
            // Zero is a single digit, so without this it would keep one decimal and give 0.0
            // instead of 0.
            if (paymentAmountCent == 0L) checkedScale = 0
            val endIndex = cent.lastIndex
            if (endIndex > -1) {
                // Each trailing zero digit of the cent value drops one decimal: at scale 2, 1990
                // cents becomes 19.9 and 1500 becomes 15.
                var i = endIndex
                while (i > -1) {
                    if (checkedScale <= 0) {
                        break
                    }
                    if (cent.getOrNull(i) == '0') {
                        checkedScale--
                        i--
                    } else {
                        break
                    }
                }
            }
        }

        //分进位到元
        val realPaymentAmountYuan = BigDecimal(paymentAmountCent)
            .divide(BigDecimal(100.0), checkedScale, RoundingMode.UP)

        val amountYuan = SystemUtils.getLocalMoney(realPaymentAmountYuan)
        return amountYuan
    }
}
