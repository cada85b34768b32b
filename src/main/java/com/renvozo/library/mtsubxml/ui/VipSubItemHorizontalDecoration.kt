package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal spacing of a product row: each item gets left and right pixels; without includeEdge
 * the first item has no left space.
 */
class VipSubItemHorizontalDecoration(
    private val left: Float,
    private val right: Float,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0 && !includeEdge) 0 else left.toInt()
        outRect.right = right.toInt()
    }
}
