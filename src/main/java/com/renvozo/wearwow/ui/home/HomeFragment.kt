/*
 * Runs the home screen: a two-column staggered RecyclerView whose ConcatAdapter chains the
 * personal wardrobe card, the inspiration title, the inspiration feed and a load-more footer,
 * under a header with weather and a schedule entry, all inside a swipe refresh. initView builds
 * the list, refresh and header, starts the state collectors, picks the weather path from the
 * location permission, and then starts the first home and wardrobe loads. HomeViewModel flows are
 * collected by collector objects that are handed this fragment, which is why several adapters and
 * helpers are internal. Location permission results either start the city and weather fetch or,
 * for a denied request that came from a weather tap, may open app settings. Card background
 * bitmaps are built off the main thread and cached by clothes id until the view is destroyed.
 */
package com.renvozo.wearwow.ui.home

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.toOutfitDetailResponse
import com.renvozo.wearwow.databinding.FragmentHomeBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.home.adapter.HomeAiStylistAdapter
import com.renvozo.wearwow.ui.home.adapter.HomeInspirationAdapter
import com.renvozo.wearwow.ui.home.adapter.HomeInspirationTitleAdapter
import com.renvozo.wearwow.ui.home.adapter.HomeLoadMoreAdapter
import com.renvozo.wearwow.ui.home.adapter.HomeTrendTagsAdapter
import com.renvozo.wearwow.ui.home.widget.layoutmanager.StaggeredSpanSizeAbleGridLayoutManager
import com.renvozo.wearwow.ui.outfitdetail.OutfitDetailActivity
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.ui.schedule.ScheduleActivity
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.LocationHelper
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHelper.PermissionType
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.renvozo.wearwow.utils.ToastUtil
import com.renvozo.wearwow.utils.WindowInsetsHelper
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home 页 Fragment。
 */
class HomeFragment : BaseFragment<FragmentHomeBinding, HomeViewModel>() {

    /**
     * Scoped to the fragment rather than its view, so view-model state outlives a view being
     * destroyed and recreated while the fragment stays.
     */
    override val viewModel: HomeViewModel by viewModels {
        HomeViewModel.Factory
    }

    /**
     * attachToParent is false because the fragment framework adds the returned root view to the
     * container itself.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeBinding = FragmentHomeBinding.inflate(inflater, container, false)

    /**
     * These adapters are assigned in setupRecyclerView; reading them before initView has run
     * throws. The internal ones are visible to the state collectors built in observeState.
     */
    internal lateinit var aiStylistAdapter: HomeAiStylistAdapter
    private lateinit var trendTagsAdapter: HomeTrendTagsAdapter
    private lateinit var inspirationTitleAdapter: HomeInspirationTitleAdapter
    internal lateinit var inspirationAdapter: HomeInspirationAdapter
    internal lateinit var loadMoreAdapter: HomeLoadMoreAdapter
    /**
     * Stays null until setupRecyclerView runs; refreshWeatherIfPermissionGranted reads null as
     * "view not set up yet" and does nothing.
     */
    private var concatAdapter: ConcatAdapter? = null

    /** 上次触发加载更多的时间戳，用于节流 */
    private var lastLoadMoreTriggerTime = 0L
    /** 加载更多触发节流间隔（毫秒） */
    private val loadMoreThrottleMs = 600L

    /**
     * Created on the first showLoading call and reused after that; dismissLoading only hides it.
     */
    private var loadingDialog: LoadingDialog? = null

    /** 首卡封面 Bitmap 缓存，key=clothesId */
    private val homeCardBgCache = mutableMapOf<String, Bitmap>()

    /**
     * 区分权限请求来源：用户点击天气区域触发时，若拒绝则引导到系统设置；
     * 页面进入时自动请求，拒绝后不跳设置。
     */
    private var isPermissionRequestFromUserClick = false

    /**
     * Shown while the system permission dialog is open. It is dismissed when the result arrives
     * and again in onDestroyView.
     */
    private val permissionHintOverlay = PermissionHintOverlayManager()

    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment reaches the started state.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        permissionHintOverlay.dismiss()
        // An empty result map (cancelled or interrupted request) counts as not granted.
        val allGranted = results.isNotEmpty() && results.values.all { it }
        // Granting every requested permission goes straight to showing the weather area and
        // fetching the city and weather.
        if (allGranted) {
            // 授权后获取位置并加载天气
            startLocationAndWeather()
        } else {
            Toast.makeText(
                requireContext(),
                R.string.weather_location_permission_message,
                Toast.LENGTH_SHORT
            ).show()
            // Settings open only when all three hold: the permission is still not granted, the
            // system would no longer show a rationale, and the request came from a weather tap.
            // For example, a tap-triggered denial with rationale false opens settings, but the
            // same denial on page entry shows only the toast.
            val alreadyGranted = PermissionHelper.isPermissionGranted(requireContext(), PermissionType.LOCATION)
            val shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            if (!alreadyGranted && !shouldShowRationale && isPermissionRequestFromUserClick) {
                PermissionHelper.openAppSettings(requireContext())
            }
        }
        // Cleared after every result, so a later automatic request does not inherit a previous
        // tap's settings behaviour.
        isPermissionRequestFromUserClick = false
    }

    /**
     * Both ImageViews are cleared before the cached bitmaps are recycled, so no view is left
     * holding a recycled bitmap. The cache is then emptied so the next view starts with no
     * entries.
     */
    override fun onDestroyView() {
        permissionHintOverlay.dismiss()
        // 清空 ImageView 以释放引用，并回收缓存中的 Bitmap
        binding.homeCardBgBottom.setImageBitmap(null)
        binding.homeCardBgTop.setImageBitmap(null)
        // Bitmaps that are already recycled are skipped and are not recycled a second time.
        homeCardBgCache.values.forEach { if (!it.isRecycled) it.recycle() }
        homeCardBgCache.clear()
        super.onDestroyView()
    }

    /**
     * Each return to the page re-syncs the feed from the view model's cache, may restart weather,
     * and reloads today's schedule thumbnail.
     */
    override fun onResume() {
        super.onResume()
        MainReporter.trackPageStart("0")
        viewModel.syncFeedStateFromCache()
        // 授予定位后返回本页时刷新天气
        refreshWeatherIfPermissionGranted()
        viewModel.loadTodayScheduleThumbnail()
    }

    /** 若已授予定位权限且天气未展示，重新拉取并展示天气 */
    private fun refreshWeatherIfPermissionGranted() {
        // Bails out while the list has not been set up for this view.
        if (concatAdapter == null) return
        // Refetches only when the weather area is hidden. For example, after the user grants
        // location in system settings and comes back, the hidden weather starts loading; if
        // weather is already shown, nothing is refetched.
        if (PermissionHelper.isPermissionGranted(requireContext(), PermissionType.LOCATION) &&
            !binding.homeHeader.isWeatherVisible()
        ) {
            startLocationAndWeather()
        }
    }

    /**
     * 切换账号后调用：以新账号重新加载首页数据。
     */
    fun refreshAfterAccountChange() {
        // Reloading for the new account is left entirely to the view model.
        viewModel.onAccountChanged()
    }

    /**
     * 修改资料后调用：重刷首页与个人衣橱。
     */
    fun refreshAfterProfileUpdated() {
        // A profile update refreshes the home data without asking for the weather again.
        viewModel.loadHomeData(isRefresh = true, loadWeather = false)
        // The wardrobe carousel is reloaded from the start alongside the home data.
        viewModel.loadPersonalWardrobe(isRefresh = true)
    }

    /**
     * setupRecyclerView runs before observeState because the collectors use the adapters it
     * assigns. The weather decision and the data loads come last.
     */
    override fun initView() {
        WindowInsetsHelper.applyStatusBarPadding(binding.homeContentContainer)

        setupRecyclerView()
        setupSwipeRefresh()
        setupHeader()
        observeState()

        // 仅有定位权限时请求并展示实时天气；无权限时不展示天气
        if (PermissionHelper.isPermissionGranted(requireContext(), PermissionType.LOCATION)) {
            startLocationAndWeather()
        } else {
            // Weather stays hidden until permission arrives. The automatic request leaves
            // fromUserClickWeather false, so a denial here never opens settings.
            binding.homeHeader.setWeatherVisible(false)
            requestLocationPermission() // 默认不跳转设置
        }

        // The first load asks for no weather; it follows the location permission.
        viewModel.loadHomeData(loadWeather = false)
        // isRefresh true restarts wardrobe paging from the beginning.
        viewModel.loadPersonalWardrobe(isRefresh = true)
    }

    /**
     * 初始化 RecyclerView（使用 ConcatAdapter 组合多个 Adapter），支持上滑加载更多
     */
    private fun setupRecyclerView() {
        // 创建 Adapter
        // 顶部个人衣橱穿搭卡片 adapter
        aiStylistAdapter = HomeAiStylistAdapter().apply {
            // The entrance value from the card is passed unchanged to the album flow.
            setOnUploadClickListener { entrance ->
                openAlbumPickerForAddClothes(entrance)
            }

            // Items with an empty clothesId are ignored. Otherwise the item, converted to an
            // outfit detail response and serialized with Gson, travels in the intent next to its
            // id.
            setOnPersonalWardrobeItemClickListener { item, _ ->
                val outfitId = item.clothesId
                if (outfitId.isNotEmpty()) {
                    val intent = android.content.Intent(requireContext(), OutfitDetailActivity::class.java)
                    intent.putExtra("extra_outfit_id", outfitId)
                    intent.putExtra("extra_entry_source", 2) // Home
                    intent.putExtra(
                        "extra_initial_detail_json",
                        Gson().toJson(item.toOutfitDetailResponse())
                    )
                    startActivity(intent)
                }
            }

            // Runs in the fragment's lifecycleScope, so the toggle is tied to the fragment
            // instance rather than to the current view.
            setOnPersonalWardrobeLikeClickListener { item, _ ->
                lifecycleScope.launch {
                    // The view model reads the item's current collected state and flips it.
                    viewModel.toggleCollect(item)
                }
            }
            setOnPersonalWardrobeScheduleClickListener { item, _, coverView ->
                showWearCalendarDialog(item, coverView)
            }
            // An empty clothesId is ignored. isCollected is an Int here, and only the value 1
            // counts as collected when try-on opens.
            setOnPersonalWardrobeTryOnClickListener { item, _ ->
                val outfitId = item.clothesId
                if (outfitId.isNotEmpty()) {
                    Log.d("HomeFragment", "TryOn clicked for outfit: $outfitId")
                    OutfitTryOnActivity.show(
                        requireContext(),
                        outfitId,
                        TryOnSourceType.HOME_TOP_CARD,
                        0,
                        0,
                        item.isCollected == 1,
                        item.imgUrl
                    )
                }
            }
            // Preloads the next wardrobe page near the end of the carousel. With total 10, page 8
            // or later triggers a load. It is skipped when there is no more data or a load is
            // already running, which stops duplicate requests while paging.
            setOnPageChangedListener { page, total ->
                if (total > 0 && page >= total - 2 && viewModel.hasMorePersonalWardrobe.value && !viewModel.isLoadingMorePersonalWardrobe.value) {
                    viewModel.loadPersonalWardrobe(isRefresh = false)
                }
            }
            // Weather may not have loaded yet. In that case the temperatures and season go to the
            // tracker as null, and a missing mainClothesId becomes "".
            setOnClothesCardShow { item ->
                val ctx = viewModel.todayWeather.value
                MainReporter.trackClothesCardShow("0", "推荐", "suit", item.clothesId, item.mainClothesId ?: "", ctx?.temperature_min, ctx?.temperature_max, ctx?.season)
            }
            setOnClothesCardClick { item, clickName ->
                MainReporter.trackClothesCardClick("0", "推荐", "suit", item.clothesId, clickName, item.mainClothesId ?: "")
            }
            // 卡片背景随翻页进度更新
            setOnCardBackgroundChangeListener { totalOffset, first, second ->
                updateHomeCardBackground(totalOffset, first, second)
            }
        }

        // 推荐榜/秋季TAG adapter
        trendTagsAdapter = HomeTrendTagsAdapter().apply {
            setOnAutumnTagClickListener {
                // TODO: 处理秋季标签点击事件
            }

            setOnTrendingTagClickListener {
                // TODO: 处理推荐标签点击事件
            }

            setOnMoreTagClickListener {
                // TODO: 处理更多标签点击事件
            }
        }

        // 灵感标题 adapter
        inspirationTitleAdapter = HomeInspirationTitleAdapter()

        // 灵感内容 adapter
        inspirationAdapter = HomeInspirationAdapter(
            null,
            { item ->
                viewModel.toggleCollectForInspiration(item.id, item.isFavorite)
            },
            { id -> viewModel.getFeedItemById(id) },
            { item, mainClothingId ->
                val ctx = viewModel.todayWeather.value
                // Uses the same weather context as the top card but a different section label, so
                // events from the feed and the top card stay apart.
                MainReporter.trackClothesCardShow("0", "穿搭灵感", "suit", item.id, mainClothingId, ctx?.temperature_min, ctx?.temperature_max, ctx?.season)
            },
            { item, clickName, mainClothingId ->
                MainReporter.trackClothesCardClick("0", "穿搭灵感", "suit", item.id, clickName, mainClothingId)
            }
        )

        // 加载更多 Adapter
        loadMoreAdapter = HomeLoadMoreAdapter()

        // 使用 ConcatAdapter 组合多个 Adapter；商品区瀑布支持横跨时用 Staggered 布局
        val adapters = arrayOf(
            aiStylistAdapter,
            inspirationTitleAdapter,
            inspirationAdapter,
            loadMoreAdapter
        )
        // The adapter order sets the list order: wardrobe card first, then the title, the feed,
        // and the footer last.
        concatAdapter = ConcatAdapter(*adapters)

        // 商品区使用 2 列瀑布布局
        val layoutManager = StaggeredSpanSizeAbleGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        // The layout manager has 2 columns; the onScrolled logic below depends on that count.
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = concatAdapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Span and decoration recalculation is deferred until scrolling stops, rather
                    // than done on every scroll frame.
                    recyclerView.invalidateStaggeredSpanOnScrollIdle()
                    // 仅在非布局阶段调用 invalidateItemDecorations，避免「requestLayout during layout」警告
                    if (!binding.recyclerView.isComputingLayout) {
                        recyclerView.invalidateItemDecorations()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 只在向下滚动时触发加载更多
                if (dy > 0) {
                    // The array holds one last-visible position per column. Only the second
                    // column's value is used to decide whether the end is near.
                    val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(IntArray(2))
                    val lastVisibleItemPosition = lastVisibleItemPositions[1]

                    // 获取总数
                    val totalItemCount = layoutManager.itemCount

                    // 当滑动到倒数第3个item时触发加载（提前加载，避免到底才触发），并做节流
                    if (lastVisibleItemPosition >= totalItemCount - 3) {
                        // itemCount covers every chained adapter, footer included. With 40 items,
                        // position 37 or higher triggers a load. The 600 ms throttle means that
                        // after a trigger at time 1000, an attempt at 1400 is dropped and one at
                        // 1600 goes through.
                        val now = System.currentTimeMillis()
                        if (now - lastLoadMoreTriggerTime >= loadMoreThrottleMs) {
                            lastLoadMoreTriggerTime = now
                            // loadMoreIfNeeded re-checks the view-model state, so a call that gets
                            // past the throttle can still do nothing.
                            loadMoreIfNeeded()
                        }
                    }
                }
            }
        })
    }

    /**
     * 首页 Header 卡片背景（上卡 + 下卡）：按前后两条衣橱数据加载封面并按翻页进度更新。
     */
    private fun updateHomeCardBackground(
        totalOffset: Float,
        first: PersonalWardrobeItem?,
        second: PersonalWardrobeItem?
    ) {
        // Uses the view lifecycle scope, so work still pending when the view is destroyed is
        // cancelled. The cache is checked first; only on a miss is the bitmap built on
        // Dispatchers.Default, and only non-null results are stored.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = requireContext()
            // A null item, or one flagged isEmpty, gives a null bitmap for that layer instead of a
            // cache lookup.
            val bleachBitmapTop = if (first != null && !first.isEmpty) {
                homeCardBgCache[first.clothesId] ?: withContext(Dispatchers.Default) {
                    getLeftCardBackgroundBitmap(ctx, first)
                }?.also { homeCardBgCache[first.clothesId] = it }
            } else null
            val bleachBitmapBottom = if (second != null && !second.isEmpty) {
                homeCardBgCache[second.clothesId] ?: withContext(Dispatchers.Default) {
                    getRightCardBackgroundBitmap(ctx, second)
                }?.also { homeCardBgCache[second.clothesId] = it }
            } else null
            // Arguments are passed in the order top bitmap, page offset, bottom bitmap.
            withContext(Dispatchers.Main) {
                applyHomeCardBackground(bleachBitmapTop, totalOffset, bleachBitmapBottom)
            }
        }
    }

    /**
     * 检查并触发加载更多
     */
    private fun loadMoreIfNeeded() {
        // Pages only when no load is running, more data exists, and the home state is Success with
        // a non-empty list. Loading, error and empty states never trigger paging.
        viewLifecycleOwner.lifecycleScope.launch {
            if (!viewModel.isLoadingMore.value && 
                viewModel.hasMoreData.value && 
                viewModel.homeState.value is UiState.Success &&
                (viewModel.homeState.value as UiState.Success<List<HomeItem>>).data.isNotEmpty()) {
                viewModel.loadHomeData(
                    isRefresh = false
                )
            }
        }
    }

    private fun openAlbumPickerForAddClothes(entrance: String) {
        // If the host activity does not implement the provider, or its flow is null, the upload
        // tap does nothing.
        val provider = activity as? AddClothesFromAlbumFlowProvider
        provider?.addClothesFromAlbumFlow?.apply {
            // The entry source is set before the picker opens, so the flow records where it was
            // started from.
            entrySource = AddClothesFromAlbumFlow.EntrySource.HOME_TOP_UPLOAD_CARD
            openAlbumPicker(entrance)
        }
    }

    private fun showWearCalendarDialog(item: PersonalWardrobeItem, coverView: View?) {
        // The key comes from the model-wear image first, then from the item's own imgKey. The URL
        // uses the same order and falls back to "". Blank strings count as missing.
        val imageKey = item.modelWearImage?.key?.takeIf { it.isNotBlank() }
            ?: item.imgKey?.takeIf { it.isNotBlank() }
        val imageUrl = item.modelWearImage?.url?.takeIf { it.isNotBlank() }
            ?: item.imgUrl?.takeIf { it.isNotBlank() }
            ?: ""
        // With a key already known, the dialog opens at once with no loading indicator.
        if (imageKey != null) {
            openWearCalendarDialog(item, imageKey, imageUrl)
            return
        }
        val cover = coverView
        // Taken only when the cover view is laid out with a nonzero size. The loading dialog is
        // dismissed in finally, even if opening the calendar throws.
        if (cover != null && cover.width > 0 && cover.height > 0) {
            showLoading()
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // A blank URL falls back to the first sub-item's imgUrl. extractImagePath then
                    // builds the key from whichever URL is used.
                    val displayUrl = imageUrl.ifBlank { item.items?.firstOrNull()?.imgUrl ?: "" }
                    openWearCalendarDialog(item, Constants.extractImagePath(displayUrl), displayUrl)
                } finally {
                    dismissLoading()
                }
            }
            return
        }
        // Used when the cover view is missing or not measured: the same URL fallback, but without
        // the loading dialog.
        val fallbackUrl = if (imageUrl.isBlank()) item.items?.firstOrNull()?.imgUrl ?: "" else imageUrl
        openWearCalendarDialog(item, Constants.extractImagePath(fallbackUrl), fallbackUrl)
    }

    internal fun openWearCalendarDialog(item: PersonalWardrobeItem, imageKey: String, displayUrl: String) {
        // Sub-item ids are turned into strings, and nulls and empties are dropped and
        // deduplicated. For example, ids 5, 5 and null give ["5"]. If items is null, the list is
        // just clothesId; if filtering leaves nothing, the ifEmpty below supplies clothesId.
        val wardrobeIds = item.items
            ?.mapNotNull { it.id?.toString()?.takeIf { id -> id.isNotEmpty() } }
            ?.distinct()
            ?: listOf(item.clothesId)
        // A missing or blank wear-image URL becomes "".
        val wearImageUrl = item.wearImage?.url
            ?.takeIf { it.isNotBlank() }
            .orEmpty()
        // Shown through childFragmentManager, so the dialog belongs to this fragment's child
        // fragments.
        WearCalendarDialogFragment.newInstanceForOutfit(
            item.clothesId,
            displayUrl,
            imageKey,
            wardrobeIds.ifEmpty { listOf(item.clothesId) },
            wearImageUrl,
            item.canvasData ?: "",
            item.canvasColor ?: "",
            item.items ?: emptyList()
        ).show(childFragmentManager, "WearCalendarDialog")
    }

    /**
     * Reuses one dialog instance across calls.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext())
        }
        loadingDialog?.show()
    }

    /**
     * Only dismisses while the dialog is showing, and the instance is kept for the next
     * showLoading.
     */
    internal fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * 设置下拉刷新
     */
    private fun setupSwipeRefresh() {
        // Pull-to-refresh asks for weather only while location is granted. It also reloads the
        // wardrobe from the start and today's schedule thumbnail.
        binding.swipeRefresh.setOnRefreshListener {
            val hasLocationPermission = PermissionHelper.isPermissionGranted(
                requireContext(),
                PermissionType.LOCATION
            )
            viewModel.loadHomeData(
                isRefresh = true,
                loadWeather = hasLocationPermission
            )
            viewModel.loadPersonalWardrobe(isRefresh = true)
            viewModel.loadTodayScheduleThumbnail()
        }
    }

    /**
     * 设置 Header
     */
    private fun setupHeader() {
        // The schedule screen opens at the date the header is currently showing.
        binding.homeHeader.setOnRecordOotdClickListener { _ ->
            // 以头部当前日期时间戳进入排期日历
            val timestamp = binding.homeHeader.getCurrentDateTimestamp()
            val intent = Intent(context, ScheduleActivity::class.java).apply {
                putExtra("extra_date_timestamp", timestamp)
            }
            startActivity(intent)
        }

        // 实时天气点击：有定位权限则重新拉取；无权限则请求权限
        binding.homeHeader.setOnWeatherClickListener {
            // With location granted, a tap refetches the city and weather. Without it, the tap
            // requests permission in the mode that can fall through to app settings.
            if (PermissionHelper.isPermissionGranted(requireContext(), PermissionType.LOCATION)) {
                fetchCurrentCityName()
            } else {
                requestLocationPermission(fromUserClickWeather = true)
            }
        }
    }

    /** 开始获取定位、展示天气并拉取 */
    private fun startLocationAndWeather() {
        // The weather area is shown with empty text until the city and weather arrive.
        binding.homeHeader.setWeatherVisible(true)
        binding.homeHeader.updateWeather("", "")
        fetchCurrentCityNameAndWeather()
    }

    /** 用户已授权时调用：先获取当前城市，再拉取今日天气 */
    private fun fetchCurrentCityNameAndWeather() {
        // Returns silently without location permission, so callers do not have to check again.
        if (!PermissionHelper.isPermissionGranted(requireContext(), PermissionType.LOCATION)) {
            return
        }
        // The city is stored in the view model before loadTodayWeather is called, so the weather
        // request runs after the city is set.
        LocationHelper.getCurrentCityName(requireContext(), viewLifecycleOwner.lifecycleScope) { cityName ->
            viewModel.setCurrentCityName(cityName)
            viewModel.loadTodayWeather()
        }
    }

    /** 用户已授权时调用：获取当前城市并更新到头部（兼容点击天气刷新等逻辑） */
    private fun fetchCurrentCityName() {
        // Behaves exactly like fetchCurrentCityNameAndWeather.
        fetchCurrentCityNameAndWeather()
    }

    /**
     * 请求定位权限。
     * @param fromUserClickWeather 是否由用户点击实时天气区域触发；仅用户点击时若拒绝会引导到系统设置，
     *                             页面进入等自动触发时仅拒绝、不弹出设置。
     */
    private fun requestLocationPermission(fromUserClickWeather: Boolean = false) {
        // Set before launching, because the result callback reads this flag to decide whether
        // settings may open.
        isPermissionRequestFromUserClick = fromUserClickWeather
        val permissions = PermissionHelper.getPermissionsToRequest(
            requireContext(),
            listOf(PermissionType.LOCATION)
        )
        // If nothing is left to request, weather starts right away with no overlay or system
        // dialog.
        if (permissions.isEmpty()) {
            startLocationAndWeather()
            return
        }
        // The overlay uses the same message that is shown as a toast when the request is denied.
        permissionHintOverlay.show(
            requireActivity(),
            getString(R.string.weather_location_permission_message)
        )
        locationPermissionLauncher.launch(permissions.toTypedArray())
    }

    /**
     * 观察 ViewModel 状态
     */
    private fun observeState() {
        // Every collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and started again by the next initView.
        val scope = viewLifecycleOwner.lifecycleScope
        // 首页灵感流与顶部个人衣橱卡片
        scope.launch { viewModel.homeState.collect(HomeInspirationStateCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.personalWardrobeState.collect(PersonalWardrobeStateCollector<Unit>(this@HomeFragment)) }
        // 下拉刷新与加载更多
        scope.launch { viewModel.isRefreshing.collect(SwipeRefreshCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.isLoadingMore.collect(LoadingStateCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.hasMoreData.collect(LoadMoreFlagCollector<Unit>(this@HomeFragment)) }
        // 头部：今日排期缩略图、天气与城市
        scope.launch { viewModel.todayScheduleThumbnail.collect(TodayScheduleCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.todayWeather.collect(WeatherCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.currentCityName.collect(CityNameCollector<Unit>(this@HomeFragment)) }
        // 收藏失败与收藏/取消收藏成功的提示
        scope.launch { viewModel.collectError.collect(ErrorToastCollector<Unit>(this@HomeFragment)) }
        scope.launch { viewModel.collectSuccessType.collect(FavoriteToastCollector<Unit>(this@HomeFragment)) }
    }

    /**
     * @param show true 仅显示骨架屏、隐藏列表；false 显示列表、隐藏骨架屏
     */
    internal fun showSkeleton(show: Boolean) {
        // The skeleton and the list are never visible at the same time.
        binding.skeletonLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (show) View.GONE else View.VISIBLE
    }

}
