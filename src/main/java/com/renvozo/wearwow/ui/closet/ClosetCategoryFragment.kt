/*
 * Shows one closet category as a two-column grid of clothing grouped under section headers, with a
 * side list of sub-category tabs that follows the scroll position. Category info arrives as JSON
 * in the arguments and is handed to the fragment ViewModel. The shared activity ViewModel supplies
 * per-category counts and single-item edit mode. Collectors in observeData turn ViewModel flows
 * into skeleton, empty-state, refresh and list updates. Scrolling drives two things: a preload
 * check near the end of the list and a debounced update of the selected tab. Results from the
 * detail screen are patched into the local list instead of reloading it.
 */
package com.renvozo.wearwow.ui.closet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.FragmentClosetCategoryBinding
import com.renvozo.wearwow.ui.closet.adapter.ClothingListAdapter
import com.renvozo.wearwow.ui.closet.adapter.SubCategoryAdapter
import com.renvozo.wearwow.ui.closet.detail.singleitemoutfit.SingleItemOutfitBottomSheetFragment
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.closet.model.ClothingListItem
import com.renvozo.wearwow.utils.ToastUtil
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 衣橱分类详情页面
 */
class ClosetCategoryFragment : BaseFragment<FragmentClosetCategoryBinding, ClosetCategoryViewModel>() {

    /**
     * Fragment-scoped ViewModel; it holds the list, section and refresh state that every collector
     * in observeData reads.
     */
    override val viewModel: ClosetCategoryViewModel by viewModel()

    /** 与衣橱列表共享：左侧分类计数与单件编辑选中态 */
    internal val closetViewModel: ClosetViewModel by activityViewModel()

    /**
     * The categorySections collector submits to this adapter, so setupSubCategoryRecyclerView must
     * have run before that flow emits.
     */
    internal lateinit var subCategoryAdapter: SubCategoryAdapter
    /**
     * Created in setupClothingListRecyclerView; callers use ?. so calls made before setup do
     * nothing.
     */
    internal var clothingListAdapter: ClothingListAdapter? = null
    
    /**
     * Stays -1 until initData or updateCategoryInfo sets it; the categories collector matches
     * against its string form.
     */
    internal var categoryRid: Long = -1L

    // 正在滚动到指定区域时，跳过滚动监听中的处理
    private var isScrollingToSection = false
    /**
     * Section last sent to the debounced tab update. It changes as soon as a new section is seen,
     * before the delayed runnable runs, so the same section is never posted twice in a row.
     */
    internal var lastUpdatedSectionIndex = -1 // 记录上一次更新的区域，防抖动
    /**
     * Pending tab update. It is kept so a newer scroll event can cancel it before it runs.
     */
    private var updateSelectionRunnable: Runnable? = null

    // 上一次的刷新状态，用于判断刷新是否刚结束
    internal var wasRefreshing: Boolean = false

    // 使用 ActivityResultLauncher 处理详情页返回结果
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are read. A deletion is handled first and ends the callback,
            // so cover and usage extras in the same result are ignored.
            val data = result.data
            // 1. 检查是否有删除操作
            val deletedId = data?.getStringExtra("deleted_clothing_id")
            // Both a null and an empty id skip the delete path.
            if (!deletedId.isNullOrEmpty()) {
                // 从当前列表中移除被删除的单品
                viewModel.removeClothingFromList(deletedId)

                // 解析分类信息，用于衣橱页面数量减1
                arguments?.getString(ARG_CATEGORY_INFO)?.let { infoJson ->
                    runCatching { Gson().fromJson(infoJson, ClosetCategoryInfo::class.java) }.getOrNull()?.let { info ->
                        // 数量减1
                        closetViewModel.decrementCountForDeletedItem(info.rid)
                    }
                }

                // Launched on the view lifecycle scope, so it is bound to the current view.
                viewLifecycleOwner.lifecycleScope.launch {
                    // 本地列表已更新，这里无需重新拉取数据
                }
                // The list is already patched locally, so no refetch is started.
                return@registerForActivityResult // 删除操作后直接返回
            }

            // 2. 检查是否更新了封面或穿搭记录
            val clothingId = data?.getStringExtra("clothing_id")
            // Cover and usage updates need the clothing id; if it is absent, neither extra is
            // read.
            if (clothingId != null) {
                // The cover URL is only applied when the extra is present.
                val coverUrl = data.getStringExtra("cover_image_url")
                if (coverUrl != null) {
                    viewModel.updateClothingCover(clothingId, coverUrl)
                }
                
                // -1 is used as the default to mean "not sent". 0 is still a valid count and is
                // applied.
                val usageCount = data.getIntExtra("usage_count", -1)
                if (usageCount >= 0) {
                    // The same update path is used by the calendar dialog and the outfit sheet
                    // callbacks.
                    viewModel.updateUsageCount(clothingId, usageCount)
                }
            }
        }
    }

    /**
     * Category info is passed through the arguments Bundle as a Gson JSON string, so it survives
     * fragment recreation.
     */
    companion object {
        private const val ARG_CATEGORY_INFO = "category_info"

        /**
         * Use this factory instead of the constructor; initData reads nothing if ARG_CATEGORY_INFO
         * is missing.
         */
        fun newInstance(categoryInfo: ClosetCategoryInfo): ClosetCategoryFragment {
            return ClosetCategoryFragment().apply {
                arguments = Bundle().apply {
                    // The object is serialized to a string, so ClosetCategoryInfo only needs to be
                    // Gson-serializable, not Parcelable.
                    putString(ARG_CATEGORY_INFO, Gson().toJson(categoryInfo))
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentClosetCategoryBinding {
        return FragmentClosetCategoryBinding.inflate(inflater, container, false)
    }

    /**
     * The adapters are created here, and the observeData collectors use them.
     */
    override fun initView() {
        setupSubCategoryRecyclerView()
        setupClothingListRecyclerView()
        setupSwipeRefresh()
    }

    /**
     * Parses without runCatching, unlike the result callback, so malformed JSON throws here. If
     * the key is missing, categoryRid stays -1 and the ViewModel is not initialized.
     */
    override fun initData() {
        // 从 Bundle 获取分类信息
        arguments?.getString(ARG_CATEGORY_INFO)?.let { infoJson ->
            val categoryInfo = Gson().fromJson(infoJson, ClosetCategoryInfo::class.java)
            categoryRid = categoryInfo.rid
            viewModel.initWithCategoryInfo(categoryInfo)
        }
    }

    /**
     * Every collector is tied to viewLifecycleOwner, so all of them stop when the view is
     * destroyed.
     */
    override fun observeData() {
        // 观察 Sub-category 显隐
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showSubCategoryList.collectLatest { showSubCategory ->
                binding.rvSubCategories.isVisible = showSubCategory
            }
        }

        // 观察分类区域列表
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted sections value is not used. The tab items are rebuilt from the ViewModel
            // at each emission.
            viewModel.categorySections.collectLatest { sections ->
                subCategoryAdapter.submitList(viewModel.getSubCategoryItems())
            }
        }

        // 观察选中的区域索引
        viewLifecycleOwner.lifecycleScope.launch {
            // The tab list is only scrolled while isScrollingToSection is set. During normal user
            // scrolling, only the highlight moves.
            viewModel.selectedSectionIndex.collectLatest { index ->
                subCategoryAdapter.updateSelectedIndex(index)

                // 滚动到指定区域时，确保选中的 Tab 可见
                if (isScrollingToSection) {
                    scrollSubCategoryToVisible(index)
                }
            }
        }

        // 观察衣橱列表状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Each UiState is routed through updateClothingListState, which switches between
            // skeleton, content and empty views.
            viewModel.clothingState.collectLatest { state ->
                updateClothingListState(state)
            }
        }

        // 观察加载更多状态
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoadingMore.collectLatest { isLoading ->
                clothingListAdapter?.setLoadingMore(isLoading)
            }
        }

        // 观察是否还有更多数据
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hasMoreData.collectLatest { hasMore ->
                clothingListAdapter?.setHasMoreData(hasMore)
            }
        }

        // 观察刷新状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Three cases: refreshing with the skeleton allowed, refresh finished, and refreshing
            // over existing data. The last case changes nothing on screen.
            viewModel.isRefreshing.collectLatest { isRefreshing ->
                val hasListData = clothingListAdapter?.currentList?.isNotEmpty() == true
                // Example: refreshing with 20 items and the initial-skeleton flag false gives
                // false, so the current grid stays visible.
                val shouldShowSkeleton =
                    isRefreshing &&
                        (!hasListData || viewModel.isInitialRefreshSkeleton.value)

                if (shouldShowSkeleton) {
                    // 数据刷新开始且没有数据时，展示骨架屏
                    binding.skeletonLayout.isVisible = true
                    binding.layoutContent.isVisible = false
                    binding.layoutEmpty.isVisible = false
                    binding.swipeRefresh.isVisible = true
                    // The spinner is turned off because the skeleton already shows progress.
                    binding.swipeRefresh.isRefreshing = false
                } else if (!isRefreshing) {
                    // 数据刷新完成（无论成功或失败）时，隐藏骨架屏
                    binding.skeletonLayout.isVisible = false
                    // The empty layout is not touched here; updateClothingListState decides
                    // whether it shows.
                    binding.layoutContent.isVisible = true

                    binding.swipeRefresh.isRefreshing = false

                    // 刷新结束且允许下拉刷新时显示轻提示
                    val pullRefreshEnabled = viewModel.canRefresh.value == true && !closetViewModel.singleItemEditMode.value
                    // wasRefreshing is true only on the first emission after a refresh, so the
                    // toast appears once per refresh, and only when pull-to-refresh is currently
                    // allowed.
                    if (pullRefreshEnabled && wasRefreshing) {
                        // The message is read and then cleared, so a repeated false emission does
                        // not show it again.
                        viewModel.getRefreshResult()?.let { message ->
                            ToastUtil.show(requireContext(), message)
                        }
                        // 刷新结束后清除消息状态
                        viewModel.consumeRefreshResult()
                    }
                }
                
                // 更新状态记录
                wasRefreshing = isRefreshing
            }
        }

        // 观察刷新权限：与单件编辑模式一同决定 SwipeRefresh 是否可用
        viewLifecycleOwner.lifecycleScope.launch {
            // Pull-to-refresh is enabled only when the ViewModel allows it and single-item edit
            // mode is off; either flow changing re-evaluates it.
            combine(viewModel.canRefresh, closetViewModel.singleItemEditMode) { canRefresh, editStarted ->
                canRefresh && !editStarted
            }.collectLatest { enabled ->
                binding.swipeRefresh.isEnabled = enabled
                // The spinner is cleared only when no refresh is running in the ViewModel.
                if (!enabled && viewModel.isRefreshing.value == false) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Edit mode from the shared activity ViewModel is mirrored into the adapter.
            closetViewModel.singleItemEditMode.collectLatest { active ->
                clothingListAdapter?.editMode = active
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each revision bump only re-renders the selection; the list contents are not
            // resubmitted.
            com.renvozo.wearwow.ui.closet.edit.ClosetSingleItemEditSelectionStore.selectionRevision.collectLatest {
                syncEditSelectionUi()
            }
        }

        // 观察分类列表
        viewLifecycleOwner.lifecycleScope.launch {
            // Counts come from the shared closet list. This keeps the header total in step with
            // the left-side count, for example after a deletion decrement.
            closetViewModel.categories.collectLatest { categories ->
                // 列表为空时不处理
                if (categories.isEmpty()) return@collectLatest

                // 按 categoryRid 查找当前分类
                val displayCategory = categories.find { it.id == categoryRid.toString() }
                // A match needs id equal to categoryRid as a string: rid 12 matches id "12". With
                // no match, the total count is left unchanged.
                if (displayCategory != null) {
                    viewModel.setCategoryTotalCount(displayCategory.count)
                }
            }
        }
    }

    private fun setupSubCategoryRecyclerView() {
        // A tab tap selects the section through the ViewModel. The list jump is posted to the
        // list's queue instead of running inline.
        subCategoryAdapter = SubCategoryAdapter { index, _ ->
            viewModel.selectSection(index)
            // 切换区域时滚动到列表顶部
            binding.rvClothingList.post {
                binding.rvClothingList.scrollToPosition(0)
            }
        }
        binding.rvSubCategories.apply {
            // Animations are off, so selection and data changes redraw without item animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = subCategoryAdapter
        }
    }

    private fun setupClothingListRecyclerView() {
        clothingListAdapter = ClothingListAdapter(
            onItemClick = { item ->
                // 跳转到详情页
                detailLauncher.launch(
                    com.renvozo.wearwow.ui.closet.detail.ClothingDetailActivity.createIntent(
                        requireContext(),
                        item.clothing.id
                    )
                )
            },
            onCalendarClick = { item ->
                showWearCalendarDialog(item)
            },
            onMatchClick = { item ->
                showSingleItemOutfitSheet(item)
            },
            onLoadMore = { }
        )

        // Two spans per row. Headers and footers take both spans, and clothing items take one,
        // giving a two-column grid under full-width headers.
        val layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 类型 0 和 2 占满整行
                    return when (clothingListAdapter?.getItemViewType(position)) {
                        ClothingListAdapter.VIEW_TYPE_HEADER, ClothingListAdapter.VIEW_TYPE_FOOTER -> 2
                        else -> 1
                    }
                }
            }
        }

        binding.rvClothingList.apply {
            itemAnimator = null
            this.layoutManager = layoutManager
            adapter = clothingListAdapter
            
            // 添加滚动监听，同步 Tab 选中状态和预加载
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // While a programmatic section scroll runs, neither preload nor tab syncing
                    // reacts to the intermediate positions.
                    if (isScrollingToSection) return

                    val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                    // The last visible position feeds the preload check, and the first visible
                    // position feeds tab syncing.
                    val lastVisibleItem = lm.findLastVisibleItemPosition()
                    val firstVisibleItem = lm.findFirstVisibleItemPosition()

                    // 简单逻辑：
                    // 1. 预加载逻辑
                    checkPreloadAtPosition(lastVisibleItem)

                    // 2. Tab 选中状态同步逻辑
                    // 实时更新高亮（滑动过程中也执行）
                    updateSubCategorySelection(firstVisibleItem)
                }

                // Idle and dragging states also trigger a preload check. This covers flings that
                // end without another onScrolled call near the bottom.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    
                    // 滚动停止或拖动时，都检查一次是否需要预加载
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                        val lastVisibleItem = lm.findLastVisibleItemPosition()
                        // NO_POSITION (-1) means nothing is laid out, so there is nothing to
                        // check.
                        if (lastVisibleItem != RecyclerView.NO_POSITION) {
                            checkPreloadAtPosition(lastVisibleItem)
                        }
                    }
                }
            })
        }
    }

    /**
     * A manual pull always resets the initial-skeleton flag before refreshing.
     */
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            // The skeleton is forced on right after refresh is requested, whatever the
            // isRefreshing collector decides.
            viewLifecycleOwner.lifecycleScope.launch {
                // 用户手动下拉刷新，重置状态
                viewModel.resetInitialSkeletonFlag()
                viewModel.refresh()
                // 永远显示骨架屏（包括下拉刷新）
                binding.skeletonLayout.isVisible = true
                binding.layoutContent.isVisible = false
                binding.layoutEmpty.isVisible = false
                // The refresh spinner is hidden right away, so progress is shown only by the
                // skeleton.
                binding.swipeRefresh.isRefreshing = false // 下拉刷新动画保持关闭，只用骨架屏
            }
        }
    }

    /**
     * The dialog gets the item's current usage count. Count changes it reports are written back
     * into the list via updateUsageCount.
     */
    private fun showWearCalendarDialog(item: ClothingListItem.Item) {
        val c = item.clothing
        val dialog = WearCalendarDialogFragment.newInstance(
            clothesId = c.id,
            imgUrl = c.imageUrl,
            wearCount = c.usageCount
        )
        dialog.onWearCountUpdated = { newCount ->
            viewModel.updateUsageCount(c.id, newCount)
        }
        dialog.show(childFragmentManager, "WearCalendarDialog")
    }

    /**
     * The sheet also gets purchase date and category ids. Like the calendar dialog, it reports
     * wear-count changes back to the list.
     */
    private fun showSingleItemOutfitSheet(item: ClothingListItem.Item) {
        val c = item.clothing
        val sheet = SingleItemOutfitBottomSheetFragment.newInstance(
            clothesId = c.id,
            imgUrl = c.imageUrl,
            wearCount = c.usageCount,
            purchaseDate = c.purchaseDate,
            categoryId = c.categoryId,
            subCategoryId = c.subCategoryId
        )
        sheet.onWearCountUpdated = { newCount ->
            viewModel.updateUsageCount(c.id, newCount)
        }
        sheet.show(childFragmentManager, "SingleItemOutfitSheet")
    }

    /**
     * Can run after the view is gone, because it is internal and called from collectors, so it
     * returns early without a view.
     */
    internal fun updateClothingListState(state: UiState<List<ClothingListItem>>) {
        if (view == null) return
        
        when (state) {
            is UiState.Loading -> {
                // 只有在没有数据时才显示骨架屏
                if (clothingListAdapter?.currentList.isNullOrEmpty()) {
                    // A reload over existing items keeps the grid visible instead of flashing the
                    // skeleton.
                    showSkeleton(true)
                }
                binding.layoutEmpty.isVisible = false
            }
            is UiState.Success -> {
                showSkeleton(false)
                // An empty success shows the empty layout and does not submit anything to the
                // adapter.
                if (state.data.isEmpty()) {
                    binding.layoutEmpty.isVisible = true
                } else {
                    binding.layoutEmpty.isVisible = false
                    // The commit callback runs once the diffed list is applied. Positions read
                    // after that match the new data.
                    clothingListAdapter?.submitList(state.data) {
                        if (view == null) return@submitList // 防止 submit 回调时 view 已被清理

                        // 在 RecyclerView 真正完成绘制后安全地处理滚动请求
                        binding.rvClothingList.post {
                            if (view == null) return@post

                            // 仅在明确请求时才滚动到最顶端
                            val shouldScroll = viewModel.scrollToTopAfterUpdate.value
                            // The scroll-to-top request is cleared before scrolling, so later
                            // submissions do not jump again.
                            if (shouldScroll) {
                                viewModel.clearScrollToTopRequest()
                                binding.rvClothingList.scrollToPosition(0)
                            }
                            
                            // 预加载检查
                            val currentLm = binding.rvClothingList.layoutManager as? GridLayoutManager
                            // After new data arrives, preload is checked again. A short page that
                            // already fits on screen can then ask for more without the user
                            // scrolling.
                            val lastVisible = currentLm?.findLastVisibleItemPosition() ?: -1
                            if (lastVisible != -1) {
                                checkPreloadAtPosition(lastVisible)
                            }
                        }
                    }
                }
            }
            is UiState.Error -> {
                // Errors reuse the empty layout with failure texts. A later empty success does not
                // reset these texts here.
                showSkeleton(false)
                binding.layoutEmpty.isVisible = true
                binding.tvEmptyTitle.text = getString(R.string.error_load_failed)
                binding.tvEmptyDesc.text = getString(R.string.error_network_try_later)
            }
        }
    }

    /**
     * Skeleton and content are always shown in opposite states. The empty layout is handled
     * separately by callers.
     */
    private fun showSkeleton(show: Boolean) {
        binding.skeletonLayout.isVisible = show
        binding.layoutContent.isVisible = !show
    }

    /**
     * Tells the ViewModel where the visible end falls, as a section order plus a position within
     * that section. It returns early unless the position is within the last two entries.
     */
    private fun checkPreloadAtPosition(position: Int) {
        val adapter = clothingListAdapter ?: return
        val list = adapter.currentList
        if (list.isEmpty()) return
        // Example: size 10 continues only for positions 8 and up; size 1 continues for any
        // position.
        if (position < (list.size - 2).coerceAtLeast(0)) return

        // Clamps positions past the end so list[i] stays in range.
        val safePos = position.coerceAtMost(list.size - 1)
        
        val lastSectionIndex: Int
        val lastSectionLocalPos: Int
        
        var sCount = 0
        var lastSStart = 0
        var lastLPos = 0
        
        // Counts headers up to safePos. Each item's position is measured from the first entry
        // after its header.
        for (i in 0..safePos) {
            when (list[i]) {
                is ClothingListItem.Header -> {
                    sCount++
                    lastSStart = i + 1
                }
                is ClothingListItem.Item -> {
                    // If the last header has no item after it up to safePos, the value kept is
                    // from the previous section.
                    lastLPos = i - lastSStart
                }
                else -> {}
            }
        }
        // Example: [Header, Item, Item, Header, Item, Item, Item] at position 6 gives sCount 2 and
        // lastSStart 4, so checkPreload(1, 2).
        lastSectionIndex = sCount - 1
        lastSectionLocalPos = lastLPos

        // The section index passed here is the zero-based order of the last header seen, not
        // Header.sectionIndex. It is 0 when no header comes before the position.
        viewModel.checkPreload(lastSectionIndex.coerceAtLeast(0), lastSectionLocalPos)
    }

    /**
     * Finds the section at the top of the list and selects its tab after a 30 ms debounce. It uses
     * Header.sectionIndex, not header order.
     */
    private fun updateSubCategorySelection(firstVisibleItem: Int) {
        val adapter = clothingListAdapter ?: return
        val list = adapter.currentList
        if (list.isEmpty()) return

        val layoutManager = binding.rvClothingList.layoutManager as? GridLayoutManager ?: return
                    val firstFullyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        // A fully visible item is preferred, so a header mostly scrolled off does not keep its
        // section selected; -1 falls back to the first partly visible item.
        val targetPosition = if (firstFullyVisibleItem >= 0) firstFullyVisibleItem else firstVisibleItem
        
        var sectionIndex = -1
        val itemAtTarget = list.getOrNull(targetPosition)
        
        // A header at the target names its own section. Otherwise the nearest header above the
        // target does.
        if (itemAtTarget is ClothingListItem.Header) {
            sectionIndex = itemAtTarget.sectionIndex
                                        } else {
            // 如果当前位置不是 Header，向上寻找最近的一个 Header
            for (i in targetPosition downTo 0) {
                val item = list.getOrNull(i)
                if (item is ClothingListItem.Header) {
                    sectionIndex = item.sectionIndex
                    break
                }
            }
        }
        
        // Nothing is posted when no header was found (-1) or when the section is unchanged.
        if (sectionIndex >= 0 && sectionIndex != lastUpdatedSectionIndex) {
            lastUpdatedSectionIndex = sectionIndex
            
            // 取消尚未执行的更新，延迟 30ms 再更新选中区域
            updateSelectionRunnable?.let { binding.rvClothingList.removeCallbacks(it) }
            // Only the latest section within 30 ms is applied, because each new section cancels
            // the pending runnable.
            updateSelectionRunnable = Runnable {
                // 仅在选中区域变化时更新 ViewModel
                if (viewModel.selectedSectionIndex.value != sectionIndex) {
                    viewModel.updateSectionIndexOnly(sectionIndex)
                }
            }
            binding.rvClothingList.postDelayed(updateSelectionRunnable!!, 30)
        }
    }

    /**
     * 滚动到指定区域
     */
    private fun scrollToSection(sectionIndex: Int) {
        val adapter = clothingListAdapter ?: return
        val list = adapter.currentList
        val layoutManager = binding.rvClothingList.layoutManager as? GridLayoutManager ?: return

        var currentSection = 0
        for (i in list.indices) {
            val item = list[i]
            if (item is ClothingListItem.Header) {
                if (currentSection == sectionIndex) {
                    isScrollingToSection = true
                    
                    val smoothScroller = object : LinearSmoothScroller(context) {
                        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
                    }
                    smoothScroller.targetPosition = i
                    layoutManager.startSmoothScroll(smoothScroller)

                    // 滚动结束后恢复状态
                    binding.rvClothingList.postDelayed({
                        isScrollingToSection = false
                    }, 500) 
                    return
                }
                currentSection++
            }
        }
    }

    /**
     * Scrolls the tab list only when the tab is not fully visible. Example: tabs 2 to 5 fully
     * visible and index 7 gives a scroll.
     */
    internal fun scrollSubCategoryToVisible(index: Int) {
        val layoutManager = binding.rvSubCategories.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        // When no tab is fully visible, both bounds are -1, so any non-negative index scrolls.
        if (index < firstVisible || index > lastVisible) {
            binding.rvSubCategories.smoothScrollToPosition(index)
        }
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        binding.rvClothingList.scrollToPosition(0)
    }

    /**
     * 更新分类信息
     */
    fun updateCategoryInfo(categoryInfo: ClosetCategoryInfo) {
        // categoryRid is set before the guard, so the categories collector matches the new rid
        // even when the ViewModel is not reachable yet.
        this.categoryRid = categoryInfo.rid
        if (!canAccessFragmentViewModel()) return
        viewModel.initWithCategoryInfo(categoryInfo)
    }

    /**
     * 从父页面同步左侧分类区域
     */
    fun syncLeftCategoryFromParent(categoryInfo: ClosetCategoryInfo) {
        if (!canAccessFragmentViewModel()) return
        viewModel.syncCategorySectionsFromParent(categoryInfo)
    }

    /**
     * 刷新分类数据
     */
    fun refreshData() {
        if (!canAccessFragmentViewModel()) return
        viewModel.refresh()
    }

    private fun canAccessFragmentViewModel(): Boolean {
        // Lifecycle states order DESTROYED below INITIALIZED, so this check excludes only a
        // destroyed fragment, besides requiring it to be added and not detached.
        return isAdded && !isDetached && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
    }

    /**
     * 是否可以处理父页面触发的刷新
     */
    fun canHandleParentRefresh(): Boolean = canAccessFragmentViewModel()

    /**
     * 仅刷新编辑选中态相关的 UI
     */
    fun syncEditSelectionUi() {
        // Only adapter selection visuals are refreshed; it is a no-op before the adapter exists.
        clothingListAdapter?.notifyEditSelectionUiIfNeeded()
    }

}
