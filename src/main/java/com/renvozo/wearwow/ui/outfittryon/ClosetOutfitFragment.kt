/*
 * Shows the user's saved outfits in a three-column grid and keeps it in step with the selection
 * held by OutfitTryOnSharedViewModel. Pages are loaded by MyClothesViewModel. observeState
 * combines the list state with the selected id, and each emission does the following: switches
 * between the grid, empty and error views; resubmits the list; reapplies the selection; pushes the
 * selected outfit's items into the shared model; and may start a pending try-on. A scroll listener
 * reports each card's exposure once per id and requests the next page, at most once every 600 ms.
 * Clicks go to the host activity through safe casts to listener interfaces, so a host that does
 * not implement them ignores them.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.databinding.FragmentOutfitTryonClosetCategoryBinding
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 试衣间-衣橱/搭配：我的衣橱
 * 使用 OutfitTryOnSharedViewModel 与父 Activity 共享状态和数据
 */
class ClosetOutfitFragment : Fragment(), ScrollSelectedIntoView {

    companion object {
        private const val TAG = "ClosetOutfitFragment"
    }

    private var _binding: FragmentOutfitTryonClosetCategoryBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so code that can run without a view, such as
     * scrollSelectedIntoView, reads _binding directly.
     */
    private val binding get() = _binding!!

    /**
     * Owned by the activity rather than this fragment, so the loaded list outlives this view and
     * can already be Success when the view is recreated.
     */
    private val viewModel: MyClothesViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { MyClothesViewModel.Factory }
    )
    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()

    /**
     * Assigned in setupRecyclerView, which must run before observeState because the collector and
     * scroll listener call into the adapter.
     */
    private lateinit var adapter: OutfitClosetAdapter

    /** 来源：穿搭试衣间-我的衣服_套装卡片 */
    private val fromModule = "我的衣服_套装"

    /** 已上报 card_show 的卡片 id，同一卡片仅上报一次（列表刷新时清空） */
    private val reportedCardShowIds = mutableSetOf<String>()
    /** The list state last submitted; exposure tracking is reset only when it changes. */
    private var lastSubmittedListState: Any? = null

    /** 上次触发加载更多的时间（ms），用于限流 */
    private var lastLoadMoreTriggerTime = 0L

    /** 加载更多限流间隔（ms） */
    private val loadMoreThrottleMs = 600L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutfitTryonClosetCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupEmptyLayout()
        observeState()

        // Refreshes unless a non-empty Success is already cached. For example, returning with 10
        // loaded outfits keeps them, while Loading, Error or an empty Success starts a refresh.
        if (viewModel.outfitListState.value !is UiState.Success || (viewModel.outfitListState.value as? UiState.Success)?.data.isNullOrEmpty()) {
            viewModel.loadOutfitList(isRefresh = true)
        }
    }

    private fun setupRecyclerView() {
        // The add card is tracked with an empty id and position "0". An item click tells the
        // activity to try the outfit on first, then publishes its pieces as the current outfit
        // items.
        adapter = OutfitClosetAdapter(
            onAddClick = {
                MainReporter.trackTryonPageCardClick("", "0", fromModule)
                (activity as? OnOpenAlbumListener)?.onOpenAlbum()
            },
            onItemClick = { item, position ->
                MainReporter.trackTryonPageCardClick(item.tryOnOutfitId, position.toString(), fromModule)
                val singleItems =
                    item.items?.map { it.toSingleItemData() } ?: emptyList()
                val imageKey = item.wearImage?.key?.takeIf { it.isNotEmpty() }
                (activity as? OnTryOnOutfitListener)?.onTryOnOutfit(
                    id = item.tryOnOutfitId,
                    isSingleItem = false,
                    isCollected = item.isCollected == 1,
                    wearImageKey = imageKey,
                    isSingleOutfit = item.isSingleOutfit()
                )
                sharedViewModel.setCurrentOutfitItems(singleItems)
            },
            onViewFullImageClick = { item ->
                val imageUrl = item.modelWearImage?.url
                    ?: item.imgUrl
                    ?: item.wearImage?.url
                    ?: item.items?.firstOrNull()?.imgUrl
                    ?: ""
                val act = activity
                if (act is OutfitTryOnActivity) {
                    act.showViewFullImage(imageUrl, item)
                } else {
                    ViewFullImageDialogFragment.show(requireActivity().supportFragmentManager, imageUrl)
                }
            }
        )
        // The span lookup makes footer items fill all 3 columns, while every other item takes one
        // column.
        val layoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // 视图类型 2 的项占满整行
                override fun getSpanSize(position: Int): Int =
                    if (adapter.getItemViewType(position) == OutfitClosetAdapter.TYPE_FOOTER) spanCount else 1
            }
        }
        binding.rvCloset.layoutManager = layoutManager
        binding.rvCloset.adapter = adapter
        binding.rvCloset.isNestedScrollingEnabled = true
        binding.includeEmpty.root.visibility = View.GONE

        // 滚动时上报露出卡片；滚动到底附近时加载下一页
        binding.rvCloset.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as? GridLayoutManager)?.let { lm -> reportVisibleCardShow(lm) }
                // Exposure is reported on every scroll, but paging only happens while scrolling
                // down.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val totalCount = adapter.itemCount
                if (totalCount <= 0) return
                // With 20 adapter items the threshold is 16, so a load is requested once position
                // 16 or later is visible.
                val threshold = totalCount - 4
                if (lastVisible >= threshold) {
                    val now = System.currentTimeMillis()
                    // Example: a trigger at t=1000 ms blocks further calls until t=1600 ms, while
                    // each scroll frame near the bottom would otherwise call loadMoreOutfits
                    // again.
                    if (now - lastLoadMoreTriggerTime >= loadMoreThrottleMs) {
                        lastLoadMoreTriggerTime = now
                        viewModel.loadMoreOutfits()
                    }
                }
            }
        })
    }

    /** 上报当前可见范围内尚未上报过的卡片（跳过位置 0 与视图类型 2 的项），列表更新后也会主动调用 */
    private fun reportVisibleCardShow(lm: GridLayoutManager) {
        val firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()
        // The find methods return a negative position when nothing is laid out, so the loop is
        // skipped for an empty or unmeasured list.
        if (firstVisible < 0 || lastVisible < 0 || firstVisible > lastVisible) return
        for (pos in firstVisible..lastVisible) {
            if (pos == 0 || adapter.getItemViewType(pos) == OutfitClosetAdapter.TYPE_FOOTER) continue
            adapter.getItemAtPosition(pos)?.let { item ->
                val id = item.tryOnOutfitId
                // Set.add returns false for an id already present, so each non-empty id is
                // reported once until the set is cleared on a list change.
                if (id.isNotEmpty() && reportedCardShowIds.add(id)) {
                    MainReporter.trackTryonPageCardShow(id, pos.toString(), fromModule)
                }
            }
        }
    }

    private fun setupEmptyLayout() {
        // The empty-state button opens the album like the add card, but without a click report.
        binding.includeEmpty.root.findViewById<View>(R.id.btn_add_item).setOnClickListener {
            (activity as? OnOpenAlbumListener)?.onOpenAlbum()
        }
    }

    private fun observeState() {
        // Runs in the view lifecycle scope, so collection stops in onDestroyView before the
        // binding is nulled.
        viewLifecycleOwner.lifecycleScope.launch {
            // Emits when either the list or the selection changes, so a selection change also
            // resubmits the list, but exposure tracking is reset only when the list changes.
            combine(
                viewModel.outfitListState,
                sharedViewModel.selectedOutfitId
            ) { state, selectedId -> state to selectedId }.collect { (state, selectedId) ->
                when (state) {
                    is UiState.Loading -> {
                        binding.tvEmpty.visibility = View.GONE
                        binding.includeEmpty.root.visibility = View.GONE
                    }
                    is UiState.Success -> {
                        val data = state.data
                        if (data.isEmpty()) {
                            binding.includeEmpty.root.visibility = View.VISIBLE
                            binding.rvCloset.visibility = View.GONE
                            binding.tvEmpty.visibility = View.GONE
                        } else {
                            binding.includeEmpty.root.visibility = View.GONE
                            binding.rvCloset.visibility = View.VISIBLE
                            binding.tvEmpty.visibility = View.GONE
                        }
                        // Clear before resubmitting a changed list so cards shown after a refresh
                        // are reported again, but not after a selection change.
                        if (state != lastSubmittedListState) {
                            reportedCardShowIds.clear()
                            lastSubmittedListState = state
                        }
                        adapter.submitList(data, viewModel.hasMoreOutfits())
                        val rv = binding.rvCloset
                        // Posted so the visible range is read after the new list has been laid
                        // out.
                        rv.post {
                            (rv.layoutManager as? GridLayoutManager)?.let { reportVisibleCardShow(it) }
                        }
                        adapter.setSelectedItem(selectedId)
                        // Applied again after layout, reading the latest selected id in case it
                        // changed since this emission.
                        binding.rvCloset.post {
                            adapter.setSelectedItem(sharedViewModel.selectedOutfitId.value)
                        }
                        if (selectedId != null) {
                            // A selected id may match either clothesId or tryOnOutfitId. If
                            // nothing matches, the current outfit items are left unchanged.
                            val item = data.find { it.clothesId == selectedId || it.tryOnOutfitId == selectedId }
                            if (item != null) {
                                val singleItems = item.items?.map { it.toSingleItemData() } ?: emptyList()
                                sharedViewModel.setCurrentOutfitItems(singleItems)
                            }
                        }
                        if (sharedViewModel.pendingTryOnFirstOutfitAfterReplace.value && data.isNotEmpty()) {
                            // The target id is consumed and the flag cleared before the try-on
                            // call, so a later emission, such as a selection change caused by that
                            // try-on, does not repeat it. A missing or unmatched target falls back
                            // to the first outfit.
                            val targetId = sharedViewModel.consumePendingTryOnOutfitIdAfterReplace()
                            sharedViewModel.clearPendingTryOnFirstOutfitAfterReplace()
                            val item = if (targetId != null) {
                                data.find { it.clothesId == targetId || it.tryOnOutfitId == targetId } ?: data.first()
                            } else {
                                data.first()
                            }
                            val imageKey = item.wearImage?.key?.takeIf { it.isNotEmpty() }
                            (activity as? OnTryOnOutfitListener)?.onTryOnOutfit(
                                id = item.tryOnOutfitId,
                                isSingleItem = false,
                                isCollected = item.isCollected == 1,
                                wearImageKey = imageKey,
                                isSingleOutfit = item.isSingleOutfit()
                            )
                        }
                        Log.d(TAG, "outfit list success: size=${data.size}")
                    }
                    is UiState.Error -> {
                        // Clears the list with no "more" flag, so no footer remains behind the
                        // error text.
                        adapter.submitList(emptyList(), false)
                        binding.includeEmpty.root.visibility = View.GONE
                        binding.rvCloset.visibility = View.GONE
                        binding.tvEmpty.visibility = View.VISIBLE
                        binding.tvEmpty.text = state.message
                    }
                }
            }
        }
    }

    override fun scrollSelectedIntoView() {
        val selectedId = sharedViewModel.selectedOutfitId.value ?: return
        // A negative position means the selected id is not in the current list, so nothing
        // scrolls.
        val pos = adapter.getPositionForId(selectedId)
        if (pos >= 0) {
            val rv = _binding?.rvCloset ?: return
            rv.post {
                (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Resetting to null makes the first Success after the view is recreated count as a change,
        // so the reported ids are cleared and visible cards are reported again.
        lastSubmittedListState = null
    }
}
