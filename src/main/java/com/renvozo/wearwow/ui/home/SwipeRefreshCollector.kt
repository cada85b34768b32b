/*
 * Mirrors the view model's refreshing flag onto the SwipeRefresh spinner, starting and stopping
 * it, while the fragment still has a view.
 */
package com.renvozo.wearwow.ui.home

import kotlinx.coroutines.flow.FlowCollector

/** 收集首页整体刷新状态，控制 SwipeRefresh 的刷新动画 */
internal class SwipeRefreshCollector<T>(private val fragment: HomeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(refreshing: Boolean) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        fragment.binding.swipeRefresh.isRefreshing = refreshing
    }
}
