/*
 * Sets horizontal item offsets in a RecyclerView: the outer margin on the first item's left and
 * the last item's right, and half the padding on each side of every gap between items. A lone item
 * gets no offsets unless isRetainDialog is set.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.util.dp

/**
 * @param margin 两边外间距
 * @param padding item内间距
 */
class VipSubItemDecoration(
    margin: Float,
    padding: Float,
    private val isProduct: Boolean,
    private val isRetainDialog: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Rounds to the nearest pixel: 16.4 gives 16 and 16.6 gives 17.
     */
    private val itemMargin: Int = (margin + 0.5f).toInt()
    /**
     * Each neighbour gets half, so a gap totals roughly the padding: 12 gives 6 per side, and 13
     * gives 7 (6.5 + 0.5).
     */
    private val itemPadding: Int = (padding / 2 + 0.5f).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no adapter, no offsets are set.
        val itemCount = parent.adapter?.itemCount ?: return
        val pos = parent.getChildAdapterPosition(view)

        // In a retain dialog a single item takes the first-item branch: margin on the left, half
        // padding on the right.
        if (parent.adapter?.itemCount == 1 && !isRetainDialog) {
            // 不处理
        } else if (pos == 0){
            // 第一个
            outRect.left = itemMargin
            outRect.right = itemPadding
        }else if (pos == itemCount - 1) {
            // 最后一个
            outRect.left = itemPadding
            // For example, with itemMargin 40 px and 8.dp at 24 px, the product list's last right
            // offset is 16 px.
            outRect.right =
                if (isProduct) itemMargin - 8.dp else itemMargin //如果是商品需要减去8DP
        }else{
            // 中间的item
            outRect.left = itemPadding
            outRect.right = itemPadding
        }
    }
}
