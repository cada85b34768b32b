/*
 * Lets content draw under the system bars, then pads chosen views by the bar sizes.
 */
package com.renvozo.wearwow.utils

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 沉浸式布局：内容画到系统栏下方，再按系统栏高度给指定 View 补 padding
 */
object WindowInsetsHelper {

    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** 底部补导航栏高度（在 View 原有 padding 之上） */
    fun applyNavigationBarPadding(view: View) {
        // The padding is captured once, so repeated inset dispatches replace the extra space
        // instead of stacking it.
        val initialBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initialBottom + bars.bottom)
            // Insets are returned unchanged, so they are not consumed here.
            insets
        }
        // Requests an inset pass now instead of waiting for the next dispatch.
        ViewCompat.requestApplyInsets(view)
    }

    /** 顶部补状态栏高度（在 View 原有 padding 之上） */
    fun applyStatusBarPadding(view: View) {
        val initialTop = view.paddingTop
        // A view keeps only one such listener, so using both helpers on the same view leaves only
        // the later one active.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(v.paddingLeft, initialTop + bars.top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
