/*
 * Extension helpers that walk a RecyclerView's currently attached child views in index order. Two
 * of them pick the child showing the widest on-screen width, measured with getGlobalVisibleRect.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.graphics.Rect
import android.view.View
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView

/**
 * Visits only attached children, not every adapter item, in index order from 0 to childCount - 1.
 */
fun RecyclerView.forChildViewHolder(block: (RecyclerView.ViewHolder) -> Unit) {
    for (index in 0 until childCount) {
        val childView = getChildAt(index)
        childView?.let {
            block.invoke(getChildViewHolder(childView))
        }
    }
}

fun RecyclerView.forChildView(block: (View) -> Unit) {
    for (index in 0 until childCount) {
        val childView = getChildAt(index)
        childView?.let {
            block.invoke(childView)
        }
    }
}

@MainThread
fun RecyclerView.findMaxVisibleWidthChildAdapterViewHolder(): RecyclerView.ViewHolder? {
    var result: RecyclerView.ViewHolder? = null
    var currentW = 0
    var lastMaxW = 0

    val rect = Rect()

    // Children that are not visible count as width 0 and are skipped. The strict comparison keeps
    // the first child when widths tie, and the result is null if no child is visible.
    forChildView {
        currentW = if (it.getGlobalVisibleRect(rect)) rect.width() else 0
        if (currentW > 0 && lastMaxW < currentW) {
            lastMaxW = currentW
            result = getChildViewHolder(it)
        }
    }

    return result
}

@MainThread
fun RecyclerView.findMaxVisibleWidthChildAdapterPosition(): Int {
    var result = RecyclerView.NO_POSITION
    var lastMaxW = 0

    val rect = Rect()

    forChildView {
        // Same selection rule as the holder variant, so ties go to the earlier child. The result
        // stays NO_POSITION when nothing is visible.
        if (it.getGlobalVisibleRect(rect) && lastMaxW < rect.width()) {
            lastMaxW = rect.width()
            result = getChildAdapterPosition(it)
        }
    }

    return result
}
