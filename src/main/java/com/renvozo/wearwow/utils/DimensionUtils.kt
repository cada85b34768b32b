/*
 * Converts dp to pixels using the system display density, rounding half up: 10dp at density 2.75
 * is 28px.
 */
package com.renvozo.wearwow.utils

import android.content.res.Resources

/** dp 转 px（四舍五入） */
@JvmName("dpToPx")
fun getDp(dp: Int): Int = dp.getDp()

fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Int.dp: Int
    @JvmName("dpOf") get() = getDp()
