/*
 * Maps the inspiration list's UiState onto the home screen: Loading shows the skeleton, Success
 * hides it and gives the list to the adapter, and Error hides it and may show a Toast.
 */
package com.renvozo.wearwow.ui.home

import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import kotlinx.coroutines.flow.FlowCollector

/** 收集灵感推荐列表的数据状态，并更新 UI */
internal class HomeInspirationStateCollector<T>(private val fragment: HomeFragment) : FlowCollector<UiState<out List<HomeItem>>> {
    override suspend fun emit(state: UiState<out List<HomeItem>>) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        
        when(state){
            is UiState.Loading->{fragment.showSkeleton(true)}
            is UiState.Success->{
                fragment.showSkeleton(false)
                fragment.inspirationAdapter.submitList(state.data)
                // The load-more footer appears only when the list has at least one item, so an
                // empty result shows no footer.
                fragment.loadMoreAdapter.setShowFooter(state.data.isNotEmpty())
            }
            is UiState.Error->{
                fragment.showSkeleton(false)
                val isLoadingMore = fragment.viewModel.isLoadingMore.value
                // An error during a load-more gets no Toast; other errors show the failure prefix
                // with the message.
                if (!isLoadingMore) {
                    Toast.makeText(fragment.context, fragment.getString(R.string.load_failed_prefix, state.message), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
