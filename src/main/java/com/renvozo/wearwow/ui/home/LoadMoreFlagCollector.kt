/*
 * Refreshes the load-more footer when the has-more flag changes, pairing it with the current
 * loading flag; LoadingStateCollector does the mirror update.
 */
package com.renvozo.wearwow.ui.home

import kotlinx.coroutines.flow.FlowCollector

/** 响应是否还有更多数据的变化，动态控制 footer */
internal class LoadMoreFlagCollector<T>(private val fragment: HomeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(hasMore: Boolean) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        fragment.loadMoreAdapter.setLoadingState(fragment.viewModel.isLoadingMore.value, hasMore)
    }
}
