/*
 * Shows one closet category's clothes as a four-column grid inside the mix-and-match screen, where
 * tapping an item asks the content screen's view model to add it as a sticker. List data, paging
 * and refresh all go through an activity-scoped MyClothesViewModel keyed by the category rid, so
 * sibling fragments share its per-category state. onViewCreated wires the views and starts both
 * collectors before deciding whether to load. Scrolling near the end requests the next page, and
 * pull-to-refresh calls the view model and waits for its finish signal.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.databinding.FragmentMixMatchClosetCategoryBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.outfittryon.MyClothesViewModel
import kotlinx.coroutines.launch

class MixMatchClosetCategoryFragment : Fragment() {

    companion object {
        private const val ARG_CATEGORY_RID = "category_rid"
        private const val TAG = "MixMatchClosetCategory"
        private const val GRID_SPAN = 4

        /**
         * The rid is stored in the arguments bundle, so it is read back again when the fragment is
         * recreated.
         */
        fun newInstance(categoryRid: Long): MixMatchClosetCategoryFragment {
            return MixMatchClosetCategoryFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_CATEGORY_RID, categoryRid)
                }
            }
        }
    }

    private var _binding: FragmentMixMatchClosetCategoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val myClothesViewModel: MyClothesViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { MyClothesViewModel.Factory }
    )
    /**
     * The owner is looked up lazily, on the first item tap, so MixMatchContentFragment must be
     * attached under that id by then.
     */
    private val contentViewModel: MixMatchContentViewModel by viewModels(ownerProducer = {
        requireActivity().supportFragmentManager.findFragmentById(R.id.fragment_mix_match_content) as MixMatchContentFragment
    })

    /**
     * Stays -1 if no rid argument was passed; that value is then used as the key for every view
     * model call.
     */
    private var categoryRid: Long = -1L
    private lateinit var adapter: MixMatchClosetItemAdapter
    private var lastLoadMoreTriggerTime: Long = 0L
    /**
     * Example: a trigger at 1000 ms blocks later triggers until 1600 ms.
     */
    private val loadMoreThrottleMs = 600L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMixMatchClosetCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryRid = arguments?.getLong(ARG_CATEGORY_RID, -1L) ?: -1L

        binding.swipeRefresh.setColorSchemeResources(R.color.color_222326)
        binding.swipeRefresh.setOnRefreshListener {
            myClothesViewModel.refreshClothes(categoryRid)
        }

        setupRecyclerView()
        setupEmptyLayout()
        observeState()
        observePullRefreshFinished()

        val stateValue = myClothesViewModel.getClothesStateFlow(categoryRid).value
        val hasListData = stateValue is UiState.Success && stateValue.data.isNotEmpty()
        // consumeDirtyCategory runs first and is always called, so the dirty flag is cleared even
        // when the list is empty. A reload happens when the category was marked dirty or has no
        // successful non-empty data.
        val shouldLoad = myClothesViewModel.consumeDirtyCategory(categoryRid) || hasListData.not()
        if (shouldLoad) {
            myClothesViewModel.loadClothes(categoryRid, true)
        }
    }

    private fun setupEmptyLayout() {
        binding.includeEmpty.root.findViewById<View>(R.id.btn_add_item).setOnClickListener {
            (activity as? AddClothesFromAlbumFlowProvider)?.addClothesFromAlbumFlow?.openAlbumPicker(
                "自由搭配页",
                "相册导入"
            )
        }
    }

    private fun setupRecyclerView() {
        // The item's position is ignored; only the item itself is passed on.
        adapter = MixMatchClosetItemAdapter { item, _ ->
            contentViewModel.requestAddClothingSticker(item)
        }
        val layoutManager = GridLayoutManager(requireContext(), GRID_SPAN)
        binding.rvCloset.layoutManager = layoutManager
        binding.rvCloset.adapter = adapter
        // 禁用 RecyclerView 默认 item 变化动画
        binding.rvCloset.itemAnimator = null
        binding.rvCloset.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                val total = adapter.itemCount
                // 与底部隔一行或少于一行时提前请求下一页
                if (total > 0 && lastVisible >= total - GRID_SPAN) {
                    val now = System.currentTimeMillis()
                    if (now - lastLoadMoreTriggerTime < loadMoreThrottleMs) return
                    lastLoadMoreTriggerTime = now
                    loadMoreIfNeeded()
                }
            }
        })
    }

    private fun loadMoreIfNeeded() {
        viewLifecycleOwner.lifecycleScope.launch {
            val isLoadingMore = myClothesViewModel.isLoadingMore(categoryRid)
            val canLoadMore = myClothesViewModel.hasMore(categoryRid)
            val stateValue = myClothesViewModel.getClothesStateFlow(categoryRid).value
            val hasData = stateValue is UiState.Success && stateValue.data.isNotEmpty()
            // All three checks are needed: this blocks overlapping requests, requests past the
            // last page and paging a list that has not loaded or failed.
            if (!isLoadingMore && canLoadMore && hasData) {
                Log.d(TAG, "loadMore: categoryRid=$categoryRid")
                myClothesViewModel.loadMoreClothes(categoryRid)
            }
        }
    }

    /**
     * The empty layout and the grid are never shown together.
     */
    private fun showEmptyLayout(show: Boolean) {
        binding.includeEmpty.root.visibility = if (show) View.VISIBLE else View.GONE
        binding.rvCloset.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector lives with the view lifecycle, so a recreated view subscribes again
            // and gets the current state.
            myClothesViewModel.getClothesStateFlow(categoryRid).collect { state ->
                when (state) {
                    is UiState.Loading -> binding.tvEmpty.visibility = View.GONE
                    is UiState.Success -> {
                        binding.swipeRefresh.isRefreshing = false
                        val list = state.data
                        adapter.submitList(list)
                        if (list.isEmpty()) {
                            showEmptyLayout(true)
                            binding.tvEmpty.visibility = View.GONE
                        } else {
                            showEmptyLayout(false)
                            binding.tvEmpty.visibility = View.GONE
                        }
                    }
                    is UiState.Error -> {
                        binding.swipeRefresh.isRefreshing = false
                        // On error the grid is cleared and kept visible, with the message in
                        // tvEmpty rather than the empty layout.
                        adapter.submitList(emptyList())
                        showEmptyLayout(false)
                        binding.tvEmpty.visibility = View.VISIBLE
                        binding.tvEmpty.text = state.message
                    }
                }
            }
        }
    }

    private fun observePullRefreshFinished() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The spinner is stopped on each emission from this flow, separately from the list
            // state.
            myClothesViewModel.getClothesRefreshFinishedFlow(categoryRid).collect {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    override fun onDestroyView() {
        // The binding is released before super so no view reference outlives the view.
        _binding = null
        super.onDestroyView()
    }
}
