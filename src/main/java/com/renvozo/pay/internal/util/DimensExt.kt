/*
 * Extension properties that convert density-independent pixel values to physical pixels using the
 * system display metrics.
 */
package com.renvozo.pay.internal.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * dsl单位转换
 * @receiver Float
 * @return Float
 */
val Float.dp: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this, Resources.getSystem().displayMetrics
        )
    }

val Int.dp: Int
    get() {
        val result = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(), Resources.getSystem().displayMetrics
        )
        // The Int form truncates toward zero, so 3.dp at density 2.625 gives 7.875, which becomes
        // 7.
        return result.toInt()
    }
