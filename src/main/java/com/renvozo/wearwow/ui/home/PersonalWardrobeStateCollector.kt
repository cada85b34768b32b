/*
 * Feeds Personal Wardrobe UiState into the stylist adapter: Loading only logs, Success passes the
 * list with the current metadata, and Error logs and clears the adapter's wardrobe data.
 */
package com.renvozo.wearwow.ui.home

import android.util.Log
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import kotlinx.coroutines.flow.FlowCollector

/** 收集 Personal Wardrobe 数据状态，并同步到 RecyclerView */
internal class PersonalWardrobeStateCollector<T>(private val fragment: HomeFragment) : FlowCollector<UiState<out List<PersonalWardrobeItem>>> {
    override suspend fun emit(state: UiState<out List<PersonalWardrobeItem>>) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return
        
        when (state) {
            is UiState.Loading -> {
                Log.d("HomeFragment", "PersonalWardrobe loading...")
            }
            is UiState.Success -> {
                Log.d("HomeFragment", "PersonalWardrobe success: ${state.data.size} items")
                // Metadata is read once at success and is not collected, so a later metadata
                // change does not reach the adapter here.
                val metadata = fragment.viewModel.personalWardrobeMetadata.value
                fragment.aiStylistAdapter.setPersonalWardrobeData(state.data, metadata)
                
                // 数据更新后处理span分配
                fragment.binding.recyclerView.post {
                    if (fragment.view != null && !fragment.binding.recyclerView.canScrollVertically(-1)) {
                        // 用户在顶部，确保span分配正确
                        fragment.binding.recyclerView.invalidateHomeStaggeredSpanAssignments()
                    }
                }
            }
            is UiState.Error -> {
                Log.e("HomeFragment", "PersonalWardrobe error: ${state.message}")
                // 加载失败时清空 Personal Wardrobe 数据
                fragment.aiStylistAdapter.clearPersonalWardrobeData()
            }
        }
    }
}
