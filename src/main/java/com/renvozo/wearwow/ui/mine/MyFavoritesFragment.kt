/*
 * Shows the favorite outfits in a two-column grid and keeps them in step with the view model. The
 * collectors for the list, paging flags, errors and refresh state run only while the view is at
 * least STARTED, and each gets the fragment so it can reach binding, adapter and viewModel. Paging
 * flows from LoadMoreScrollListener to viewModel.loadMore, and the listener is reset when
 * isLoadingMore turns false. Account change and outfit edit events are collected for the whole
 * view lifetime. onResume turns a set pendingAccountChangeRefresh flag into one refresh and clears
 * it.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.databinding.FragmentMyFavoritesBinding
import com.renvozo.wearwow.databinding.PopupStatusBinding
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AppEventBus
import kotlinx.coroutines.launch

/**
 * 我的页「我的收藏」：收藏的穿搭卡片，下拉刷新、滑到底加载更多；点卡片看穿搭详情，可试穿，「更多」里取消收藏、保存、分享。
 */
class MyFavoritesFragment : Fragment() {

    private var _binding: FragmentMyFavoritesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    internal val binding: FragmentMyFavoritesBinding get() = _binding!!

    internal val viewModel: MyFavoritesViewModel by viewModels { MyFavoritesViewModel.Factory }

    internal lateinit var adapter: MyFavoritesAdapter
    internal var pendingAccountChangeRefresh = false
    private lateinit var scrollListener: LoadMoreScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MyFavoritesAdapter(
            onItemClick = { openDetail(it) },
            onTryOnClick = { item ->
                OutfitTryOnActivity.show(requireContext(), item.tryOnOutfitId, TryOnSourceType.FAVORITES)
            },
            onMoreClick = { item, anchor, cover -> showMorePopup(item, anchor, cover) }
        )
        scrollListener = LoadMoreScrollListener { viewModel.loadMore() }
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The footer after the cards takes the whole row.
                override fun getSpanSize(position: Int): Int =
                    if (adapter.getItemViewType(position) == 0) 1 else SPAN_COUNT
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Everything launched in this block is cancelled when the view drops below STARTED and
            // launched again when it returns to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { FavoritesObserver(this@MyFavoritesFragment).observe() }
                launch { HasMoreObserver(this@MyFavoritesFragment).observe() }
                launch { LoadingMoreObserver(this@MyFavoritesFragment).observe() }
                launch { CollectErrorObserver(this@MyFavoritesFragment).observe() }
                launch { observeRefreshing(this@MyFavoritesFragment) }
                launch {
                    // A finished page lets the list ask for the next one.
                    viewModel.isLoadingMore.collect { loading -> if (!loading) scrollListener.reset() }
                }
            }
        }
        // These two collectors are not tied to STARTED, so they still handle events while the
        // fragment is stopped; they end only with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.accountChangedEvents.collect(AccountRefreshCollector(this@MyFavoritesFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.events.collect(OutfitEditEventCollector(this@MyFavoritesFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingAccountChangeRefresh) {
            // The flag is cleared before refreshing, so a later resume with no new account change
            // does not refresh again.
            pendingAccountChangeRefresh = false
            viewModel.refresh()
        }
    }

    private fun openDetail(item: PersonalWardrobeItem) {
        val outfitId = item.tryOnOutfitId
        // An item with an empty try-on outfit id opens nothing.
        if (outfitId.isEmpty()) return
        startActivity(Intent(requireContext(), OutfitDetailActivity::class.java).apply {
            putExtra(OutfitDetailActivity.EXTRA_OUTFIT_ID, outfitId)
            putExtra(OutfitDetailActivity.EXTRA_FAVORITE_SOURCE, item.favoriteSource)
            putExtra(OutfitDetailActivity.EXTRA_LIBRARY_TYPE, item.libraryType)
            putExtra(OutfitDetailActivity.EXTRA_ENTRY_SOURCE, OutfitDetailActivity.ENTRY_SOURCE_MY_FAVORITES)
            // The card's data goes along as JSON, so the detail screen starts with an initial
            // detail. A new Gson serializes it on each open.
            putExtra(OutfitDetailActivity.EXTRA_INITIAL_DETAIL_JSON, Gson().toJson(item.toOutfitDetailResponse()))
        })
    }

    private fun showMorePopup(item: PersonalWardrobeItem, anchor: View, cover: View) {
        val popupBinding = PopupStatusBinding.inflate(layoutInflater)
        // The last argument makes the popup focusable, so it takes key input such as back while it
        // is shown.
        val popup = PopupWindow(
            popupBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupBinding.itemCancelCollect.setOnClickListener {
            // Each action dismisses the popup first, then works on the item and the card view
            // captured when the popup opened.
            popup.dismiss()
            viewModel.cancelCollect(item)
        }
        popupBinding.itemSave.setOnClickListener {
            popup.dismiss()
            // Saving runs in the view's lifecycle scope, so it is cancelled if the view is
            // destroyed before it finishes.
            viewLifecycleOwner.lifecycleScope.launch { saveToGallery(requireContext(), item, cover) }
        }
        popupBinding.itemShare.setOnClickListener {
            popup.dismiss()
            viewLifecycleOwner.lifecycleScope.launch { shareFavoriteCover(requireContext(), item, cover) }
        }
        popup.showAsDropDown(anchor)
    }

    override fun onDestroyView() {
        // The listener is removed before _binding is cleared, while binding can still be read.
        binding.recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView()
        _binding = null
    }

    private companion object {
        const val SPAN_COUNT = 2
    }
}
