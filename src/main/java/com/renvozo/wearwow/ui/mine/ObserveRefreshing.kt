/*
 * Mirrors the view model's refreshing flag onto the swipe-refresh spinner, and once refreshing
 * ends, scrolls a non-empty list to its top.
 */
package com.renvozo.wearwow.ui.mine

import kotlinx.coroutines.flow.collectLatest

/** 下拉刷新状态：动画继续播放直到刷新完成，刷新完成后若列表非空则滚动到顶端 */
internal suspend fun observeRefreshing(fragment: MyFavoritesFragment) {
    fragment.viewModel.isRefreshing.collectLatest { isRefreshing ->
        fragment.binding.swipeRefresh.isRefreshing = isRefreshing
        if (!isRefreshing) {
            // The item check and the scroll are deferred through the view's message queue.
            fragment.binding.recyclerView.post {
                if (fragment.adapter.itemCount > 0) {
                    fragment.binding.recyclerView.scrollToPosition(0)
                }
            }
        }
    }
}
