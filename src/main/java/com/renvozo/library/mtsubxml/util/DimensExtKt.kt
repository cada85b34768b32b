/*
 * Converts dp and sp values to pixels using Resources.getSystem() display metrics, so any density
 * set on the app's own resources is not applied. The Int variants truncate toward zero; for
 * example, 10.dp at density 2.75 gives 27.5, which becomes 27.
 */
package com.renvozo.library.mtsubxml.util

import android.content.res.Resources
import android.util.TypedValue

val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

@Deprecated("注意:美图秀秀文字大小统一要求使用dp", replaceWith = ReplaceWith("dp"))
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    )

@Deprecated("注意:美图秀秀文字大小统一要求使用dp", replaceWith = ReplaceWith("dp"))
val Int.sp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
