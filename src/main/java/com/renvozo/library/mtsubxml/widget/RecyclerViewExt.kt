/*
 * Extension helpers that walk a RecyclerView's currently attached children in layout order,
 * handing each view or its ViewHolder to a callback, or picking the child whose on-screen visible
 * rectangle is widest.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Only children attached right now are visited, not every adapter item.
 */
fun RecyclerView.forChildViewHolder(block: (RecyclerView.ViewHolder) -> Unit) {
    val childCount = childCount
    for (index in 0 until childCount) {
        getChildAt(index)?.let {
            block(getChildViewHolder(it))
        }
    }
}

fun RecyclerView.forChildView(block: (View) -> Unit) {
    val childCount = childCount
    for (index in 0 until childCount) {
        getChildAt(index)?.let { block(it) }
    }
}

fun RecyclerView.findMaxVisibleWidthChildAdapterViewHolder(): RecyclerView.ViewHolder? {
    val rectRoot = Rect()
    var width = 0
    var maxWidth = 0
    var viewHolder: RecyclerView.ViewHolder? = null
    forChildView {
        // A child with no visible area counts as width 0 and is never picked. On equal widths the
        // earlier child is kept.
        width = if (it.getGlobalVisibleRect(rectRoot)) rectRoot.width() else 0
        if (width > 0 && maxWidth < width) {
            maxWidth = width
            viewHolder = getChildViewHolder(it)
        }
    }
    return viewHolder
}

fun RecyclerView.findMaxVisibleWidthChildAdapterPosition(): Int {
    val rectRoot = Rect()
    var width = 0
    // Stays -1 when no child has a visible area, and the earliest of equally wide children wins.
    var position = -1
    forChildView {
        if (it.getGlobalVisibleRect(rectRoot) && width < rectRoot.width()) {
            width = rectRoot.width()
            position = getChildAdapterPosition(it)
        }
    }
    return position
}
