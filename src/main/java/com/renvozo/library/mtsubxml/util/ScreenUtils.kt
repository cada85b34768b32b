package com.renvozo.library.mtsubxml.util

import android.content.Context

/**
 * Screen sizes in pixels.
 */
object ScreenUtils {

    /**
     * Screen height less the status bar.
     */
    fun getScreenContentHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) res.getDimensionPixelSize(id) else 0
        return res.displayMetrics.heightPixels - statusBar
    }
}
