/*
 * Shows the inspiration feed as a three-column grid inside the try-on screen, taking the list,
 * paging flags and load state from the activity-scoped HomeViewModel and the current selection
 * from OutfitTryOnSharedViewModel. onViewCreated builds the adapter, the empty layout and the
 * collectors, then asks for cached data; a downward scroll near the end calls loadMoreIfNeeded for
 * the next page. Each Success state, paired with the selected id, is copied, optionally reordered
 * so an anchor outfit sits first, and submitted to the adapter, and the selected outfit's pieces
 * are written back to the shared model. Taps reach the hosting activity through safe-cast listener
 * interfaces, so a call is skipped when the activity does not implement one.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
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
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForPin
import com.renvozo.wearwow.databinding.FragmentOutfitInspirationBinding
import com.renvozo.wearwow.ui.home.HomeAdapter
import com.renvozo.wearwow.ui.home.HomeViewModel
import com.renvozo.wearwow.utils.PermissionHelper
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 灵感长廊 Tab：数据复用 [HomeViewModel]，本页只维护 Adapter 的 submitList。
 */
class OutfitInspirationFragment : Fragment(), ScrollSelectedIntoView {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentOutfitInspirationBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: HomeAdapter

    /**
     * Both models come from the activity, so this page sees the same feed and selection as
     * anything else in that activity.
     */
    private val viewModel: HomeViewModel by activityViewModels { HomeViewModel.Factory }
    private val sharedViewModel: OutfitTryOnSharedViewModel by activityViewModels()

    /** 排序锚点：首次取当前选中项，该项在列表中置顶。 */
    private var anchorIdForReorder: String? = null

    /** 加载更多防抖。 */
    private var lastLoadMoreTriggerTime: Long = 0
    /**
     * A trigger at 0 ms blocks scroll callbacks at 100 and 500 ms; one at 700 ms fires again.
     */
    private val loadMoreThrottleMs = 600L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOutfitInspirationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupEmptyLayout()
        observeState()
        // Collectors are started first, so the state produced by the cache load is observed.
        viewModel.loadHomeDataFromCache()
    }

    private fun setupEmptyLayout() {
        binding.includeEmpty.root.findViewById<TextView>(R.id.tv_empty_title).text =
            getString(R.string.tryon_inspiration_empty)
        binding.includeEmpty.root.findViewById<View>(R.id.btn_add_item).setOnClickListener {
            (activity as? OnOpenAlbumListener)?.onOpenAlbum()
        }
    }

    private fun setupRecyclerView() {
        adapter = HomeAdapter(
            showAddButton = true,
            onAddClick = { (activity as? OnOpenAlbumListener)?.onOpenAlbum() },
            onItemClick = { item ->
                val feedItem = viewModel.getFeedItemById(item.id)
                val outfitItems = feedItem?.items?.map { it.toSingleItemData() } ?: emptyList()
                val collected = (feedItem?.is_collected ?: 0) == 1
                (activity as? OnTryOnOutfitListener)?.onTryOnOutfit(
                    item.id,
                    isCollected = collected,
                    isSingleOutfit = feedItem?.isSingleOutfit() == true
                )
                sharedViewModel.setCurrentOutfitItems(outfitItems)
            },
            getFeedItemById = { id -> viewModel.getFeedItemById(id) },
            onViewFullImageClick = { home ->
                val feedItem = viewModel.getFeedItemById(home.id)
                val detailResponse = feedItem?.toOutfitDetailResponse()
                val pinnedItem = detailResponse?.toPersonalWardrobeItemForPin()
                val url = home.imageUrl.ifEmpty { feedItem?.displayImageUrl() ?: "" }
                val act = activity as? OutfitTryOnActivity
                if (act != null) {
                    // The activity host also gets the pinned wardrobe item derived from the feed
                    // item; the fallback dialog gets only the URL, which falls back to the feed
                    // item's display image and then to an empty string.
                    act.showViewFullImage(url, pinnedItem)
                } else {
                    ViewFullImageDialogFragment.show(requireActivity().supportFragmentManager, url)
                }
            }
        )
        val spanCount = 3
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        // The footer spans all three columns, so it sits alone on its own row; every other item
        // takes one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == HomeAdapter.TYPE_FOOTER) layoutManager.spanCount else 1
        }
        binding.rvInspiration.layoutManager = layoutManager
        binding.rvInspiration.adapter = adapter
        // 临近底部 4 项时触发加载更多（防抖）。
        binding.rvInspiration.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                val total = adapter.itemCount
                // Total includes the footer row; with 20 items, last visible position 16 triggers
                // (16 >= 16), 15 does not.
                if (total > 0 && lastVisible >= total - 4) {
                    val now = System.currentTimeMillis()
                    if (now - lastLoadMoreTriggerTime >= loadMoreThrottleMs) {
                        lastLoadMoreTriggerTime = now
                        loadMoreIfNeeded()
                    }
                }
            }
        })
    }

    private fun loadMoreIfNeeded() {
        viewLifecycleOwner.lifecycleScope.launch {
            val isLoading = viewModel.isLoadingMore.value
            val hasMore = viewModel.hasMoreData.value
            // False when the state is not Success or the list is empty, in which case the request
            // is sent as a refresh instead of a next page.
            val hasItems = (viewModel.homeState.value as? UiState.Success)?.data?.isNotEmpty() == true
            // 仅当非加载中且还有更多时请求下一页
            if (!isLoading && hasMore) {
                // Weather is loaded together with the page only when location permission is
                // granted.
                val hasLocationPermission = PermissionHelper.isPermissionGranted(
                    requireContext(),
                    PermissionHelper.PermissionType.LOCATION
                )
                viewModel.loadHomeData(isRefresh = !hasItems, loadWeather = hasLocationPermission)
            }
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps the highlight in step with every selection change, whatever the list state is.
            sharedViewModel.selectedOutfitId.collect { id ->
                adapter.setSelectedItem(id)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Emits once both flows have a value and again whenever either changes, so a new
            // selection also reruns the reorder and submit below.
            combine(viewModel.homeState, sharedViewModel.selectedOutfitId) { state, id -> state to id }
                .collect { (state, selectedOutfitId) ->
                    when (state) {
                        is UiState.Loading -> {
                            // Loading only hides the empty layout and leaves the list's visibility
                            // as it was.
                            binding.includeEmpty.root.visibility = View.GONE
                        }
                        is UiState.Success -> {
                            // A mutable copy, so the reordering below does not touch the view
                            // model's list.
                            val homeList = state.data.toMutableList()
                            if (homeList.isEmpty()) {
                                binding.includeEmpty.root.visibility = View.VISIBLE
                                binding.rvInspiration.visibility = View.GONE
                            } else {
                                binding.includeEmpty.root.visibility = View.GONE
                                binding.rvInspiration.visibility = View.VISIBLE
                            }
                            // Reordering applies only when the page was opened on sub-tab index 1.
                            if (sharedViewModel.initialOutfitSubTabIndex == 1) {
                                // The anchor is set from the first non-null selection and then
                                // kept; if A is selected first and B later, A stays on top.
                                if (anchorIdForReorder == null && selectedOutfitId != null) anchorIdForReorder = selectedOutfitId
                                anchorIdForReorder?.let { anchorId ->
                                    homeList.find { it.id == anchorId }?.let { anchorItem ->
                                        if (homeList.isNotEmpty() && homeList.first() != anchorItem) {
                                            // Moves the anchor to the front; remove drops the
                                            // first element equal to it.
                                            homeList.remove(anchorItem)
                                            homeList.add(0, anchorItem)
                                        }
                                    }
                                }
                            }
                            // 此处只提交列表展示，不调用 ViewModel 的 add/remove。
                            adapter.submitList(homeList, viewModel.hasMoreData.value)
                            // Set now and again after the next queued frame, where the latest
                            // value from the shared model is read rather than the captured one.
                            adapter.setSelectedItem(selectedOutfitId)
                            binding.rvInspiration.post { adapter.setSelectedItem(sharedViewModel.selectedOutfitId.value) }
                            // 同步当前选中穿搭的单品列表
                            selectedOutfitId?.let { id ->
                                viewModel.getFeedItemById(id)?.let { feedItem ->
                                    val outfitItems = feedItem.items?.map { it.toSingleItemData() } ?: emptyList()
                                    // If the selected id is not in the feed, the current item list
                                    // is left unchanged.
                                    sharedViewModel.setCurrentOutfitItems(outfitItems)
                                }
                            }
                        }
                        is UiState.Error -> {
                            // 加载更多过程中失败时不显示空页也不弹 Toast
                            if (!viewModel.isLoadingMore.value) {
                                // A failure outside load-more shows the empty layout and a toast
                                // carrying the error message.
                                binding.includeEmpty.root.visibility = View.VISIBLE
                                binding.rvInspiration.visibility = View.GONE
                                Toast.makeText(requireContext(), "加载失败: ${state.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Drives the adapter's footer state alongside the hasMoreData collector below.
            viewModel.isLoadingMore.collect { adapter.setLoadingMore(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hasMoreData.collect { adapter.setHasMoreData(it) }
        }
    }

    /** 将已选中的穿搭滚动到列表对应位置。 */
    override fun scrollSelectedIntoView() {
        // Nothing to scroll when no outfit is selected.
        val selectedId = sharedViewModel.selectedOutfitId.value ?: return
        // A negative position means the id is not in the adapter's list.
        val pos = adapter.getPositionForId(selectedId)
        if (pos >= 0) {
            // Read through the nullable field, so a call after the view is destroyed returns
            // quietly.
            val rv = _binding?.rvInspiration ?: return
            // Posted so the scroll runs after pending layout; GridLayoutManager extends
            // LinearLayoutManager, and offset 0 puts the item at the top edge.
            rv.post {
                (rv.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(pos, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be released while the fragment lives on.
        _binding = null
    }
}
