package com.renvozo.wearwow.ui.mine

import com.renvozo.wearwow.utils.ToastUtil
import kotlinx.coroutines.flow.collectLatest

/**
 * Collect error observer helper.
 * Listens to collect errors and shows toast, then clears the error.
 */
class CollectErrorObserver(
    private val fragment: MyFavoritesFragment
) {
    
    suspend fun observe() {
        fragment.viewModel.collectError.collectLatest { error ->
            error?.let {
                ToastUtil.showTop(it)
                // Null values are skipped, so clearing right after the toast keeps one error from
                // being shown twice.
                fragment.viewModel.clearCollectError()
            }
        }
    }
}
