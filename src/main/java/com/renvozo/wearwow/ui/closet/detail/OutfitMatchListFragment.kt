/*
 * Shows a paged two-column grid of outfits linked to the clothing detail held in a ViewModel
 * shared with the host, choosing one of two parallel sets of flows by the source argument ("1" or
 * anything else). onViewCreated builds the adapter and scroll listener, starts collecting the
 * list, loading, load-more and no-more flows combined into one display state, then requests a
 * first refresh only if the held list is empty. Item taps open outfit detail with a JSON copy of
 * the item, the try-on button opens try-on, and the more button shows a popup that saves the
 * rendered cover after a permission request or deletes after confirmation. The permission manager
 * is prepared in onCreate, before any view exists.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.databinding.FragmentOutfitMatchListBinding
import com.renvozo.wearwow.ui.closet.adapter.OutfitListAdapter
import com.renvozo.wearwow.ui.closet.model.OutfitListItem
import com.renvozo.wearwow.ui.closet.model.OutfitListSource
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * 搭配列表 Fragment，用于显示单个单品的穿搭列表
 * 复用 OutfitListAdapter
 */
class OutfitMatchListFragment : Fragment() {

    /**
     * newInstance stores the source in arguments so it survives fragment recreation; the source
     * selects which ViewModel flows and load calls this fragment uses.
     */
    companion object {
        private const val ARG_SOURCE = "source"

        fun newInstance(source: String): OutfitMatchListFragment {
            return OutfitMatchListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SOURCE, source)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why collectors run on viewLifecycleOwner.
     */
    private var _binding: FragmentOutfitMatchListBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ClothingDetailViewModel by sharedViewModel()

    /**
     * Read on first access; a missing argument falls back to "1", and any value other than "1"
     * selects the second set of flows.
     */
    private val source: String by lazy {
        arguments?.getString(ARG_SOURCE) ?: "1"
    }

    /**
     * Cleared in onDestroyView together with the binding, so every use goes through a safe call.
     */
    private var adapter: OutfitListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prepared once per fragment instance rather than per view, so popup save requests reuse
        // the same manager after the view is recreated.
        val manager = PermissionManager.create(this)
        manager.prepare(
            register = {
                PermissionHelper.registerPermissionLauncher(this, it)
            }
        )
        permissionManager = manager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutfitMatchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the adapter must exist before observeData submits lists, and observers
        // are attached before loadIfNeeded can start a load.
        setupRecyclerView()
        observeData()
        loadIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        adapter = null
    }

    private fun setupRecyclerView() {
        adapter = OutfitListAdapter(
            source = OutfitListSource.SINGLE_ITEM_MATCH,
            onItemClick = ::openOutfitDetail,
            onMoreClick = { outfit, anchorView, coverView ->
                showMorePopup(outfit, anchorView, coverView)
            },
            onTryOnClick = ::openTryOn
        )

        val rvOutfitMatch = binding.rvOutfitMatch

        // 使用2列网格布局
        val layoutManager = GridLayoutManager(requireContext(), 2).apply {
            // The last position, which is the Footer whenever the list is non-empty, spans both
            // columns; with 5 outfits plus the footer, position 5 gets span 2 and positions 0–4
            // get 1. itemCount is read on each call so the rule follows the current list.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val totalCount = rvOutfitMatch.adapter?.itemCount ?: 0
                    return if (totalCount >= 1 && position == totalCount - 1) 2 else 1
                }
            }
        }

        rvOutfitMatch.apply {
            this.layoutManager = layoutManager
            adapter = this@OutfitMatchListFragment.adapter
            // 设置为无固定大小
            setHasFixedSize(false)
        }
        
        // 添加滚动监听，用于加载更多
        binding.rvOutfitMatch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Requests more once the last visible position reaches the second-to-last item; with 9
            // outfits plus footer (10 items) it fires at position 8 or later. It can fire on many
            // scroll events in a row, and nothing here suppresses the repeats.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 2) {
                    viewModel.loadMoreOutfitMatch(source)
                }
            }
        })
    }

    /**
     * Each of the four flows is picked by the same source test, so both lists keep independent
     * paging state in the shared ViewModel.
     */
    private fun observeData() {
        val outfitListFlow = if (source == "1") {
            viewModel.outfitList1
        } else {
            viewModel.outfitList2
        }

        val outfitLoadingFlow = if (source == "1") {
            viewModel.outfitLoading1
        } else {
            viewModel.outfitLoading2
        }

        val outfitLoadMoreFlow = if (source == "1") {
            viewModel.outfitLoadMore1
        } else {
            viewModel.outfitLoadMore2
        }

        val outfitNoMoreFlow = if (source == "1") {
            viewModel.outfitNoMore1
        } else {
            viewModel.outfitNoMore2
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted when it
            // returns, so updates are not applied to a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // combine emits whenever any flow emits once all four have a value; initial
                    // loading and load-more are merged into one flag so the adapter sees a single
                    // loading state.
                    combine(
                        outfitListFlow,
                        outfitLoadingFlow,
                        outfitLoadMoreFlow,
                        outfitNoMoreFlow
                    ) { list, loading, loadMore, noMore ->
                        Triple(list, loading || loadMore, noMore)
                    }.collect { (list, isLoadingMore, noMore) ->
                        // 转换列表：非空时在末尾加入提示
                        val displayList = list.map { OutfitListItem.Item(it) as OutfitListItem }
                            .toMutableList()
                        // The footer is added only for a non-empty list, so an empty result leaves
                        // the adapter empty and the empty layout takes over.
                        if (displayList.isNotEmpty()) {
                            displayList.add(OutfitListItem.Footer)  // 加入提示为最后一个元素，在列表最底部
                        }
                        
                        adapter?.setLoadingMore(isLoadingMore)
                        adapter?.setHasMoreData(!noMore)
                        adapter?.submitList(displayList)

                        // The empty view appears only when the list is empty and no load is
                        // running, so it does not show during the first fetch.
                        binding.root.findViewById<View>(R.id.layout_empty).visibility =
                            if (list.isEmpty() && !isLoadingMore) View.VISIBLE else View.GONE
                    }
                }

                launch {
                    // outfitMatchError is a single flow shared by both sources; it is cleared
                    // after the toast so a restarted collector does not show it again.
                    viewModel.outfitMatchError.collect { error ->
                        error?.let {
                            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                            viewModel.clearOutfitMatchError()
                        }
                    }
                }
            }
        }
    }

    private fun loadIfNeeded() {
        // Reads the current value directly; a list already held in the ViewModel, for example
        // after the view is recreated, skips the refresh.
        val list = if (source == "1") viewModel.outfitList1.value else viewModel.outfitList2.value
        if (list.isEmpty()) {
            viewModel.loadOutfitMatch(source, refresh = true)
        }
    }

    private fun openOutfitDetail(outfit: MatchOutfitItem) {
        val outfitId = outfit.id.toString()
        if (outfitId.isNotEmpty()) {
            // Sends the id, entry source 1 and a Gson JSON copy of the item converted to
            // OutfitDetailResponse under extra_initial_detail_json.
            startActivity(Intent(requireContext(), OutfitDetailActivity::class.java).apply {
                putExtra("extra_outfit_id", outfitId)
                putExtra("extra_entry_source", 1)
                // 将 MatchOutfitItem 转换为 OutfitDetailResponse 并预加载数据
                val outfitDetail = outfit.toOutfitDetailResponse()
                putExtra("extra_initial_detail_json", com.google.gson.Gson().toJson(outfitDetail))
            })
        }
    }

    private fun openTryOn(outfit: MatchOutfitItem) {
        val outfitId = outfit.id.toString()
        if (outfitId.isNotEmpty()) {
            // 从详情里取 closetItemId 用于 connection
            val closetItemId = viewModel.detailData.value?.id?.let { it.toString() }
            OutfitTryOnActivity.show(
                context = requireContext(),
                outfitId = outfit.id.toString(),
                source = TryOnSourceType.CLOSET,
                initialIsCollected = outfit.isCollected == 1,
                outfitMatchSource = source,
                outfitMatchClothesId = closetItemId
            )
        }
    }

    /**
     * Assigned in onCreate and read only when saving from the popup.
     */
    private var permissionManager: PermissionManager? = null

    private fun showMorePopup(outfit: MatchOutfitItem, anchorView: View, coverView: View) {
        val context = requireContext()
        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.popup_clothing_detail_more, null)
        // 156dp converted to pixels; at density 3.0 the popup is 468 px wide.
        val popupWidth = (156 * context.resources.displayMetrics.density).toInt()
        val popupWindow = PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window_transparent))
            isOutsideTouchable = true
        }

        popupView.findViewById<View>(R.id.item_save).setOnClickListener {
            popupWindow.dismiss()
            saveOutfitCoverToGallery(coverView)
        }
        popupView.findViewById<View>(R.id.item_delete).setOnClickListener {
            popupWindow.dismiss()
            showDeleteConfirm(outfit)
        }

        // Measured with exact width and unbounded height so its height is known before it is
        // shown.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED
        )
        val popupHeight = popupView.measuredHeight
        val screenHeight = context.resources.displayMetrics.heightPixels
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorBottom = location[1] + anchorView.height
        // Shows above the anchor when the space below it is less than the popup height plus a 4 px
        // gap; with anchor height 60 and popup height 200 the offset is -264, putting the popup's
        // bottom 4 px above the anchor's top.
        val showAbove = (screenHeight - anchorBottom) < (popupHeight + 4)
        if (showAbove) {
            val offsetY = -(anchorView.height + popupHeight + 4)
            popupWindow.showAsDropDown(anchorView, 0, offsetY)
        } else {
            popupWindow.showAsDropDown(anchorView, 0, 4)
        }
    }

    private fun saveOutfitCoverToGallery(coverView: View) {
        val ctx = requireContext()
        // API 33 and above ask for media image access; older versions ask for storage.
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionHelper.PermissionType.MEDIA_IMAGES else PermissionHelper.PermissionType.STORAGE
        permissionManager?.requestPermission(
            permissionType = permissionType,
            rationale = PermissionManager.storageRationale(ctx)
        ) { performSaveToGallery(coverView, ctx) }
    }

    private fun performSaveToGallery(coverView: View, ctx: Context) {
        val w = coverView.width
        val h = coverView.height
        // A cover that has not been laid out has zero size and cannot back a bitmap, so the user
        // gets the retry message instead.
        if (w <= 0 || h <= 0) {
            Toast.makeText(ctx, getString(R.string.error_save_retry), Toast.LENGTH_SHORT).show()
            return
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The view is drawn on the main thread; only the save runs on the IO dispatcher, and any
        // exception from it is turned into false.
        coverView.draw(Canvas(bitmap))
        viewLifecycleOwner.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    AlbumSaveHelper.saveBitmapWithShareCard(ctx, bitmap)
                }.getOrDefault(false)
            }

            // The bitmap is recycled after the save attempt whether it succeeded or not.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            Toast.makeText(
                ctx,
                if (saved) getString(R.string.profile_save_success) else getString(R.string.error_save_retry),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showDeleteConfirm(outfit: MatchOutfitItem) {
        // Shown on childFragmentManager; deletion is keyed by outfit id and source, and the grid
        // changes only through the observed flows.
        DeleteConfirmDialogFragment.show(
            fragmentManager = childFragmentManager,
            title = getString(R.string.dialog_delete_confirm_title),
            message = getString(R.string.delete_outfit_record_confirm),
            onConfirm = {
                viewModel.deleteOutfitMatch(outfit.id.toString(), source)
            },
            onCancel = null
        )
    }
}
