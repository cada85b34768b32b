/*
 * Adds a one-shot starting position to CenterLayoutManager. setInitPosition stores a position and
 * offset, and the next layout pass that has enough items jumps there before the normal layout
 * runs, then clears the request.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class CenterLayoutManagerWithInitPosition @JvmOverloads constructor(
    context: Context,
    orientation: Int = HORIZONTAL,
    reverseLayout: Boolean = false
) : CenterLayoutManager(
    context,
    orientation,
    reverseLayout
) {
    private var pendingPosition = -1
    private var pendingOffset = 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        //setInitPosition跳转
        state?.run {
            // The request waits across layout passes until itemCount covers the position. For
            // example, a position of 5 needs at least 6 items.
            if (pendingPosition > 0 && itemCount >= pendingPosition + 1) {
                // Runs before super.onLayoutChildren so that this layout pass already uses the new
                // anchor. A negative offset is clamped to 0: setInitPosition(5, -10) scrolls to 5
                // with offset 0.
                scrollToPositionWithOffset(pendingPosition, max(pendingOffset, 0))
                pendingOffset = 0
                pendingPosition = -1
            }
        }
        super.onLayoutChildren(recycler, state)
    }

    fun setInitPosition(position: Int, offset: Int) {
        pendingPosition = position
        pendingOffset = offset
    }

}
