/*
 * Helpers that make a RecyclerView's staggered layout manager recompute item column assignments,
 * with a scroll-idle variant that only does so at the list top.
 */
@file:JvmName("HomeFragmentKt")

package com.renvozo.wearwow.ui.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager

/** 列表已到顶部时重排 Staggered span 分配 */
fun RecyclerView.invalidateStaggeredSpanOnScrollIdle() {
    if (!canScrollVertically(-1)) {
        invalidateHomeStaggeredSpanAssignments()
    }
}

fun RecyclerView.invalidateHomeStaggeredSpanAssignments() {
    // Any other layout manager type is left unchanged.
    when (val lm = layoutManager) {
        is StaggeredGridLayoutManager -> lm.invalidateSpanAssignments()
        is StaggeredSpanSizeAbleGridLayoutManager -> lm.invalidateSpanAssignments()
        else -> Unit
    }
}
