/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the
 * RecyclerView, shifted by an adjustable pixel offset. smoothScrollToPosition builds a fresh
 * CenterSmoothScroller for each call and passes it the current speed and offset. The setters
 * therefore affect only scrolls started after they are called, not one already running.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class CenterLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = HORIZONTAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Milliseconds per inch given to each new scroller; any negative value falls back to
     * LinearSmoothScroller's own speed.
     */
    private var msPerInch = 1f

    /**
     * Pixels subtracted from the centring distance, so the item stops that far off the exact
     * centre.
     */
    private var additionalOffset: Int = 0

    override fun smoothScrollToPosition(
        recycler: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Any exception from building or starting the scroller is caught, and the call then does
        // nothing.
        try {
            //复写居中处理
            val centerScroller =
                CenterSmoothScroller(recycler.context, msPerInch, additionalOffset)
            centerScroller.targetPosition = position
            startSmoothScroll(centerScroller)
        } catch (ignore: Exception) {
        }
    }

    fun setSpeedSlow(ms: Float) {
        msPerInch = ms
    }

    fun setAdditionalOffset(offset: Int) {
        additionalOffset = offset
    }

    /**
     * 根据item 的起始，终止位置，以及父布局的起始终止位置来获取 偏移量
     */
    class CenterSmoothScroller(
        context: Context,
        private val msPerInch: Float,
        private val additionalOffset: Int
    ) : LinearSmoothScroller(context) {

        /**
         * Ignores snapPreference and aligns centres instead. Example: a view at 100..300 has
         * centre 200, and a box at 0..1000 has centre 500, so the result is 300, or 280 with
         * additionalOffset 20.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // box 是item 的容器，就是内部所有的item 的父布局
            val childCenter = viewStart + (viewEnd - viewStart) / 2
            val containerCenter = boxStart + (boxEnd - boxStart) / 2
            return containerCenter - childCenter - additionalOffset
        }

        /**
         * Divides by density rather than densityDpi. For example, msPerInch 1 at density 2 gives
         * 0.5 ms per pixel, so 400 px takes about 200 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return if (msPerInch < 0f) {
                super.calculateSpeedPerPixel(displayMetrics)
            } else {
                msPerInch / displayMetrics.density
            }
        }
    }
}
