/*
 * Watches downward scrolls of a list run by a LinearLayoutManager, which includes
 * GridLayoutManager. requested is set only by this listener, and locked only by the caller.
 */
package com.renvozo.wearwow.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滑到底部附近时请求下一页：一次请求后等 [reset] 再触发；[lock] 后（没有更多数据）不再触发，[unlock] 恢复。
 */
class LoadMoreScrollListener(
    private val threshold: Int = 4,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    private var requested = false
    private var locked = false

    fun reset() {
        requested = false
    }

    fun lock() {
        locked = true
    }

    fun unlock() {
        locked = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || locked || requested) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // With 20 items and threshold 4, the request fires once the last visible position reaches
        // 16.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - threshold) {
            requested = true
            onLoadMore()
        }
    }
}
