/*
 * Adds left spacing, in pixels, before every item except the first. Views with no adapter
 * position, such as ones being removed, get none.
 */
package com.renvozo.wearwow.ui.schedule

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 日历横向日期条的间距：第一项之后的每一项左侧留出 [spacing] 像素。
 */
class CalendarItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing
        }
    }
}
