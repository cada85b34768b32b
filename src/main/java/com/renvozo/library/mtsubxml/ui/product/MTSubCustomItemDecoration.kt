/*
 * The offset and drawing passes stay in step: getItemOffsets reserves the strip that onDraw then
 * fills, and both work out the last adapter index the same way, so the last item gets neither
 * space nor line.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ResourcesUtils

/**
 * Divider of height pixels under each item but the last, inset by leftInset and rightInset, in
 * the theme's secondary content colour.
 */
class MTSubCustomItemDecoration(
    context: Context,
    private val leftInset: Int,
    private val rightInset: Int,
    private val height: Int
) : RecyclerView.ItemDecoration() {

    /**
     * The colour is read from the theme attribute through ResourcesUtils, and alpha 0x33 (51 of
     * 255) then makes the line about 20% opaque.
     */
    private val paint = Paint().apply {
        color = ResourcesUtils.getResId(context, R.attr.mtsub_color_contentSecondary)
        alpha = 0x33
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without an adapter this is -1, so no item gets space; with 5 items it is 4, and items 0
        // to 3 get height pixels below them.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.bottom = if (parent.getChildAdapterPosition(view) < last) height else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= last) continue
            // The rectangle starts at the child's bottom edge, inside the gap getItemOffsets left;
            // with width 1080, no padding and insets of 48 it runs from x 48 to 1032.
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + leftInset).toFloat(), top,
                (parent.width - parent.paddingRight - rightInset).toFloat(), top + height, paint
            )
        }
    }
}
