/*
 * Applies each emitted flag to the category fragment's pull-to-refresh layout through its binding,
 * enabling or disabling the gesture.
 */
package com.renvozo.wearwow.ui.closet

import kotlinx.coroutines.flow.FlowCollector

/** 子 Fragment 是否允许下拉刷新，控制 SwipeRefreshLayout 的 isEnabled。 */
internal class SwipeRefreshEnabledCollector(
    private val fragment: ClosetCategoryFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.swipeRefresh.isEnabled = value
    }
}
