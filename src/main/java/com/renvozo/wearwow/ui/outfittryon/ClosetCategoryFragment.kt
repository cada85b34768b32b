/*
 * Shows one closet category as a three-column grid in the outfit try-on screen, reading its item
 * list from an activity-scoped MyClothesViewModel keyed by category rid, and its selection from a
 * shared view model. onViewCreated reads the arguments and builds the adapter and scroll listener.
 * It then either shows the fixed empty page for a placeholder tab, or collects state and requests
 * the first page only when no non-empty success is cached. Scrolling down near the end asks for
 * the next page through a throttle. Each success list is compared with the previous one so that
 * page appends do not scroll back to the selected item.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.databinding.FragmentOutfitTryonClosetCategoryBinding
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.launch

/**
 * 我的衣橱分类 Fragment
 *
 * 显示单个分类的衣橱物品，支持滚动加载更多
 */
class ClosetCategoryFragment : Fragment(), ScrollSelectedIntoView {

    companion object {
        private const val TAG = "ClosetCategoryFragment"
        private const val ARG_CATEGORY_RID = "category_rid"
        private const val ARG_IS_EMPTY_TAB = "is_empty_tab"
        private const val ARG_CATEGORY_NAME = "category_name"

        /**
         * All three values go into arguments so they survive fragment recreation; they are read
         * back in onViewCreated.
         */
        fun newInstance(categoryRid: Long, isEmptyTab: Boolean = false, categoryName: String = "全部"): ClosetCategoryFragment {
            return ClosetCategoryFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_CATEGORY_RID, categoryRid)
                    putBoolean(ARG_IS_EMPTY_TAB, isEmptyTab)
                    putString(ARG_CATEGORY_NAME, categoryName)
                }
            }
        }
    }

    private var _binding: FragmentOutfitTryonClosetCategoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * The owner is the activity, so every category fragment shares one instance and its
     * per-category state flows, and loaded pages outlive this fragment's view.
     */
    private val viewModel: MyClothesViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { MyClothesViewModel.Factory }
    )
    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()

    private lateinit var adapter: ClosetItemAdapter
    /**
     * Stays -1 when the argument is missing, and that value is then passed to the view model
     * unchanged.
     */
    private var categoryRid: Long = -1L
    private var isEmptyTab: Boolean = false
    private var categoryName: String = "全部"

    /** 已上报 card_show 的 item id，避免重复上报 */
    private val reportedCardShowIds = mutableSetOf<String>()

    /** 上报模块用：我的衣服_{category} */
    private val fromModule: String get() = "我的衣服_$categoryName"

    /** 节流相关 */
    private val loadMoreThrottleMs = 600L
    /**
     * Starting at 0 means the first load-more trigger always passes the throttle.
     */
    private var lastLoadMoreTriggerTime = 0L

    /** 上一次成功加载的 item id 列表，用于判断是否为分页追加，避免翻页时误触发滚到选中 */
    private var lastSuccessItemIds: List<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutfitTryonClosetCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryRid = arguments?.getLong(ARG_CATEGORY_RID, -1L) ?: -1L
        isEmptyTab = arguments?.getBoolean(ARG_IS_EMPTY_TAB, false) ?: false
        categoryName = arguments?.getString(ARG_CATEGORY_NAME) ?: "全部"
        
        Log.d(TAG, "onViewCreated: categoryRid=$categoryRid, isEmptyTab=$isEmptyTab, categoryName=$categoryName")

        setupRecyclerView()
        setupEmptyLayout()

        // 空置标签页：不调用 API，直接同步展示空页面（无数据/加号），样式与接口返回空一致
        if (isEmptyTab) {
            adapter.submitList(emptyList())
            showEmptyLayout(true)
            // tvEmpty is hidden so only the empty layout with its add button shows. The return
            // skips observeState, so a placeholder tab never collects list or selection state.
            binding.tvEmpty.isVisible = false
            return
        }

        observeState()

        // 懒加载：仅对非空置标签页请求数据；已有成功数据则复用内存缓存，否则请求第一页（从第一页重新拉取数据）
        val currentState = viewModel.getClothesStateFlow(categoryRid).value
        // True for Loading, Error, or an empty Success. For example, reopening a tab whose cached
        // Success holds 20 items reuses them without a request; otherwise the first page is
        // fetched as a refresh.
        val needLoad = currentState !is UiState.Success || currentState.data.isEmpty()
        if (needLoad) {
            viewModel.loadClothes(categoryRid, isRefresh = true)
        }
    }

    private fun setupEmptyLayout() {
        // Reports the click with an empty clothes id and position "0", like the adapter's add
        // card, then opens the album only if the activity implements OnOpenAlbumListener.
        binding.includeEmpty.root.findViewById<View>(R.id.btn_add_item).setOnClickListener {
            MainReporter.trackTryonPageCardClick(clothesId = "", positionId = "0", fromModule = fromModule)
            val host = activity as? OnOpenAlbumListener
            host?.onOpenAlbum()
        }
    }

    private fun showEmptyLayout(show: Boolean) {
        binding.includeEmpty.root.isVisible = show
        binding.rvCloset.isVisible = !show
    }

    private fun setupRecyclerView() {
        // onItemClick marks the item selected locally right away, then hands it to the host
        // activity and clears the shared current outfit items.
        adapter = ClosetItemAdapter(
            onItemClick = { item, position ->
                MainReporter.trackTryonPageCardClick(clothesId = item.id, positionId = position.toString(), fromModule = fromModule)
                adapter.setSelectedItem(item.id)
                val host = activity as? OnTryOnOutfitListener
                host?.onTryOnOutfit(
                    id = item.id,
                    isSingleItem = true,
                    isCollected = item.isCollected,
                    isInspoItem = item.isInspoItem,
                    inspoImgKey = item.inspoImgKey
                )
                sharedViewModel.setCurrentOutfitItems(null)
            },
            onAddClick = {
                MainReporter.trackTryonPageCardClick(clothesId = "", positionId = "0", fromModule = fromModule)
                val host = activity as? OnOpenAlbumListener
                host?.onOpenAlbum()
            },
            onExpandClick = { item ->
                val imageUrl = item.imgUrl.takeIf { it.isNotEmpty() } ?: ""
                val host = activity
                if (host is OutfitTryOnActivity) {
                    // An empty image url is passed through as an empty string to either viewer.
                    host.showViewFullImage(imageUrl, null)
                } else {
                    ViewFullImageDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        imageUrl
                    )
                }
            }
        )

        // GridLayoutManager extends LinearLayoutManager, which is what lets the cast in
        // scrollSelectedIntoView succeed.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvCloset.layoutManager = layoutManager
        binding.rvCloset.adapter = adapter
        binding.rvCloset.isNestedScrollingEnabled = true

        // 监听滚动加载更多及浏览 card_show；空置标签页无数据，不挂滚动加载更多
        if (!isEmptyTab) {
            binding.rvCloset.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    (recyclerView.layoutManager as? GridLayoutManager)?.let { reportVisibleCardShow(it) }
                    // Card-show reporting runs for any scroll direction; load-more runs only on
                    // downward scrolls.
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val totalItem = adapter.itemCount
                    if (totalItem <= 0) return
                    // With 30 items the threshold is 26, so a last visible position of 26 or more
                    // triggers. With fewer than 4 items it is negative, so any downward scroll
                    // qualifies.
                    val threshold = totalItem - 4
                    if (lastVisible >= threshold) {
                        val now = System.currentTimeMillis()
                        // With a 600 ms window, triggers at 1000 and 1400 ms keep only the first;
                        // one at 1700 passes. The timestamp is updated only when a trigger passes.
                        if (now - lastLoadMoreTriggerTime < loadMoreThrottleMs) return
                        lastLoadMoreTriggerTime = now
                        loadMoreIfNeeded()
                    }
                }
            })
        }
    }

    /**
     * 上报当前可见 item 的卡片曝光（我的衣服）。
     * 添加录入按钮（position 0）不上报 card_show，排除后 item 位置 = getItemAtPosition 的 position。
     */
    private fun reportVisibleCardShow(lm: GridLayoutManager) {
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Both finders return -1 when no child is laid out, so an empty or not-yet-laid-out list
        // reports nothing.
        if (first < 0 || last < 0 || first > last) return
        for (pos in first..last) {
            // Position 0 holds the add card, which never gets a card_show report.
            if (pos == 0) continue
            val item = adapter.getItemAtPosition(pos) ?: continue
            val id = item.id
            // add returns false for ids already in the set, so each id is reported once until the
            // next list clears the set.
            if (id.isNotEmpty() && reportedCardShowIds.add(id)) {
                MainReporter.trackTryonPageCardShow(clothesId = id, positionId = pos.toString(), fromModule = fromModule)
            }
        }
    }

    private fun loadMoreIfNeeded() {
        viewLifecycleOwner.lifecycleScope.launch {
            val isLoadingMore = viewModel.isLoadingMore(categoryRid)
            val hasMore = viewModel.hasMore(categoryRid)
            val currentState = viewModel.getClothesStateFlow(categoryRid).value
            val dataNotEmpty = currentState is UiState.Success && currentState.data.isNotEmpty()
            
            // Requests only when no page load is running, more pages exist, and a non-empty
            // Success is shown, so an error or empty state never paginates.
            if (!isLoadingMore && hasMore && dataNotEmpty) {
                Log.d(TAG, "Load more triggered: categoryRid=$categoryRid")
                viewModel.loadMoreClothes(categoryRid)
            }
        }
    }

    private fun observeState() {
        // 收集共享 ViewModel 的选中状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection stops when the view is destroyed.
            sharedViewModel.selectedOutfitId.collect { selectedId ->
                adapter.setSelectedItem(selectedId)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getClothesStateFlow(categoryRid).collect { state ->
                Log.d(TAG, "observeState: categoryRid=$categoryRid, state=$state")
                when (state) {
                    is UiState.Loading -> {
                        // 加载态不显示内容区，直接空白，避免显示「加载中」文案
                        binding.tvEmpty.isVisible = false
                    }
                    is UiState.Success -> {
                        val list = state.data
                        // 判断是否为分页追加（新列表在开头包含上一页全部 id），避免翻页时滚动到选中打断加载更多
                        val isPaginationAppend = isPaginationAppendOnly(lastSuccessItemIds, list)
                        // An empty list stores null, so the next non-empty list is never treated
                        // as an append.
                        lastSuccessItemIds = if (list.isEmpty()) null else list.map { it.id }
                        // 每次数据变更重置 card_show 去重，避免分页时新 item 与旧列表位置冲突导致漏报
                        reportedCardShowIds.clear()
                        // 只刷新列表，不先更新选中：分页追加时避免触发 bind 在「新 id 还没进列表」时误判新卡为选中
                        adapter.submitList(list)
                        // Posted so visible positions are read after the new list is laid out; it
                        // reads through _binding, so a destroyed view skips the report.
                        binding.rvCloset.post {
                            (_binding?.rvCloset?.layoutManager as? GridLayoutManager)?.let { reportVisibleCardShow(it) }
                        }
                        if (list.isEmpty()) {
                            showEmptyLayout(true)
                            binding.tvEmpty.isVisible = false
                        } else {
                            showEmptyLayout(false)
                            binding.tvEmpty.isVisible = false
                        }
                        // Selection is reapplied only after submitList, so it matches against the
                        // new item ids.
                        adapter.setSelectedItem(sharedViewModel.selectedOutfitId.value)
                        // 分页追加时不滚动到选中，否则会阻塞加载更多请求
                        if (!isPaginationAppend) {
                            // scrollSelectedIntoView posts again, so the scroll lands two queued
                            // runnables after the list is submitted.
                            binding.rvCloset.post {
                                // 重新设置选中 ID 后滚动到选中项
                                adapter.setSelectedItem(sharedViewModel.selectedOutfitId.value)
                                scrollSelectedIntoView()
                            }
                        }
                        Log.d(TAG, "Success: categoryRid=$categoryRid, items=${list.size}")
                    }
                    is UiState.Error -> {
                        // Cleared so the next Success is not compared against ids from before the
                        // error.
                        lastSuccessItemIds = null
                        adapter.submitList(emptyList())
                        // The list area stays visible but empty, and tvEmpty shows the error
                        // message in place of the add layout.
                        showEmptyLayout(false)
                        binding.tvEmpty.isVisible = true
                        binding.tvEmpty.text = state.message
                        Log.e(TAG, "Error: categoryRid=$categoryRid, message=${state.message}")
                    }
                }
            }
        }
    }

    /**
     * 将选中项滚动到列表顶部。
     * 查找选中项的位置并置顶显示；若不在当前列表（如分页未加载到），则跳过避免停在旧位置。
     */
    override fun scrollSelectedIntoView() {
        // Returns when nothing is selected, or when the selected id is not in the loaded pages
        // (position -1), so the list is not moved.
        val selectedId = sharedViewModel.selectedOutfitId.value ?: return
        val position = adapter.getPositionForId(selectedId)
        if (position < 0) return
        val rv = _binding?.rvCloset ?: return
        rv.post {
            (rv.layoutManager as? LinearLayoutManager)?.let { lm ->
                lm.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    /**
     * 判断本次成功列表是否为「分页追加」：新列表在开头完全包含上一页的 id（即只多了后面几条）。
     * 若是则不应滚动到选中项，避免打断加载更多请求。
     */
    private fun isPaginationAppendOnly(prevIds: List<String>?, newList: List<ClosetClothesItem>): Boolean {
        // Example: previous [a,b] and new [a,b,c,d] gives true. New [a,b] (same size) or [x,a,b]
        // gives false, so a plain refresh still scrolls to the selection.
        if (prevIds.isNullOrEmpty() || newList.size <= prevIds.size) return false
        // 新列表前 N 项的 id 与上一页一致即视为分页追加（N = prevIds.size）
        return prevIds.indices.all { i -> newList[i].id == prevIds[i] }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; any later use of binding throws, which is why the posted
        // runnables go through _binding.
        _binding = null
    }
}
