/*
 * Refreshes the load-more footer when the loading flag changes, pairing it with the current
 * has-more flag; LoadMoreFlagCollector covers changes to the other value.
 */
package com.renvozo.wearwow.ui.home

import kotlinx.coroutines.flow.FlowCollector

/** 收集首页加载更多状态，更新底部加载提示 */
internal class LoadingStateCollector<T>(private val fragment: HomeFragment) : FlowCollector<Boolean> {
    override suspend fun emit(isLoading: Boolean) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        fragment.loadMoreAdapter.setLoadingState(isLoading, fragment.viewModel.hasMoreData.value)
    }
}
