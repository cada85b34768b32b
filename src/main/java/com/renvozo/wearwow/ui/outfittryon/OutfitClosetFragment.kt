/*
 * Shows the user's wardrobe recommendations in a three-column grid and handles paging, selection
 * highlighting, card-show reporting and try-on actions. The activity-scoped HomeViewModel wardrobe
 * state is combined with the shared selected outfit id. Each Success emission reorders the list
 * around an anchor, submits it, highlights the selection and pushes the selected outfit's items to
 * the shared view model. Two paths ask for the next page: a downward scroll near the end, and a
 * touch release on a list that cannot scroll further. Both share one 600 ms throttle and end in
 * loadMoreIfNeeded, which checks the view model flags again.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.FragmentOutfitClosetBinding
import com.renvozo.wearwow.ui.home.HomeViewModel
import com.renvozo.wearwow.utils.MainReporter

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class OutfitClosetFragment : Fragment(), ScrollSelectedIntoView {

    private var _binding: FragmentOutfitClosetBinding? = null
    /**
     * Throws if read after onDestroyView; scrollSelectedIntoView reads _binding directly for that
     * reason.
     */
    internal val binding get() = _binding!!

    /**
     * Both view models are scoped to the host activity, so their state outlives this fragment's
     * view.
     */
    internal val viewModel: HomeViewModel by activityViewModels { HomeViewModel.Factory }
    internal val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()

    /**
     * Created in setupRecyclerView; refreshListForVisibility checks isInitialized before using it.
     */
    lateinit var adapter: OutfitClosetAdapter
    /**
     * Time of the last accepted load-more trigger. Example: accepted at 1000 ms, a trigger at 1400
     * ms is dropped (400 < 600), one at 1600 ms passes.
     */
    private var lastLoadMoreTriggerTime = 0L
    private val loadMoreThrottleMs = 600L

    /** 锚点 ID，后续刷新时保持该项在首个位置 */
    var anchorIdForReorder: String? = null
    /** 用户是否触摸过列表 */
    private var userHasTouchedList = false
    /**
     * Lets the non-scrollable path fire only once until the next Success emission resets it.
     */
    var didLoadMoreWhenNotScrollable = false

    /** 已上报过 show 的 try_on_outfit_id，避免重复上报 */
    val reportedCardShowIds = mutableSetOf<String>()
    /** 上次提交列表时的衣橱状态，仅在其变化时清空已上报集合 */
    private var lastSubmittedWardrobeState: Any? = null
    /**
     * Module label passed to every MainReporter call in this fragment.
     */
    private val fromModule = "穿搭_衣橱推荐"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutfitClosetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupEmptyLayout()
        observeState()
        // Runs after observeState so the collectors are already started when the cache result
        // arrives.
        viewModel.loadPersonalWardrobeFromCache()
    }

    private fun setupEmptyLayout() {
        binding.includeEmpty.root.findViewById<TextView>(R.id.tv_empty_title).text =
            getString(R.string.closet_recommend_empty)

        // Does nothing if the host activity does not implement OnOpenAlbumListener.
        binding.includeEmpty.root.findViewById<View>(R.id.btn_add_item).setOnClickListener {
            (activity as? com.renvozo.wearwow.ui.outfittryon.OnOpenAlbumListener)?.onOpenAlbum()
        }
    }

    private fun setupRecyclerView() {
        // Three callbacks: add-card click, outfit card click with position, and full-image
        // request.
        adapter = OutfitClosetAdapter(
            {
                // The add card has no outfit, so it reports an empty id and position "0".
                MainReporter.trackTryonPageCardClick("", "0", fromModule)
                (activity as? OnOpenAlbumListener)?.onOpenAlbum()
            },
            { item, position ->
                MainReporter.trackTryonPageCardClick(item.tryOnOutfitId, position.toString(), fromModule)
                // A null items list yields an empty list, so the shared items are still replaced.
                val singleItems = item.items?.map { it.toSingleItemData() } ?: emptyList()
                (activity as? OnTryOnOutfitListener)?.onTryOnOutfit(
                    item.tryOnOutfitId,
                    false,
                    item.isCollected == 1,
                    isSingleOutfit = item.isSingleOutfit()
                )
                sharedViewModel.setCurrentOutfitItems(singleItems)
            },
            { item ->
                val url = item.modelWearImage?.url
                    ?: item.imgUrl
                    ?: item.wearImage?.url
                    ?: item.items?.firstOrNull()?.imgUrl
                    ?: ""
                // The url above takes the first non-null of model wear image, imgUrl, wear image
                // and first item image, and falls back to an empty string. OutfitTryOnActivity
                // also receives the item; any other host only gets a dialog with the url.
                val host = activity
                if (host is OutfitTryOnActivity) {
                    host.showViewFullImage(url, item)
                } else {
                    ViewFullImageDialogFragment.show(requireActivity().supportFragmentManager, url)
                }
            }
        )
        // Three spans per row; the lookup gives the footer all three and every other item one.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // view type 2 占满整行
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == OutfitClosetAdapter.TYPE_FOOTER) layoutManager.spanCount else 1
            }
        }
        binding.rvCloset.layoutManager = layoutManager
        binding.rvCloset.adapter = adapter
        // The listener returns false, so RecyclerView still scrolls normally. On release, if the
        // list cannot scroll down (for example a list shorter than the screen), it tries a load,
        // because onScrolled never reports dy > 0 in that case.
        binding.rvCloset.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> userHasTouchedList = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (userHasTouchedList && !v.canScrollVertically(1)) {
                        tryLoadMoreWhenNotScrollable()
                    }
                }
            }
            false
        }
        binding.rvCloset.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                // Show reporting runs on every scroll callback, before any paging check.
                reportVisibleCardShow(lm)
                val lastVisible = lm.findLastVisibleItemPosition()
                val itemCount = adapter.itemCount
                if (itemCount <= 0) return
                // Example: itemCount 20 and lastVisible 16 gives 16 >= 16, so near end.
                val nearEnd = lastVisible >= itemCount - 4
                // The downward-scroll path is limited only by the throttle, not by the
                // once-per-emission flag.
                if (dy > 0) {
                    if (nearEnd) {
                        val now = System.currentTimeMillis()
                        if (now - lastLoadMoreTriggerTime >= loadMoreThrottleMs) {
                            lastLoadMoreTriggerTime = now
                            loadMoreIfNeeded()
                        }
                    }
                } else if (dy == 0 && userHasTouchedList && !recyclerView.canScrollVertically(1) &&
                    nearEnd && !didLoadMoreWhenNotScrollable
                ) {
                    val now = System.currentTimeMillis()
                    if (now - lastLoadMoreTriggerTime >= loadMoreThrottleMs) {
                        lastLoadMoreTriggerTime = now
                        didLoadMoreWhenNotScrollable = true
                        loadMoreIfNeeded()
                    }
                }
            }
        })
    }

    /** 上报可见范围内尚未上报过的卡片 show */
    private fun reportVisibleCardShow(lm: GridLayoutManager) {
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Guards against -1 positions returned while nothing is laid out.
        if (first < 0 || last < 0 || first > last) return
        for (position in first..last) {
            // 位置 0 不是穿搭卡片
            if (position == 0) continue
            if (adapter.getItemViewType(position) == OutfitClosetAdapter.TYPE_FOOTER) continue
            val item = adapter.getItemAtPosition(position) ?: continue
            val id = item.tryOnOutfitId
            // add returns false for ids already in the set, so each non-empty id is reported once
            // until the set is cleared.
            if (id.isNotEmpty() && reportedCardShowIds.add(id)) {
                MainReporter.trackTryonPageCardShow(id, position.toString(), fromModule)
            }
        }
    }

    private fun loadMoreIfNeeded() {
        // Reads the current flag values at launch. A page is requested only when no load is
        // running, more pages exist and a non-empty Success list is shown, so paging never starts
        // from an empty or failed state.
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingMore = viewModel.isLoadingMorePersonalWardrobe.value
            val hasMore = viewModel.hasMorePersonalWardrobe.value
            val state = viewModel.personalWardrobeState.value
            val hasData = state is UiState.Success && state.data.isNotEmpty()
            if (!loadingMore && hasMore && hasData) {
                viewModel.loadPersonalWardrobe(false)
            }
        }
    }

    /** 列表无法继续滚动且接近末尾时尝试加载下一页 */
    private fun tryLoadMoreWhenNotScrollable() {
        // Uses the same near-end check and throttle as the scroll listener.
        if (didLoadMoreWhenNotScrollable) return
        val lm = binding.rvCloset.layoutManager as? GridLayoutManager ?: return
        val itemCount = adapter.itemCount
        if (itemCount <= 0) return
        val lastVisible = lm.findLastVisibleItemPosition()
        val nearEnd = lastVisible >= itemCount - 4
        if (!nearEnd) return
        val now = System.currentTimeMillis()
        if (now - lastLoadMoreTriggerTime < loadMoreThrottleMs) return
        lastLoadMoreTriggerTime = now
        didLoadMoreWhenNotScrollable = true
        loadMoreIfNeeded()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // combine re-emits on a selection change too, so the Success branch re-submits and
            // re-highlights even when the data did not change.
            combine(
                viewModel.personalWardrobeState,
                sharedViewModel.selectedOutfitId
            ) { state, id -> state to id }.collect { (state, selectedId) ->
                when (state) {
                    is UiState.Loading -> {
                        // Loading hides only the empty view and leaves the list's visibility as it
                        // is.
                        binding.includeEmpty.root.visibility = View.GONE
                    }
                    is UiState.Success -> {
                        // A mutable copy, so the reordering below never changes state.data.
                        val data = state.data.toMutableList()
                        if (data.isEmpty()) {
                            binding.includeEmpty.root.visibility = View.VISIBLE
                            binding.rvCloset.visibility = View.GONE
                        } else {
                            binding.includeEmpty.root.visibility = View.GONE
                            binding.rvCloset.visibility = View.VISIBLE
                        }
                        // A new list may again be too short to scroll, so the one-shot flag is
                        // re-armed.
                        didLoadMoreWhenNotScrollable = false
                        // 初始子 tab 为 0 时，将锚点项移到列表首位
                        val isClosetTab = sharedViewModel.initialOutfitSubTabIndex == 0
                        val dataToShow: MutableList<PersonalWardrobeItem> = if (isClosetTab) {
                            // The anchor is taken only once, from the first non-null selection.
                            // Example: select "A" and "A" is pinned first; selecting "B" later
                            // leaves "A" first.
                            if (anchorIdForReorder == null && selectedId != null) {
                                anchorIdForReorder = selectedId
                            }
                            anchorIdForReorder?.let { anchorId ->
                                val anchor = data.find { it.clothesId == anchorId || it.tryOnOutfitId == anchorId || (it.mainClothesId?.isNotBlank() == true && it.mainClothesId == anchorId) }
                                // Skips the move when the anchor is missing or already first;
                                // otherwise it moves to index 0.
                                if (anchor != null && data.isNotEmpty() && data.first() != anchor) {
                                    data.remove(anchor)
                                    data.add(0, anchor)
                                }
                            }
                            data
                        } else {
                            data
                        }
                        // Clearing only when the wardrobe state changes means visible cards are
                        // reported again after a list update, but not after a selection change.
                        if (state != lastSubmittedWardrobeState) {
                            reportedCardShowIds.clear()
                            lastSubmittedWardrobeState = state
                        }
                        // The hasMore value is passed with the list for the footer.
                        adapter.submitList(dataToShow, viewModel.hasMorePersonalWardrobe.value)
                        // 上报当前可见卡片 show
                        val rv = binding.rvCloset
                        // Posted so visibility is measured after the new list is laid out.
                        rv.post {
                            (rv.layoutManager as? GridLayoutManager)?.let { reportVisibleCardShow(it) }
                        }
                        // 布局完成后再次设置高亮
                        adapter.setSelectedItem(selectedId)
                        // The posted call reads the flow's latest value, which may differ from
                        // selectedId by then.
                        binding.rvCloset.post { adapter.setSelectedItem(sharedViewModel.selectedOutfitId.value) }

                        // Sync items for preview if selected
                        if (selectedId != null) {
                             // Find selected item and update shared items
                             val item = dataToShow.find { it.clothesId == selectedId || it.tryOnOutfitId == selectedId || (it.mainClothesId?.isNotBlank() == true && it.mainClothesId == selectedId) }
                             // Uses the same three-way match as the anchor; with no match, the
                             // shared items keep their previous value.
                             if (item != null) {
                                 val singleItems = item.items?.map { it.toSingleItemData() } ?: emptyList()
                                 sharedViewModel.setCurrentOutfitItems(singleItems)
                             }
                        }
                    }
                    is UiState.Error -> {
                        // A failed load-more keeps the existing list on screen; only other
                        // failures show the empty view and a toast.
                        if (!viewModel.isLoadingMorePersonalWardrobe.value) {
                            binding.includeEmpty.root.visibility = View.VISIBLE
                            binding.rvCloset.visibility = View.GONE
                            Toast.makeText(requireContext(), "加载失败: ${state.message}", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        // 监听加载更多状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Footer loading and has-more flags change on their own, so they are forwarded
            // separately from list submits.
            viewModel.isLoadingMorePersonalWardrobe.collect { adapter.setLoadingMore(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hasMorePersonalWardrobe.collect { adapter.setHasMoreData(it) }
        }
        // 仅当本 tab 从不可见变为可见时重绑定列表
        viewLifecycleOwner.lifecycleScope.launch {
            // Starts false, so the first true emission already causes a rebind.
            var previousVisible = false
            sharedViewModel.closetTabVisible.collect { visible ->
                if (visible && !previousVisible) refreshListForVisibility()
                previousVisible = visible
            }
        }
    }

    private fun refreshListForVisibility() {
        if (!::adapter.isInitialized) return
        binding.rvCloset.post {
            // Rebinds every position after 0; the check keeps the range count at one or more.
            if (adapter.itemCount > 1) {
                adapter.notifyItemRangeChanged(1, adapter.itemCount - 1)
            }
        }
    }

    override fun scrollSelectedIntoView() {
        val selectedId = sharedViewModel.selectedOutfitId.value ?: return
        // A negative position means the id is not in the list, so nothing scrolls.
        val pos = adapter.getPositionForId(selectedId)
        if (pos >= 0) {
            // The view may already be destroyed when this is called, so _binding is read instead
            // of binding.
            val rv = _binding?.rvCloset ?: return
            rv.post {
                (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Reset so the first Success after the view is recreated clears the reported ids and cards
        // are reported again.
        lastSubmittedWardrobeState = null
    }
}
