package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import kotlinx.coroutines.launch

/**
 * 穿搭试穿页
 */
class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    private var bottomSheetBehavior: ThreeStateBottomSheetBehavior<View>? = null

    /**
     * This must be assigned before showSingleItemFragment runs, or the lateinit read throws.
     */
    private lateinit var singleItemBackStackListener: FragmentManager.OnBackStackChangedListener

    /**
     * 展开单件衣服编辑列表
     */
    private fun showSingleItemFragment() {
        // BottomSheet 处于状态 2 时，先切换到半展开状态
        bottomSheetBehavior?.let { behavior ->
            if (behavior.state == 2) {
                // Only state 2 triggers the move to half; any other state is left unchanged before
                // the list shows.
                expandBottomSheetToHalf()
            }
        }
        
        // 显示单件衣服编辑列表
        binding.llMySingleClothes.visibility = View.VISIBLE
        // Making the overlay clickable with an empty listener consumes taps so they do not reach
        // the views underneath it.
        binding.llMySingleClothes.isClickable = true
        binding.llMySingleClothes.setOnClickListener { } // 拦截点击事件
        
        val transaction = supportFragmentManager.beginTransaction()
        // Replace, not add, so a repeated call swaps in a fresh fragment instead of stacking one
        // on top of another.
        transaction.replace(R.id.fragment_container_my_single_clothes, SingleItemFragment.newInstance())
        // 添加到回退栈，这样系统返回按钮可以收起
        transaction.addToBackStack("single_item")
        // The commit is asynchronous, so the fragment is not attached yet when this returns.
        transaction.commit()
        
        // 监听回退栈变化
        supportFragmentManager.addOnBackStackChangedListener(singleItemBackStackListener)
    }
    
    /**
     * 收集 ViewModel 中的各个 Flow
     */
    private fun observeViewModel() {
        // 观察 TryOn 主状态
        lifecycleScope.launch {
            // Each Flow gets its own coroutine because collect suspends until the flow ends, so
            // collecting them in one coroutine would block every later one. These run until the
            // activity is destroyed, including while it is stopped.
            viewModel.tryOnState.collect(TryOnStateCollector(this@OutfitTryOnActivity))
        }

        // 观察试穿结果图
        lifecycleScope.launch {
            viewModel.tryOnImageUrl.collect(TryOnImageUrlCollector(this@OutfitTryOnActivity))
        }

        // 观察loading状态
        lifecycleScope.launch {
            viewModel.isLoading.collect(LoadingCollector(this@OutfitTryOnActivity))
        }
        
        // 观察VIP对话框状态
        lifecycleScope.launch {
            viewModel.showVipDialog.collect(ShowVipDialogCollector(this@OutfitTryOnActivity))
        }
        
        // 观察loading进度
        lifecycleScope.launch {
            viewModel.loadingProgress.collect(LoadingProgressCollector(this@OutfitTryOnActivity))
        }
        
        // 观察共享ViewModel中的当前穿搭items
        lifecycleScope.launch {
            sharedViewModel.currentOutfitItems.collect(CurrentOutfitItemsCollector(this@OutfitTryOnActivity))
        }
        
        // 初始化时更新一次状态
        updateTryOnDependentUI()

        // 监听收藏相关的状态变化
        lifecycleScope.launch {
            viewModel.collectError.collect(CollectErrorCollector(this@OutfitTryOnActivity))
        }

        lifecycleScope.launch {
            viewModel.collectSuccessType.collect(CollectSuccessTypeCollector(this@OutfitTryOnActivity))
        }

        lifecycleScope.launch {
            viewModel.isCollecting.collect(CollectingCollector(this@OutfitTryOnActivity))
        }

        // 监听收藏状态变化
        lifecycleScope.launch {
            viewModel.isCollected.collect(CollectedCollector(this@OutfitTryOnActivity))
        }
    }
}
