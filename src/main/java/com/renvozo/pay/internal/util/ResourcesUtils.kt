/*
 * Helpers that read a string resource and resolve a theme attribute from a given context.
 */
package com.renvozo.pay.internal.util

import android.content.Context
import android.util.TypedValue

object ResourcesUtils {
    const val INVALID_CENTER_COLOR_VALUE = 256

    fun getString(context: Context, resId: Int): String {
        val resources = context.resources
        return resources?.getString(resId).toString()
    }


    fun getResId(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(resId, typedValue, true)
        // Returns the resolved value itself, such as a color integer, rather than a resource id.
        return typedValue.data
    }
}
