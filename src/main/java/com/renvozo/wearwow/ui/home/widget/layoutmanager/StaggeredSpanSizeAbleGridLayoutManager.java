/*
 * Makes a staggered grid use its own LayoutParams subclass. Each generate method returns that type
 * and checkLayoutParams accepts only that type. Converting from other staggered params keeps the
 * full-span flag, so an item set to fill the row still does so after the swap.
 */
package com.renvozo.wearwow.ui.home.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流布局：各 item 的 {@link LayoutParams} 决定它占一列还是整行（isFullSpan），首页的卡片、标题和加载更多占整行，
 * 灵感流按列排布。
 */
public class StaggeredSpanSizeAbleGridLayoutManager extends StaggeredGridLayoutManager {

    public StaggeredSpanSizeAbleGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Returning false for plain staggered params makes RecyclerView convert them through
        // generateLayoutParams(lp) when it binds the item.
        return lp instanceof LayoutParams;
    }

    /** An item's place in the grid: one column, or the whole row when full span. */
    public static class LayoutParams extends StaggeredGridLayoutManager.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // The full-span flag is copied here by hand from the source params.
            if (source instanceof StaggeredGridLayoutManager.LayoutParams) {
                setFullSpan(((StaggeredGridLayoutManager.LayoutParams) source).isFullSpan());
            }
        }
    }
}
