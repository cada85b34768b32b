/*
 * Supplies scroll offset, extent and range values for a RecyclerView scrollbar, computed from the
 * first and last visible child views of a layout manager. Each of the three static methods returns
 * 0 when there are no children, no items or a missing boundary view. With smoothScrollbar off they
 * work in item counts (items before, items visible, total items). With it on they work in pixels,
 * estimating every item's size as the average size of the visible ones.
 */
package com.renvozo.wearwow.ui.home.widget.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

class ScrollbarHelper {

    /**
     * 计算当前已滑动的Offset
     *
     * @param state              当前RecyclerView状态
     * @param orientation        ViewHelper
     * @param startChild         一般是第一个子View
     * @param endChild           一般是最后一个子View
     * @param layoutManager      当前layoutManager
     * @param smoothScrollbar    是否轻滑
     * @param reverseLayout      是否翻转
     * @return 已滑动的偏移量
     */
    static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation,
                                   View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                   boolean smoothScrollbar, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        //设置最小位置和最大位置
        final int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        // Taking the min and max makes the result independent of which of the two views holds the
        // larger adapter position.
        final int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        //startChild之前（翻转时为endChild之后）的item数量
        final int itemsBefore = reverseLayout ? Math.max(0, state.getItemCount() - maxPosition - 1) : Math.max(0, minPosition);

        // Item-count mode: with positions 10..14 visible and no reversal the offset is 10, and
        // reversed with 50 items it is 50 - 14 - 1 = 35. Pixel mode: a visible span from -20 to
        // 480 over 5 items gives 100 px per item, so with zero start padding the result is 10 *
        // 100 + (0 - (-20)) = 1020. The second term adds how far startChild has scrolled past the
        // padding edge.
        if (!smoothScrollbar) {
            //没有开启smoothScrollbar，直接返回item数量
            return itemsBefore;
        }
        //按可见item的平均尺寸换算成像素偏移，再加上startChild超出padding的部分
        return Math.round(itemsBefore * ((float) Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
                / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
                + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
    }

    static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation,
                                   View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                   boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }

        if (!smoothScrollbar) {
            // Number of visible items, counting both ends: positions 10 and 14 give 5.
            return Math.abs(layoutManager.getPosition(startChild) -
                    layoutManager.getPosition(endChild)) + 1;
        }


        // The pixel extent is the decorated span from startChild's start to endChild's end. It is
        // clipped to the RecyclerView's total space because partially visible items can stick out
        // past the edges.
        final int directEnd = orientation.getDecoratedEnd(endChild);
        final int directStart = orientation.getDecoratedStart(startChild);
        final int itemDirectSize = directEnd - directStart;
        //不超过RecyclerView的可用空间
        return Math.min(orientation.getTotalSpace(), itemDirectSize);
    }

    static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation,
                                  View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                  boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            // In item-count mode the range is simply the adapter item count, in the same units as
            // the offset and extent above.
            return state.getItemCount();
        }

        // Average visible item size times item count estimates the full content length: 500 px
        // over 5 items with 50 items gives 100 * 50 = 5000. The int cast then truncates toward
        // zero.
        final float itemsPerEnd = (((float) orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
                / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1));
        return (int) (itemsPerEnd * state.getItemCount());
    }

}
