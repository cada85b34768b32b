/*
 * Smooth scroller tuned so each inch of travel takes 25 ms, regardless of screen density.
 */
package com.renvozo.wearwow.ui.closet

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * scrollToSection 使用的平滑滚动器，滚动时将目标项对齐到顶部。
 */
internal class SectionSmoothScroller(
    context: Context
) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START
    /**
     * At 400 dpi: 25/400 = 0.0625 ms per pixel.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        25f / displayMetrics.densityDpi
}
