/*
 * Snaps a LinearLayoutManager list so that the child whose horizontal center is nearest the
 * RecyclerView's center ends up centered. findSnapView picks that child, and
 * calculateDistanceToFinalSnap returns the horizontal scroll needed to center it. Both need the
 * RecyclerView's width, so the view is kept from attachToRecyclerView. When that view is missing
 * or another layout manager is used, both defer to PagerSnapHelper.
 */
package com.renvozo.wearwow.ui.schedule

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 居中吸附 SnapHelper。
 * 按视图中心与 RecyclerView 中心的距离判断吸附目标。
 */
class CenterPagerSnapHelper : PagerSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        if (layoutManager !is LinearLayoutManager) return super.calculateDistanceToFinalSnap(layoutManager, targetView)
        val rv = recyclerView ?: return super.calculateDistanceToFinalSnap(layoutManager, targetView)
        val center = rv.width / 2
        val targetCenter = targetView.left + targetView.width / 2
        // Only an x offset is returned. For example, a width of 400 gives a center of 200; a
        // target at left 250 with width 100 has its center at 300, so the list scrolls 100 px
        // forward.
        return intArrayOf(targetCenter - center, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager !is LinearLayoutManager) return super.findSnapView(layoutManager)
        val rv = recyclerView ?: return super.findSnapView(layoutManager)
        val center = rv.width / 2
        var best: View? = null
        var minDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val childCenter = child.left + child.width / 2
            val dist = kotlin.math.abs(childCenter - center)
            // The strict less-than keeps the earlier child on a tie.
            if (dist < minDistance) {
                minDistance = dist
                best = child
            }
        }
        // The fallback runs only when no child is laid out.
        return best ?: super.findSnapView(layoutManager)
    }
}
