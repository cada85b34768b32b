/*
 * Hosts a horizontal category strip and a ViewPager2 of per-category pages, and keeps both in step
 * with the activity-scoped ClosetViewModel. Category lists from the view model, a version check on
 * resume and the global refresh trigger all end in pagerAdapter.updateCategories. Along the way,
 * lastPagerCategoryCount decides whether the pager data is reapplied through updateViewPagerData.
 * Selection flows both ways: a strip tap sets the view model index and moves the pager, while a
 * swipe sets the index unless isSelectingByClick marks the page change as tap-driven. After a
 * forced refresh, only the current page, pages whose category changed and, when needed, the first
 * page are asked to reload.
 */
package com.renvozo.wearwow.ui.closet

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.FragmentSingleItemContainerBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.closet.adapter.CategoryAdapter
import com.renvozo.wearwow.ui.closet.adapter.ClosetPagerAdapter
import com.renvozo.wearwow.ui.closet.edit.ClosetSingleItemEditSelectionStore
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.startMixMatch
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * 单品容器 Fragment
 * 包含品类列表和品类内容分页
 */
class SingleItemContainerFragment : BaseFragment<FragmentSingleItemContainerBinding, ClosetViewModel>() {

    /**
     * Created in setupCategoryRecyclerView; nullable, so collectors that run before it exists do
     * nothing.
     */
    private var categoryAdapter: CategoryAdapter? = null
    private var pagerAdapter: ClosetPagerAdapter? = null
    /**
     * Set from a strip tap until 100 ms after it, so onPageSelected skips reselecting and
     * rescrolling for the page change the tap itself posts.
     */
    private var isSelectingByClick = false
    /**
     * Category count the pager was last sized for; the collector and refreshClosetData go through
     * updateViewPagerData only when a new count differs from this.
     */
    private var lastPagerCategoryCount = 0
    /**
     * Starts at -1, so the first onResume syncs unless categoryVersion also reads -1.
     */
    private var lastSyncedCategoryVersion = -1L
    /** The last [ClosetViewModel.refreshTrigger] value handled; 0 is its value before any request. */
    private var handledRefreshTrigger = 0L

    /**
     * Activity-scoped, so the same state is seen by sibling fragments and survives this fragment's
     * view being recreated.
     */
    override val viewModel: ClosetViewModel by activityViewModel()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentSingleItemContainerBinding.inflate(inflater, container, false)

    override fun initView() {
        setupCategoryRecyclerView()
        setupViewPager()
        setupEditModeBottomBar()
    }

    private fun setupEditModeBottomBar() {
        binding.btnEditCancel.setOnBlockClick {
            MainReporter.trackWardrobePageFreeMatchButtonClick("取消")
            // Leaves edit mode with true as the second argument, where the confirm path passes
            // false.
            viewModel.setSingleItemEditMode(false, true)
        }
        binding.btnEditConfirm.setOnBlockClick {
            MainReporter.trackWardrobePageFreeMatchButtonClick("确认")
            // With no attached context the click returns after tracking, leaving edit mode on and
            // starting nothing.
            val ctx = context ?: return@setOnBlockClick
            // The selection is read here only for the log line; the mix-match screen is not handed
            // these items by this call.
            val items = ClosetSingleItemEditSelectionStore.getSelectedClothingItems()
            Log.d(
                TAG_CLOSET_TO_MIX,
                "editConfirm -> start MixMatch ClosetSingleItemTab, count=${items.size}, ids=${items.map { it.id }}"
            )
            ctx.startMixMatch(MixMatchEntrySource.ClosetSingleItemTab)
            viewModel.setSingleItemEditMode(false, false)
        }
    }

    override fun observeData() {
        // 观察ViewModel中的categories
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops unfinished handling when a newer list arrives. An empty list
            // always resets the count and clears the pager; a non-empty list with an unchanged
            // count only refreshes the strip, e.g. five renamed categories leave the pager
            // untouched.
            viewModel.categories.collectLatest { categories ->
                view ?: return@collectLatest
                categoryAdapter?.submitList(categories)
                if (categories.isEmpty()) {
                    lastPagerCategoryCount = 0
                    updateViewPagerData(forceNewItemIds = false)
                } else if (categories.size != lastPagerCategoryCount) {
                    // 品类数量变化时，按账号切换标记决定是否强制重建分页
                    val forceNewFragmentIds = viewModel.consumeAccountChangeRefreshPending()
                    lastPagerCategoryCount = categories.size
                    updateViewPagerData(forceNewItemIds = forceNewFragmentIds)
                }
            }
        }

        // 观察选中的品类索引
        viewLifecycleOwner.lifecycleScope.launch {
            // The index drives only the strip highlight and centering; the pager is moved by the
            // tap handler or by the user's swipe.
            viewModel.selectedCategoryIndex.collectLatest { index ->
                view ?: return@collectLatest
                categoryAdapter?.updateSelectedIndex(index)
                scrollCategoryToCenter(index)
            }
        }

        // 观察单品编辑模式：显示/隐藏底栏
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.singleItemEditMode.collectLatest { isEdit ->
                view ?: return@collectLatest
                binding.layoutSingleItemEditBottom.visibility = if (isEdit) View.VISIBLE else View.GONE
            }
        }

        // 全局刷新：跳过本 Fragment 已处理过的值
        viewLifecycleOwner.lifecycleScope.launch {
            // A request made before this fragment existed is still handled; recreating the view
            // does not start a refresh again for the request it has handled.
            ClosetViewModel.refreshTrigger
                .filter { it != handledRefreshTrigger }
                .collectLatest { type ->
                    view ?: return@collectLatest
                    // Recorded before the suspending refresh, so re-emitting the same value is
                    // filtered out even if this refresh is cancelled by a newer trigger.
                    handledRefreshTrigger = type
                    Log.d("SingleItemContainer", "收到刷新触发: $type")
                    refreshClosetData()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the resync when the version matches, e.g. returning from another screen after
        // refreshClosetData already stored the current version.
        if (viewModel.categoryVersion != lastSyncedCategoryVersion)
            syncUiWithViewModel()
    }

    /**
     * 将 ViewModel 中的品类状态同步到 UI。
     */
    private fun syncUiWithViewModel() {
        view ?: return
        val items = viewModel.categories.value
        val apiCategories = viewModel.apiCategoryList
        categoryAdapter?.submitList(items)
        // Unlike the collector, this takes the count from apiCategoryList and always pushes
        // categories to the pager, even when the count is unchanged.
        lastPagerCategoryCount = apiCategories.size
        lastSyncedCategoryVersion = viewModel.categoryVersion
        if (apiCategories.isNotEmpty()) {
            val forceNewFragmentIds = viewModel.consumeAccountChangeRefreshPending()
            pagerAdapter?.updateCategories(apiCategories, forceNewFragmentIds)
            // Caps preloaded pages: 3 categories give a limit of 3, 12 give 9.
            binding.viewPagerCategories.offscreenPageLimit = minOf(apiCategories.size, 9)
        } else {
            pagerAdapter?.updateCategories(emptyList(), false)
        }
    }

    /**
     * 刷新衣橱数据（强制刷新）
     */
    private suspend fun refreshClosetData() {
        // Copied before the refresh changes apiCategoryList, so the later diff compares the
        // pre-refresh list with the new one.
        val oldCategories = viewModel.apiCategoryList.toList()
        val updated = viewModel.refreshCategoriesSuspend()

        // Nothing is applied when the refresh reports no update or the view is already gone.
        if (updated && view != null) {
            val newApiCategories = viewModel.apiCategoryList
            categoryAdapter?.submitList(viewModel.categories.value)
            if (newApiCategories.size != lastPagerCategoryCount) {
                lastPagerCategoryCount = newApiCategories.size
                updateViewPagerData(forceNewItemIds = false)
            } else {
                // Same count: categories are pushed in place without consuming the account-change
                // flag.
                pagerAdapter?.updateCategories(newApiCategories, false)
            }
            // Stored so the next onResume does not resync the data just applied.
            lastSyncedCategoryVersion = viewModel.categoryVersion

            refreshChangedFragments(oldCategories, newApiCategories)
        }
    }

    /**
     * 差量刷新：品类数据始终同步到已创建的 tab；
     * 仅对「当前 tab」或「数据确实变化」的 tab 调用 refreshData()。
     */
    private fun refreshChangedFragments(
        oldCategories: List<ClosetCategoryInfo>,
        newCategories: List<ClosetCategoryInfo>
    ) {
        val currentIndex = viewModel.selectedCategoryIndex.value
        val refreshedTabs = mutableSetOf<Int>()

        for (i in newCategories.indices) {
            // Pages the adapter has not created are skipped, so they get neither the category sync
            // nor a reload.
            val fragment = pagerAdapter?.getFragment(i) ?: continue
            val oldCategory = oldCategories.getOrNull(i)
            val newCategory = newCategories[i]

            // 始终同步品类数据
            fragment.syncLeftCategoryFromParent(newCategory)

            // 仅当当前 tab 或品类确实变化时触发 refreshData()
            val isCurrentTab = i == currentIndex
            // A page with no counterpart in the old list, e.g. index 4 when there were 4
            // categories, counts as changed.
            val categoryChanged = oldCategory == null || hasCategoryChanged(oldCategory, newCategory)

            if (isCurrentTab || categoryChanged) {
                fragment.refreshData()
                refreshedTabs.add(i)
                Log.d("SingleItemContainer", "差量刷新 tab[$i] ${newCategory.name}${if (isCurrentTab) " (当前)" else ""}")
            }
        }

        // 其他品类有变化且未刷新"全部"页（index 0）时，单独同步并刷新"全部"页
        if (refreshedTabs.isNotEmpty() && currentIndex != 0 && 0 !in refreshedTabs) {
            // Reached only when some other page reloaded and neither the current page nor a reload
            // covered index 0; the first page is then synced and reloaded only if its category has
            // rid 0.
            val allFragment = pagerAdapter?.getFragment(0)
            val newAllCategory = newCategories.getOrNull(0)
            if (newAllCategory != null && newAllCategory.rid == 0L) {
                allFragment?.syncLeftCategoryFromParent(newAllCategory)
                allFragment?.refreshData()
                Log.d("SingleItemContainer", "差量刷新 '全部' tab（因其他品类变化）")
            }
        }
    }

    /**
     * 判断品类是否发生了实质变化
     */
    private fun hasCategoryChanged(old: ClosetCategoryInfo, new: ClosetCategoryInfo): Boolean {
        // Names are not compared, so a rename alone yields false; same rid with count 4 becoming 5
        // yields true.
        if (old.rid != new.rid) return true
        if (old.count != new.count) return true
        
        // Null children are treated as an empty list, so null versus empty is not a change.
        val oldChildren = old.children ?: emptyList()
        val newChildren = new.children ?: emptyList()
        if (oldChildren.size != newChildren.size) return true
        
        // 比较子品类
        oldChildren.forEachIndexed { idx, oldChild ->
            val newChild = newChildren.getOrNull(idx) ?: return true
            // Children are matched by position, so a reorder of equal children also counts as a
            // change.
            if (oldChild.rid != newChild.rid || oldChild.count != newChild.count) return true
        }
        return false
    }

    private fun setupCategoryRecyclerView() {
        categoryAdapter = CategoryAdapter { index, _ ->
            val position = index
            isSelectingByClick = true
            viewModel.selectCategoryByIndex(position)
            // Posted and without animation, so the pager jumps straight to the tapped page after
            // the selection is stored.
            binding.viewPagerCategories.post {
                view ?: return@post
                binding.viewPagerCategories.setCurrentItem(position, false)
            }
            scrollCategoryToCenter(position)
            // The 100 ms delay lets the posted page change fire onPageSelected while the flag is
            // still set.
            binding.viewPagerCategories.postDelayed({
                view ?: return@postDelayed
                isSelectingByClick = false
            }, 100)
        }
        binding.rvCategories.apply {
            // Horizontal, non-reversed, which CenterSmoothScroller relies on for left/right box
            // bounds.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
            // 禁用item动画
            itemAnimator = null
        }
    }

    private fun setupViewPager() {
        pagerAdapter = ClosetPagerAdapter(this)
        binding.viewPagerCategories.apply {
            adapter = pagerAdapter
            // Swiping stays enabled, so pages also change without a strip tap.
            isUserInputEnabled = true
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Only user swipes reach here with the flag clear; a tap already updated the
                    // view model and strip.
                    if (!isSelectingByClick) {
                        viewModel.selectCategoryByIndex(position)
                        scrollCategoryToCenter(position)
                    }
                    // In edit mode the newly shown page is told to redraw its selection state.
                    if (viewModel.singleItemEditMode.value) {
                        pagerAdapter?.getFragment(position)?.syncEditSelectionUi()
                    }
                }
            })
        }
    }

    /**
     * 更新 ViewPager 数据
     */
    private fun updateViewPagerData(forceNewItemIds: Boolean = false) {
        view ?: return
        val categories = viewModel.apiCategoryList
        if (categories.isNotEmpty()) {
            // forceNewItemIds is passed through; the collector sets it from the account-change
            // flag, while the refresh path always passes false.
            pagerAdapter?.updateCategories(categories, forceNewItemIds)

            // 预加载的品类页数量，最多9个
            val limit = minOf(categories.size, 9)
            // e.g. 3 categories give a limit of 3, 12 give 9.
            binding.viewPagerCategories.offscreenPageLimit = limit
            Log.d("SingleItemContainer", "ViewPager更新: ${categories.size}个品类, offscreenPageLimit=$limit, forceNewItemIds=$forceNewItemIds")
        } else {
            pagerAdapter?.updateCategories(emptyList(), false)
        }
    }

    /**
     * 滚动品类列表，将指定索引的item居中
     */
    private fun scrollCategoryToCenter(index: Int) {
        view ?: return
        // Returns quietly if the strip has no LinearLayoutManager.
        val layoutManager = binding.rvCategories.layoutManager as? LinearLayoutManager ?: return
        val itemCount = categoryAdapter?.itemCount ?: 0

        // Out-of-range indexes, such as -1 before any selection or one past the strip's items, are
        // ignored.
        if (index < 0 || index >= itemCount) return

        // 停止当前滚动
        binding.rvCategories.stopScroll()

        // 使用自定义 SmoothScroller 确保居中
        val smoothScroller = CenterSmoothScroller(binding.rvCategories.context).apply {
            this.targetPosition = index
        }
        // Uses the custom scroller because the default one only brings the item into view, not to
        // the center.
        layoutManager.startSmoothScroll(smoothScroller)
    }

    companion object {
        /**
         * Tag shared by the edit-confirm log lines for the closet-to-mix-match flow.
         */
        private const val TAG_CLOSET_TO_MIX = "MixMatchClosetFlow"
        fun newInstance() = SingleItemContainerFragment()
    }

    /**
     * 将目标 item 居中的 SmoothScroller
     */
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // 计算目标位置（居中）
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // 目标 View 的中心点
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            // 容器的中心点
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            // Ignores snapPreference and returns the distance between the two centers: box 0..1000
            // and view 700..900 give 500 - 800 = -300.
            return boxCenter - viewCenter
        }

        // 控制滑动速度（数值越小滑动越快）
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel scale inversely with screen density: at 480 dpi this gives
            // about 0.167 ms per pixel.
            return 80f / displayMetrics.densityDpi
        }
    }
}
