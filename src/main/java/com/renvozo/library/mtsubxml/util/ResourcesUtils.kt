/*
 * Reads strings through the stored application context and resolves theme attributes through a
 * caller-supplied context.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.util.TypedValue
import com.renvozo.library.mtsub.core.config.RuntimeInfo

object ResourcesUtils {

    const val INVALID_CENTER_COLOR_VALUE = 256

    fun getString(resId: Int): String {
        // With no application context, calling toString on the null result returns the text "null"
        // rather than throwing.
        return RuntimeInfo.applicationContext?.resources?.getString(resId).toString()
    }

    fun getResId(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        // resolveRefs = true follows references, so data holds the final value, such as a color.
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.data
    }

}
