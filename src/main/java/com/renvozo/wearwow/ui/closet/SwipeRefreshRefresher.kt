/*
 * The steps run one after another, so the section sync sees the parent's freshly refreshed
 * categories.
 */
package com.renvozo.wearwow.ui.closet

import kotlinx.coroutines.CoroutineScope

/** 下拉刷新：刷新分类后从父级同步分区，再刷新列表。 */
internal class SwipeRefreshRefresher(
    private val fragment: ClosetCategoryFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.closetViewModel.refreshCategoriesSuspend()

        val categoryInfo = fragment.closetViewModel.getCategoryInfoById(fragment.categoryRid.toString())
        // When no category matches categoryRid, the sync is skipped but the list still refreshes.
        if (categoryInfo != null) {
            fragment.viewModel.syncCategorySectionsFromParent(categoryInfo)
        }

        fragment.viewModel.refresh()
    }
}
