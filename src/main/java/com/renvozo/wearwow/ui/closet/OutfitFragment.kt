/*
 * Shows the user's saved outfits as a two-column grid, filtered by a horizontal row of scene tabs,
 * with all data coming from OutfitViewModel flows. The companion object holds static pending
 * requests that any caller can set before this fragment is shown; onResume and a post from
 * initView consume them, and whichever runs first clears them. observeData turns view-model state
 * into skeleton, empty, error and list views, and app-wide events invalidate scene caches and
 * trigger refreshes. Item clicks open the outfit detail screen, the free-match editor (whose OK
 * result refreshes the list) or try-on. Adapters and the controller live only between initView and
 * onDestroyView.
 */
package com.renvozo.wearwow.ui.closet

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.shouldOpenFreeMatchEditFromList
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.data.model.toPersonalWardrobeItem
import com.renvozo.wearwow.databinding.FragmentOutfitBinding
import com.renvozo.wearwow.ui.closet.adapter.OutfitListAdapter
import com.renvozo.wearwow.ui.closet.adapter.OutfitSceneTabAdapter
import com.renvozo.wearwow.ui.closet.model.OutfitListItem
import com.renvozo.wearwow.ui.closet.model.OutfitListSource
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailMixMatchEntry
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class OutfitFragment : BaseFragment<FragmentOutfitBinding, OutfitViewModel>() {

    companion object {
        @Volatile
        private var pendingForceRefreshSceneTabsWhenShown: Boolean = false

        @Volatile
        private var pendingOpenSceneRidWhenShown: Long? = null

        @Volatile
        private var pendingOpenSceneNameWhenShown: String? = null

        /**
         * Passing false cancels the whole pending request, including any queued scene. Passing
         * true only sets the force flag and leaves a queued scene rid and name as they are.
         */
        @JvmStatic
        fun setPendingRefreshWhenShown(value: Boolean) {
            pendingForceRefreshSceneTabsWhenShown = value
            if (!value) {
                pendingOpenSceneRidWhenShown = null
                pendingOpenSceneNameWhenShown = null
            }
        }

        /**
         * Overwrites all three fields. A call with sceneRid null and forceRefreshSceneTabs false
         * leaves nothing to apply, because applyPendingOpenSceneIfNeeded needs the flag or a rid.
         */
        @JvmStatic
        fun setPendingOpenSceneWhenShown(
            sceneRid: Long?,
            sceneName: String?,
            forceRefreshSceneTabs: Boolean
        ) {
            pendingOpenSceneRidWhenShown = sceneRid
            pendingOpenSceneNameWhenShown = sceneName
            pendingForceRefreshSceneTabsWhenShown = forceRefreshSceneTabs
        }

        fun newInstance() = OutfitFragment()
    }

    /**
     * Created in onCreate and handed to OutfitController in initView; the `!!` there relies on
     * onCreate having run first.
     */
    private var permissionManager: PermissionManager? = null
    private var outfitController: OutfitController? = null
    private var sceneTabAdapter: OutfitSceneTabAdapter? = null
    private var outfitAdapter: OutfitListAdapter? = null
    /**
     * Set when an account change arrives while the view is below STARTED, and consumed by the
     * onStart observer in observeAccountRefresh.
     */
    private var pendingAccountChangeRefresh: Boolean = false

    /**
     * Registered as a field initializer, so registration happens before the fragment is started,
     * as the Activity Result API requires. Only RESULT_OK reloads the list; a cancelled edit
     * changes nothing.
     */
    private val freeMatchEditLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.refresh()
            }
        }

    override val viewModel: OutfitViewModel by viewModel<OutfitViewModel>()

    override fun onResume() {
        super.onResume()
        // Applies any scene request queued through the companion setters while this fragment was
        // not in front.
        applyPendingOpenSceneIfNeeded()
    }

    /** 供外部主动刷新列表 */
    fun requestRefresh() {
        viewModel.refresh()
    }

    /** 供外部跳转到指定 Tab 后强制刷新并选中目标 tab */
    fun requestOpenScene(
        sceneRid: Long?,
        sceneName: String? = null,
        forceRefreshSceneTabs: Boolean = true
    ) {
        // Only a positive rid selects a tab. For a null, zero or negative rid, for example 0, it
        // falls back to a plain refresh with the same force flag, and sceneName is dropped.
        val targetSceneRid = sceneRid
        if (targetSceneRid != null && targetSceneRid > 0L) {
            viewModel.openSceneTab(
                sceneRid = targetSceneRid,
                sceneName = sceneName,
                forceRefreshSceneTabs = forceRefreshSceneTabs
            )
        } else {
            viewModel.refresh(forceRefreshSceneTabs = forceRefreshSceneTabs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission launcher is registered here in onCreate, before the fragment starts,
        // which registerForActivityResult needs.
        permissionManager = PermissionManager.create(this).apply {
            prepare {
                PermissionHelper.registerPermissionLauncher(this@OutfitFragment, it)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentOutfitBinding.inflate(inflater, container, false)

    override fun initView() {
        outfitController = OutfitController(
            binding = binding,
            viewModel = viewModel,
            lifecycleOwner = viewLifecycleOwner,
            fragmentManager = childFragmentManager,
            activity = requireActivity(),
            permissionManager = permissionManager!!
        ).also { it.init() }
        // The adapters must exist before observeData starts submitting lists, because its
        // collectors use them through `?.` and would silently skip updates while they are null.
        setupSceneTabsRecyclerView()
        setupRecyclerView()
        setupSwipeRefresh()
        // Posted so the request runs after initView returns. If onResume has already consumed the
        // pending values, this call finds them cleared and does nothing.
        binding.root.post { applyPendingOpenSceneIfNeeded() }
    }

    override fun observeData() {
        // Every collector runs in the view lifecycle scope, so it stops when the view is
        // destroyed. With collectLatest, a new value cancels the block still handling the previous
        // one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.outfitState.collectLatest { state ->
                updateOutfitListState(state)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.sceneTabs.collectLatest { tabs ->
                binding.rvSceneTabs.visibility = if (tabs.isEmpty()) View.GONE else View.VISIBLE
                // The commit callback runs after the diff is applied, so the selected index it
                // looks up matches what the tab list displays.
                sceneTabAdapter?.submitList(tabs) {
                    ensureSelectedSceneTabVisible()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoadingMore.collectLatest { isLoading ->
                outfitAdapter?.setLoadingMore(isLoading)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hasMoreData.collectLatest { hasMore ->
                outfitAdapter?.setHasMoreData(hasMore)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isRefreshing.collectLatest { isRefreshing ->
                binding.swipeRefresh.isRefreshing = isRefreshing
                // Each time a refresh ends, the grid jumps back to the top. The jump is posted so
                // it runs after the current layout work.
                if (!isRefreshing) {
                    binding.rvOutfitList.post {
                        binding.rvOutfitList.scrollToPosition(0)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isUploadingForSchedule.collectLatest { isUploading ->
                binding.loadingOverlay.visibility = if (isUploading) View.VISIBLE else View.GONE
            }
        }

        observeAccountRefresh()
        observeOutfitOccasionUpdates()
    }

    /**
     * An account change seen while the view is at least STARTED clears the old account's outfits
     * and reloads at once. Otherwise only the flag is set, and the observer below repeats the same
     * two steps on the next onStart.
     */
    private fun observeAccountRefresh() {
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.accountChangedEvents.collect {
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    pendingAccountChangeRefresh = false
                    viewModel.clearOutfitsForAccountChange()
                    viewModel.refresh()
                } else {
                    // Not visible yet: refresh once the view is started again
                    pendingAccountChangeRefresh = true
                }
            }
        }
        // The observer is tied to the view lifecycle, so it goes away with the view. Any flag set
        // while no view exists is picked up only by a later view's onStart.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (pendingAccountChangeRefresh) {
                    pendingAccountChangeRefresh = false
                    viewModel.clearOutfitsForAccountChange()
                    viewModel.refresh()
                }
            }
        })
    }

    /**
     * For an occasion change, the 0L cache entry is always dropped, plus the previous and the new
     * scene when each is positive. For example, moving an outfit from scene 5 to scene 9
     * invalidates 0, 5 and 9, then reloads with the tabs refreshed. An edit made from the detail
     * screen drops every scene cache.
     */
    private fun observeOutfitOccasionUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.events.collect { event ->
                when (event) {
                    is AppEvent.OutfitOccasionUpdated -> {
                        viewModel.invalidateSceneCache(0L)
                        event.previousSceneRid
                            ?.takeIf { it > 0L }
                            ?.let { viewModel.invalidateSceneCache(it) }
                        if (event.sceneRid > 0L) {
                            viewModel.invalidateSceneCache(event.sceneRid)
                        }
                        viewModel.refresh(forceRefreshSceneTabs = true)
                    }
                    is AppEvent.OutfitEditedFromDetail -> {
                        viewModel.invalidateAllSceneCaches()
                        viewModel.refresh(forceRefreshSceneTabs = true)
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun setupSceneTabsRecyclerView() {
        // A tab click only passes the tab's rid to the view model; the selection and the list
        // change come back through the sceneTabs and outfitState flows.
        sceneTabAdapter = OutfitSceneTabAdapter { tab ->
            viewModel.selectSceneTab(tab.rid)
        }
        binding.rvSceneTabs.apply {
            // With the animator removed, selection changes redraw in place without item change
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = sceneTabAdapter
        }
    }

    private fun setupRecyclerView() {
        outfitAdapter = OutfitListAdapter(
            source = OutfitListSource.OUTFIT_SET_TAB,
            onItemClick = { outfit ->
                if (outfit.shouldOpenFreeMatchEditFromList()) {
                    freeMatchEditLauncher.launch(
                        OutfitDetailMixMatchEntry.createIntentFromWardrobeOrFavoriteListItem(
                            requireContext(),
                            outfit.toPersonalWardrobeItem()
                        )
                    )
                } else {
                    startActivity(
                        Intent(context, OutfitDetailActivity::class.java).apply {
                            // The detail screen receives the id as a string, entry source 1, and
                            // the list item converted to a detail response and serialized with
                            // Gson as its initial data.
                            putExtra("extra_outfit_id", outfit.id.toString())
                            putExtra("extra_entry_source", 1)
                            putExtra(
                                "extra_initial_detail_json",
                                Gson().toJson(outfit.toOutfitDetailResponse())
                            )
                        }
                    )
                }
            },
            onMoreClick = { outfit, anchorView, cardImageView ->
                outfitController?.showMorePopup(anchorView, outfit, cardImageView)
            },
            onTryOnClick = { outfit ->
                if (outfit.id.toString().isNotEmpty()) {
                    // A blank wear-image key is turned into null, so try-on gets either a usable
                    // key or nothing.
                    val frontImageKey = outfit.wearImage?.key?.takeIf { it.isNotEmpty() }
                    OutfitTryOnActivity.show(
                        context = requireContext(),
                        outfitId = outfit.id.toString(),
                        source = TryOnSourceType.CLOSET,
                        initialIsCollected = outfit.isCollected == 1,
                        currentOutfitItemJson = com.google.gson.Gson().toJson(outfit.toPersonalWardrobeItem()),
                        inspoImgUrlFromWearImage = frontImageKey
                    )
                }
            }
        )

        val gridLayoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The footer row spans both columns, and every other view type takes one of the
                // two.
                override fun getSpanSize(position: Int): Int {
                    return when (outfitAdapter?.getItemViewType(position)) {
                        OutfitListAdapter.VIEW_TYPE_FOOTER -> 2
                        else -> 1
                    }
                }
            }
        }

        binding.rvOutfitList.apply {
            itemAnimator = null
            layoutManager = gridLayoutManager
            adapter = outfitAdapter
            // 8dp spacing between cells, with no outer edge spacing.
            addItemDecoration(GridSpacingItemDecoration(2, dpToPx(8), false))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Every scroll event reports the last visible position, and checkPreload
                    // decides from that whether to load the next page.
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    viewModel.checkPreload(lastVisibleItem)
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    /**
     * Detaching the adapters and dropping the references runs before super.onDestroyView, so the
     * RecyclerViews and this fragment stop referencing each other once the view is gone.
     */
    override fun onDestroyView() {
        binding.rvSceneTabs.adapter = null
        binding.rvOutfitList.adapter = null
        outfitAdapter = null
        sceneTabAdapter = null
        outfitController = null
        super.onDestroyView()
    }

    private fun applyPendingOpenSceneIfNeeded() {
        // Takes a snapshot of all three values first. A queued rid of 12 opens scene 12, and a
        // force flag with no rid only refreshes with the tabs reloaded.
        val forceRefreshSceneTabs = pendingForceRefreshSceneTabsWhenShown
        val sceneRid = pendingOpenSceneRidWhenShown
        val sceneName = pendingOpenSceneNameWhenShown
        val shouldOpenPendingScene = forceRefreshSceneTabs || sceneRid != null
        if (!shouldOpenPendingScene) return

        // Cleared before requesting, so a later onResume or the post from initView does not repeat
        // the same request.
        pendingForceRefreshSceneTabsWhenShown = false
        pendingOpenSceneRidWhenShown = null
        pendingOpenSceneNameWhenShown = null

        requestOpenScene(
            sceneRid = sceneRid,
            sceneName = sceneName,
            forceRefreshSceneTabs = forceRefreshSceneTabs
        )
    }

    private fun ensureSelectedSceneTabVisible() {
        // Reads the view model's current tab list. If no tab is selected, nothing scrolls.
        val selectedIndex = viewModel.sceneTabs.value.indexOfFirst { it.isSelected }
        if (selectedIndex < 0) return

        // Posted so the scroll starts after the new tab list has been laid out.
        binding.rvSceneTabs.post {
            scrollSceneTabToCenter(selectedIndex)
        }
    }

    private fun scrollSceneTabToCenter(index: Int) {
        // The posted call can run after the view is destroyed, so it stops if no view exists. It
        // also checks the index against the adapter's own count, which may differ from the view
        // model's list.
        if (view == null) return
        val layoutManager = binding.rvSceneTabs.layoutManager as? LinearLayoutManager ?: return
        val itemCount = sceneTabAdapter?.itemCount ?: 0
        if (index !in 0 until itemCount) return

        // Stops any running fling or scroll so the new smooth scroll does not compete with it.
        binding.rvSceneTabs.stopScroll()
        val scroller = SceneTabCenterSmoothScroller(binding.rvSceneTabs.context)
        scroller.targetPosition = index
        layoutManager.startSmoothScroll(scroller)
    }

    private class SceneTabCenterSmoothScroller(
        context: android.content.Context
    ) : LinearSmoothScroller(context) {
        /**
         * Ignores snapPreference and always centers the tab. With a box of 0..1000 (center 500)
         * and a child at 800..900 (center 850), it returns -350, which moves the child 350px
         * toward the start until it sits in the middle.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val childCenter = viewStart + (viewEnd - viewStart) / 2
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            return boxCenter - childCenter
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel. At 480 dpi this is about 0.167 ms/px, so a 1000px scroll
            // takes roughly 167 ms.
            return 80f / displayMetrics.densityDpi
        }
    }

    private fun updateOutfitListState(state: UiState<List<OutfitListItem>>) {
        // Flow updates can arrive while the view is gone, and binding must not be touched then.
        if (view == null) return

        when (state) {
            is UiState.Loading -> {
                binding.layoutEmpty.visibility = View.GONE
                // The skeleton appears only when nothing is displayed yet; a reload over existing
                // items keeps the list on screen.
                if (outfitAdapter?.currentList.isNullOrEmpty()) {
                    showSkeleton(true)
                }
            }

            is UiState.Success -> {
                showSkeleton(false)
                val items = state.data
                // Only real outfit entries count, so a list holding just non-item rows, such as a
                // footer, still shows the empty state.
                val outfitItems = items.filterIsInstance<OutfitListItem.Item>()
                if (outfitItems.isEmpty()) {
                    binding.layoutEmpty.visibility = View.VISIBLE
                    binding.rvOutfitList.visibility = View.GONE
                    binding.tvEmptyTitle.text = getString(R.string.outfit_empty_title)
                    binding.tvEmptyDesc.text = getString(R.string.outfit_empty_desc)
                    outfitAdapter?.submitList(emptyList())
                } else {
                    binding.layoutEmpty.visibility = View.GONE
                    binding.rvOutfitList.visibility = View.VISIBLE
                    outfitAdapter?.submitList(items)
                }
            }

            is UiState.Error -> {
                showSkeleton(false)
                binding.layoutEmpty.visibility = View.VISIBLE
                binding.rvOutfitList.visibility = View.GONE
                binding.tvEmptyTitle.text = getString(R.string.error_load_failed)
                binding.tvEmptyDesc.text = getString(R.string.error_network_try_later)
            }
        }
    }

    private fun showSkeleton(show: Boolean) {
        // The skeleton and the real content are never visible at the same time.
        binding.skeletonLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.layoutContent.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Truncates toward zero. For example, 8dp at density 2.75 is 22px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * Splits the spacing so that every column gets the same total horizontal inset and equal cell
     * widths. Vertical spacing goes on top of every row except the first when edges are off, and
     * below every row plus above the first when they are on.
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The column is derived from the adapter position, assuming one span per position.
            val column = position % spanCount

            if (includeEdge) {
                // With edges, the same numbers give column 0 left 22 and right 11, and column 1
                // left 11 and right 22, so the outer edges also get the full 22px.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // Without edges, with spanCount 2 and spacing 22: column 0 gets left 0 and right
                // 11, and column 1 gets left 11 and right 0. That makes a 22px gap between the
                // columns and none at the outer sides.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
    }
}
