/*
 * Groups a whole number in threes using the default locale's grouping symbol, e.g. 1234567 becomes
 * 1,234,567.
 */
package com.renvozo.library.mtsubxml.util

import java.text.DecimalFormat

object PriceUtil {
    /**
     * 每三位数字加 ","
     *
     * @param num
     * @return string
     */
    fun addComma(num: Long): String {
        val df = DecimalFormat()
        df.applyPattern("#,###")
        return df.format(num)
    }
}
