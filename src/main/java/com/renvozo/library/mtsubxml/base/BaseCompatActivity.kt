/*
 * Activity base that pads the content root by the status bar height at the top and the navigation
 * bar height at the bottom, keeping its existing left and right padding; a subclass turns this off
 * by returning false from enableWindowInsets.
 */
package com.renvozo.library.mtsubxml.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

open class BaseCompatActivity:AppCompatActivity() {
    /**
     * 是否启用 offset 位移适配，默认适配
     */
    protected open fun enableWindowInsets(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enableWindowInsets()) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, windowInsets ->
                val insetTop =
                    windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val insetBottom =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                view.setPadding(view.paddingLeft, insetTop, view.paddingRight, insetBottom)
                windowInsets
            }
        }
    }

    companion object {
        /**
         * -1 means no theme, and BaseVipSubDialogFragment.isValid rejects the same value.
         */
        const val THEME_INVALID_ID = -1
        const val THEME_ID = "themeId"
    }



}
