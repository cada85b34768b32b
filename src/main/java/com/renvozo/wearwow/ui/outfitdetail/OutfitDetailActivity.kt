/*
 * Drives the outfit detail screen. Intent extras go to the view model and loadOutfitDetail starts,
 * then each Success from outfitState is drawn by updateUI, which shows different content for each
 * entry source. The buttons lead to the mix-and-match editor, the try-on screen, the favorite
 * toggle, the wear calendar dialog or the system share sheet. The editor's result comes back
 * through mixMatchFromOutfitDetailLauncher, which writes the returned data into the view model,
 * reloads it and draws the returned cover itself. mainImageAlreadySet is the shared flag that
 * stops later renders from replacing that main image. Sharing and scheduling can both capture the
 * visible main image view into a bitmap.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.model.OutfitItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.getExtString
import com.renvozo.wearwow.data.model.toHomeFeedItemForFavoritesTryOn
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForPin
import com.renvozo.wearwow.databinding.ActivityOutfitDetailBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.TaobaoHelper
import com.renvozo.wearwow.utils.WindowInsetsHelper
import java.io.File
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Overrides createBinding and initView from BaseActivity, and all setup starts in initView. It
 * provides the album flow to AddClothesFromAlbumFlowProvider through a lazy property.
 */
class OutfitDetailActivity : BaseActivity<ActivityOutfitDetailBinding>(), AddClothesFromAlbumFlowProvider {

    /**
     * Built on first read with prepare() already applied. initView forces that read through
     * ensureAddClothesFromAlbumFlow, so construction is not left until first use.
     */
    override val addClothesFromAlbumFlow: AddClothesFromAlbumFlow by lazy { AddClothesFromAlbumFlow(this).apply { prepare() } }

    /**
     * Koin-provided. It holds the route parameters, the loaded detail and the state flows this
     * activity collects.
     */
    internal val viewModel: OutfitDetailViewModel by viewModel()
    private lateinit var itemsAdapter: OutfitItemsAdapter
    /**
     * Flipped only by toggleDescription. It decides whether the description shows in full or
     * collapsed to three lines.
     */
    private var isDescriptionExpanded = false
    /**
     * Created on the first showLoading call and reused after that.
     */
    private var loadingDialog: LoadingDialog? = null
    /** 主图是否已设置（首次加载或混搭编辑返回后） */
    private var mainImageAlreadySet = false

    companion object {
        /**
         * Extra keys read in initView; callers that launch this screen must put their values under
         * these names.
         */
        const val EXTRA_OUTFIT_ID = "extra_outfit_id"
        const val EXTRA_FEED_ITEM_JSON = "extra_feed_item_json"
        const val EXTRA_INITIAL_DETAIL_JSON = "extra_initial_detail_json"
        const val EXTRA_FAVORITE_SOURCE = "extra_favorite_source"
        const val EXTRA_LIBRARY_TYPE = "extra_library_type"
        const val EXTRA_ENTRY_SOURCE = "extra_entry_source"
        const val EXTRA_USE_COVER_IMAGE = "extra_use_cover_image"
        /** 来源：1-穿搭tab，2-首页顶部卡片，3-我的收藏 */
        const val ENTRY_SOURCE_CLOSET_OUTFIT_TAB = 1
        /**
         * ENTRY_SOURCE_HOME_TOP_CARD and ENTRY_SOURCE_MY_FAVORITES are compared directly in the
         * try-on click and in updateUI, while the closet tab is checked through the view model's
         * isFromClosetOutfitTab.
         */
        const val ENTRY_SOURCE_HOME_TOP_CARD = 2
        const val ENTRY_SOURCE_MY_FAVORITES = 3
    }

    /** 从混搭编辑页返回，更新主图与 outfitId */
    internal val mixMatchFromOutfitDetailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only RESULT_OK applies the returned data; cancelled results leave the screen as
                // it was.
                applyReturnedMainImage(result.data)
            }
        }

    /** 用混搭编辑页返回的数据更新详情，并刷新主图 */
    private fun applyReturnedMainImage(data: Intent?) {
        // Each returned string is trimmed, and a missing extra becomes an empty string, so the
        // checks below only need isNotEmpty.
        val updatedCoverUrl = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_URL")?.trim().orEmpty()
        val updatedCoverKey = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_COVER_KEY")?.trim().orEmpty()
        val updatedOutfitId = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_OUTFIT_ID")?.trim().orEmpty()
        val canvasDataFromResult = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_DATA")?.trim().orEmpty()
        val canvasColorFromResult = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CANVAS_COLOR")?.trim().orEmpty()
        val wearImageUrlFromResult = data?.getStringExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_WEAR_IMAGE")?.trim().orEmpty()
        // Null and blank IDs are dropped after trimming, then duplicates removed: for example "a",
        // " a ", "", "b" becomes "a", "a", "b" here and "a", "b" after distinct.
        val clothesIdsFromResult = data?.getStringArrayListExtra("com.renvozo.wearwow.mixmatch.EXTRA_UPDATED_CLOTHES_IDS")
            ?.mapNotNull { it?.trim()?.takeIf { id -> id.isNotEmpty() } }
            ?: emptyList()
        val updatedClothesIds = clothesIdsFromResult.distinct()
        // When the view model says to keep the old data, the method returns before touching the
        // view model, the event bus or the cover, so the whole result is ignored.
        if (viewModel.shouldKeepOldDataAfterMixMatchEdit()) {
            return
        }
        // Called before refreshFromApi and before the outfit ID is read for the event below, so
        // both happen after the edit result is in the view model.
        viewModel.applyMixMatchEditResult(
            updatedOutfitId = updatedOutfitId,
            wearImage = wearImageUrlFromResult,
            coverUrl = updatedCoverUrl,
            coverKey = updatedCoverKey,
            canvasData = canvasDataFromResult,
            canvasColor = canvasColorFromResult,
            updatedClothesIds = updatedClothesIds
        )
        viewModel.refreshFromApi()
        lifecycleScope.launch {
            // The event carries the deduplicated clothes IDs and is emitted from a coroutine in
            // the activity's lifecycle scope.
            AppEventBus.emit(AppEvent.OutfitEditedFromDetail(viewModel.getCurrentOutfitIdForTryOn(), updatedClothesIds))
        }
        // An absolute http or https cover URL is preferred, with a case-insensitive scheme check.
        // Otherwise a URL is built from the cover key. A relative cover URL with no key gives an
        // empty string, and the current cover stays.
        val displayUrl = when {
            updatedCoverUrl.isNotEmpty() && (updatedCoverUrl.startsWith("http://", true) || updatedCoverUrl.startsWith("https://", true)) -> updatedCoverUrl
            updatedCoverKey.isNotEmpty() -> Constants.ensureImageUrl(updatedCoverKey)
            else -> ""
        }
        if (displayUrl.isEmpty()) {
            return
        }
        // Set before the load so any later updateUI skips its main image block and keeps this
        // returned cover.
        mainImageAlreadySet = true
        binding.ivCover.visibility = View.VISIBLE
        binding.suitPinCard.visibility = View.GONE
        // The cover view sits flush at the top, unlike the pin card, which gets a 40dp margin.
        setMainImageAreaTopMargin(0)
        Glide.with(this)
            .load(displayUrl)
            .fitCenter()
            .placeholder(R.drawable.bg_clothes_placeholder)
            .error(R.drawable.bg_clothes_placeholder)
            .into(binding.ivCover)
    }

    override fun createBinding(inflater: LayoutInflater) = ActivityOutfitDetailBinding.inflate(inflater)

    /**
     * Order matters here. Parameters reach the view model before the outfit ID is checked, and
     * observeState runs before loadOutfitDetail so the collectors are in place when loading
     * starts.
     */
    override fun initView() {
        MainReporter.trackPageStart("2")
        ensureAddClothesFromAlbumFlow()
        setupImmersiveStatusBar()
        val outfitId = intent.getStringExtra(EXTRA_OUTFIT_ID) ?: ""
        val feedItemJson = intent.getStringExtra(EXTRA_FEED_ITEM_JSON)
        val initialDetailJson = intent.getStringExtra(EXTRA_INITIAL_DETAIL_JSON)
        val favoriteSource = intent.getStringExtra(EXTRA_FAVORITE_SOURCE)
        val libraryType = intent.getIntExtra(EXTRA_LIBRARY_TYPE, 0)
        // A missing entry source becomes 0, which matches none of the ENTRY_SOURCE constants, so
        // such screens use the default branches.
        val entrySource = if (intent.hasExtra(EXTRA_ENTRY_SOURCE)) intent.getIntExtra(EXTRA_ENTRY_SOURCE, 0) else 0
        val useCoverImage = intent.getBooleanExtra(EXTRA_USE_COVER_IMAGE, false)
        viewModel.initParams(outfitId, feedItemJson, entrySource, useCoverImage, initialDetailJson, favoriteSource, libraryType)
        // An empty outfit ID ends the screen with a toast before any view setup, so the adapter,
        // listeners and collectors are never created in that case.
        if (outfitId.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_param), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        setupRecyclerView()
        setupClickListeners()
        setupButtonStyles()
        observeState()
        viewModel.loadOutfitDetail()
        // An occasion sheet restored after a rotation or process restore gets its save handler again.
        (supportFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG) as? OutfitOccasionRemarkBottomSheetFragment)
            ?.onSaveRequest = viewModel::updateOccasionRemark
    }

    /**
     * Exists only to read the lazy property and so trigger its construction.
     */
    private fun ensureAddClothesFromAlbumFlow() = addClothesFromAlbumFlow

    /**
     * backgroundTintList is cleared first so a tint cannot recolor the drawable set next.
     */
    private fun setupButtonStyles() {
        // 编辑图层、试穿：去掉原按钮 tint，用圆角背景图（纯黑、灰色）
        binding.clickLayoutMatch.backgroundTintList = null
        binding.clickLayoutMatch.setBackgroundResource(R.drawable.btn_round_gray)
        binding.btnTryOn.backgroundTintList = null
        binding.btnTryOn.setBackgroundResource(R.drawable.btn_round_black)
    }

    private fun setupImmersiveStatusBar() {
        // Content is drawn behind the system bars with a transparent status bar and dark status
        // icons. API 30 and above use the platform controller; older versions use the compat one.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        }
        // Content also runs behind the navigation bar, so the bottom action bar gets padding to
        // stay clear of it.
        WindowInsetsHelper.applyNavigationBarPadding(binding.bottomActionBar)
    }

    private fun setupRecyclerView() {
        // Item cards report link exposure and clicks with the same suit ID fallback used
        // elsewhere; the add callback only shows a toast.
        itemsAdapter = OutfitItemsAdapter(
            onLinkClick = { item -> openTbUrl(item) },
            onAddClick = { item -> onItemAddClick(item) },
            onLinkExposure = { item ->
                MainReporter.trackSuitInfoPageClothesOutLinkExp(currentSuitIdForReport(), item.id.orEmpty())
            }
        )
        // A horizontal, non-reversed list of the outfit's items, filled by updateUI.
        binding.rvItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvItems.adapter = itemsAdapter
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnBlockClick { finish() }
        binding.clickLayoutMatch.setOnBlockClick {
            lifecycleScope.launch {
                // The result comes back through mixMatchFromOutfitDetailLauncher.
                openMixMatchFromDetail()
            }
        }
        // Does nothing until detail data exists. A null is_collected counts as not collected, so
        // the click collects. An empty suit ID is still reported but not toggled.
        binding.clickFavoriteLayout.setOnBlockClick {
            viewModel.getDetailData()?.let { data ->
                val suitId = data.id ?: viewModel.outfitId
                val isCollected = (data.is_collected ?: 0) == 1
                val actionName = if (isCollected) "取消收藏" else "收藏"
                MainReporter.trackClothesInfoPageButtonClick("suit", suitId, "2", actionName)
                if (suitId.isNotEmpty()) viewModel.toggleCollect(suitId, isCollected)
            }
        }
        // The click is reported with the detail ID, or the route ID as fallback, before
        // onAddToScheduleClick checks that the data is loaded.
        binding.clickJoinRiliLayout.setOnBlockClick {
            val suitId = viewModel.getDetailData()?.id ?: viewModel.outfitId
            MainReporter.trackClothesInfoPageButtonClick("suit", suitId, "2", "加入日程")
            onAddToScheduleClick()
        }
        binding.btnShare.setOnBlockClick {
            val suitId = viewModel.getDetailData()?.id ?: viewModel.outfitId
            MainReporter.trackClothesInfoPageButtonClick("suit", suitId, "2", "分享")
            MainReporter.trackShareClick(suitId, "2", "侧边栏")
            // 有分享图 URL 时用它生成分享卡片，否则截取主图区域
            viewModel.getShareImageUrl()?.takeIf { it.isNotBlank() }?.let { shareImageUrl ->
                performShareWithCardFromUrl(shareImageUrl)
                return@setOnBlockClick
            }
            performShareWithCardFromMainImageArea()
        }
        binding.tvExpand.setOnBlockClick { toggleDescription() }
        // Picks the try-on route from the entry source. With no outfit ID yet, only a toast is
        // shown.
        binding.btnTryOn.setOnBlockClick {
            val suitId = viewModel.getCurrentOutfitIdForTryOn()
            MainReporter.trackClothesInfoPageButtonClick("suit", suitId, "2", "试穿")
            if (suitId.isNotEmpty()) {
                val actionDetail = viewModel.getActionDetailData()
                val isFav = (actionDetail?.is_collected ?: 0) == 1
                // From favorites, the full detail is turned into feed-item JSON for the try-on
                // screen. A Gson failure or blank JSON falls through to the ID-based routes below.
                if (viewModel.entrySource == ENTRY_SOURCE_MY_FAVORITES && actionDetail != null) {
                    val feedItemJson = runCatching {
                        Gson().toJson(actionDetail.toHomeFeedItemForFavoritesTryOn(viewModel.libraryType, viewModel.favoriteSource))
                    }.getOrNull().takeIf { !it.isNullOrBlank() }
                    if (feedItemJson != null) {
                        OutfitTryOnActivity.showFromScheduleWithFullData(this, feedItemJson, TryOnSourceType.FAVORITES)
                        return@setOnBlockClick
                    }
                }
                // The wear image key wins; otherwise a path is taken from the wear image URL.
                // Blank results on either side become null.
                val initImageKey = actionDetail?.wearImageKey()?.takeIf { it.isNotBlank() }
                    ?: actionDetail?.wearImageUrl()?.let { Constants.extractImagePath(it) }?.takeIf { it.isNotBlank() }
                when {
                    // The closet tab passes no position arguments. The top card passes 1 and its
                    // list-style cover. Every other source opens as INSPO with 0 and 1.
                    viewModel.isFromClosetOutfitTab() ->
                        OutfitTryOnActivity.show(this, suitId, TryOnSourceType.CLOSET, initialIsCollected = isFav, inspoImgUrlFromWearImage = initImageKey)
                    viewModel.entrySource == ENTRY_SOURCE_HOME_TOP_CARD ->
                        OutfitTryOnActivity.show(this, suitId, TryOnSourceType.HOME_TOP_CARD, 1, initialIsCollected = isFav, initialOutfitCoverImg = actionDetail?.listStyleCoverImageUrl(), inspoImgUrlFromWearImage = initImageKey)
                    else ->
                        OutfitTryOnActivity.show(this, suitId, TryOnSourceType.INSPO, 0, 1, isFav, inspoImgUrlFromWearImage = initImageKey)
                }
            } else {
                Toast.makeText(this, getString(R.string.error_data_not_loaded), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * All collectors run in lifecycleScope, so they are cancelled when the activity is destroyed.
     */
    private fun observeState() {
        lifecycleScope.launch {
            // Null messages show nothing.
            viewModel.collectError.collect { msg ->
                if (msg != null) Toast.makeText(this@OutfitDetailActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
        lifecycleScope.launch { viewModel.isCollecting.collect { } }
        lifecycleScope.launch {
            // collectLatest cancels an unfinished onSaveOutfitResult when a newer value arrives.
            viewModel.saveOutfitSuccess.collectLatest { onSaveOutfitResult(it) }
        }
        lifecycleScope.launch {
            // Only Success renders; any other state leaves the current views as they are.
            viewModel.outfitState.collect { state ->
                when (state) {
                    is UiState.Success -> updateUI(state.data)
                    else -> Unit
                }
            }
        }
    }

    /** 修改 frameMainImage 的 topMargin，仅在值变化时重新设置。 */
    private fun setMainImageAreaTopMargin(topMarginPx: Int) {
        // Only LinearLayout params are handled, and any other type leaves the margin alone.
        // Assigning layoutParams requests a new layout, which the equality check skips when
        // nothing changes.
        val lp = binding.frameMainImage.layoutParams as? LinearLayout.LayoutParams ?: return
        if (lp.topMargin == topMarginPx) return
        lp.topMargin = topMarginPx
        binding.frameMainImage.layoutParams = lp
    }

    /**
     * Runs on every Success, so everything except the main image block is redrawn each time;
     * mainImageAlreadySet guards the main image.
     */
    internal fun updateUI(data: OutfitDetailResponse) {
        // 主图只设置一次；穿搭 tab 使用列表样式封面，其余使用封面图
        if (!mainImageAlreadySet) {
            mainImageAlreadySet = true
            // The view model decides between cover image and pin card. A blank URL falls back to
            // the pin card even when the cover is preferred.
            val useCoverImage = viewModel.shouldShowCoverImage(data)
            val listStyleCoverImageUrl = if (viewModel.isFromClosetOutfitTab()) data.listStyleCoverImageUrl() else data.coverImageUrl()
            if (useCoverImage && !listStyleCoverImageUrl.isNullOrBlank()) {
                binding.ivCover.visibility = View.VISIBLE
                binding.suitPinCard.visibility = View.GONE
                setMainImageAreaTopMargin(0)
                Glide.with(this)
                    .load(listStyleCoverImageUrl)
                    .fitCenter()
                    .placeholder(R.drawable.bg_clothes_placeholder)
                    .error(R.drawable.bg_clothes_placeholder)
                    .into(binding.ivCover)
            } else {
                binding.ivCover.visibility = View.GONE
                binding.suitPinCard.visibility = View.VISIBLE
                // The pin card sits 40dp lower: at a density of 3.0 that is 120px, and at 2.75 it
                // is 110px.
                setMainImageAreaTopMargin((40 * resources.displayMetrics.density).toInt())
                binding.suitPinCard.updateWith(data.toPersonalWardrobeItemForPin(), showHeartButton = false)
            }
        }
        // tryon box：有则显示并加载，无则隐藏并清除之前内容
        val tryonImgUrl = data.ext.getExtString("tryon_img_url").orEmpty()
        if (tryonImgUrl.isNotEmpty()) {
            binding.tryonBox.visibility = View.VISIBLE
            // 6dp corners; for example, at density 2.75 this gives 16.5, which toInt cuts to 16px.
            val cornerPx = (6 * resources.displayMetrics.density).toInt()
            Glide.with(this)
                .load(Constants.ensureImageUrl(tryonImgUrl))
                .centerInside()
                .transform(RoundedCorners(cornerPx))
                .into(binding.ivTryonHistory)
        } else {
            binding.tryonBox.visibility = View.GONE
            // Clearing also cancels a pending load, so a late result cannot fill the hidden view
            // with an old image.
            Glide.with(this).clear(binding.ivTryonHistory)
        }
        val isFromCloset = viewModel.isFromClosetOutfitTab()
        // 仅穿搭 tab 进入时显示场景备注块；首页顶部卡片/我的收藏进入不显示
        binding.llOccasionRemark.visibility = if (isFromCloset) View.VISIBLE else View.GONE
        // The favorite control is shown for every entry source once data arrives.
        binding.clickFavoriteLayout.visibility = View.VISIBLE
        // 首页顶部卡片进入时隐藏「单品」标题
        binding.tvSectionOutfitItems.visibility = if (viewModel.entrySource == ENTRY_SOURCE_HOME_TOP_CARD) View.GONE else View.VISIBLE
        // 标题和描述：穿搭 tab 时不显示，首页顶部卡片与我的收藏显示
        if (!isFromCloset) {
            binding.llTitleDescription.visibility = View.VISIBLE
            val titleText = data.title
            // A title made only of spaces still shows, while the description needs non-blank text.
            if (!titleText.isNullOrEmpty()) {
                binding.tvTitle.text = titleText
                binding.tvTitle.visibility = View.VISIBLE
            } else {
                binding.tvTitle.visibility = View.GONE
            }
            val descText = data.summary
            if (!descText.isNullOrBlank()) {
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.text = descText
                // lineCount is only known after layout, so the check is posted. More than 3 lines
                // collapses the text to 3 and shows the expand control, matching
                // toggleDescription's collapsed height.
                binding.tvDescription.post {
                    val lineCount = binding.tvDescription.lineCount
                    binding.tvExpand.visibility = if (lineCount > 3) View.VISIBLE else View.GONE
                    if (lineCount > 3) binding.tvDescription.maxLines = 3
                }
            } else {
                binding.tvDescription.visibility = View.GONE
                binding.tvExpand.visibility = View.GONE
            }
            // The container is worked out from its children, so it hides when both title and
            // description are hidden.
            binding.llTitleDescription.visibility = if (binding.tvDescription.visibility == View.VISIBLE || binding.tvTitle.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }
        // 穿搭备注：仅穿搭 tab 时填充场景与备注
        if (isFromCloset) {
            // A missing scene list counts as 7, which falls into the default branch below and
            // shows scene_other.
            val sceneValue = data.scene?.firstOrNull() ?: 7L
            // Values of 8 and up use the custom style and data.sceneShow, falling back to
            // scene_other when that is blank.
            if (sceneValue >= 8L) {
                binding.llOccasionTag.setBackgroundResource(R.drawable.bg_tag_scene_custom)
                binding.ivOccasionTagIcon.visibility = View.VISIBLE
                binding.tvOccasionTag.text = data.sceneShow?.takeIf { it.isNotBlank() } ?: getString(R.string.scene_other)
                binding.tvOccasionTag.setTextColor(ContextCompat.getColor(this, R.color.color_222326))
            } else {
                // Values 1 to 6 each map to their own background, text color and label. Anything
                // else below 8, including 0, negatives and 7, gets the default style.
                val (bgRes, colorRes, textRes) = when (sceneValue) {
                    1L -> Triple(R.drawable.bg_tag_scene_1, R.color.tag_scene_1_text, R.string.scene_commute)
                    2L -> Triple(R.drawable.bg_tag_scene_2, R.color.tag_scene_2_text, R.string.scene_casual)
                    3L -> Triple(R.drawable.bg_tag_scene_3, R.color.tag_scene_3_text, R.string.scene_sport)
                    4L -> Triple(R.drawable.bg_tag_scene_4, R.color.tag_scene_4_text, R.string.scene_dating)
                    5L -> Triple(R.drawable.bg_tag_scene_5, R.color.tag_scene_5_text, R.string.scene_travel)
                    6L -> Triple(R.drawable.bg_tag_scene_6, R.color.tag_scene_6_text, R.string.scene_happy)
                    else -> Triple(R.drawable.bg_tag_scene_default, R.color.tag_scene_default_text, R.string.scene_other)
                }
                binding.llOccasionTag.setBackgroundResource(bgRes)
                binding.ivOccasionTagIcon.visibility = View.GONE
                binding.tvOccasionTag.setTextColor(ContextCompat.getColor(this, colorRes))
                binding.tvOccasionTag.setText(textRes)
            }
            val hint = getString(R.string.outfit_remark)
            // remark 顶级字段优先，其次 ext.remark
            val text = (data.remark?.takeIf { it.isNotBlank() } ?: data.ext.getExtString("remark")?.takeIf { it.isNotBlank() }) ?: hint
            // The text is compared with the hint to choose the color: gray for the placeholder,
            // dark for a real remark.
            binding.tvRemark.text = text
            binding.tvRemark.setTextColor(
                ContextCompat.getColor(this, if (text == hint) R.color.color_b9bcc4 else R.color.color_222326)
            )
            // Set again on every render so the listener captures the latest data. The sheet's save
            // callback converts the scene ID to Long for the view model.
            binding.btnOccasionRemarkEdit.setOnBlockClick {
                val currentScene = data.scene?.firstOrNull() ?: 7L
                val currentRemark = data.remark?.takeIf { it.isNotBlank() } ?: data.ext.getExtString("remark") ?: ""
                OutfitOccasionRemarkBottomSheetFragment.show(
                    supportFragmentManager,
                    initialSceneRid = currentScene,
                    initialRemark = currentRemark,
                    entrySource = 0
                ) { sceneId, sceneShowText, newRemark, onSaved ->
                    viewModel.updateOccasionRemark(sceneId.toLong(), sceneShowText, newRemark, onSaved)
                }
            }
        }
        // A null is_collected shows the unselected icon.
        val isFav = (data.is_collected ?: 0) == 1
        binding.ivFavorite.setImageResource(if (isFav) R.drawable.ic_start_black_selected else R.drawable.ic_start_black)
        // A null item list keeps whatever the adapter already shows.
        data.items?.let { itemsAdapter.submitList(it) }
    }

    /** 根据分享图 URL 生成分享卡片并调起分享。 */
    private fun performShareWithCardFromUrl(imageUrl: String) {
        val suitId = viewModel.getDetailData()?.id
        Log.d("OutfitDetailShare", "[执行分享] 单图(URL) id=$suitId 开始生成卡片")
        // The card is built on IO. The toast and the chooser need the main thread, hence the
        // switch back.
        lifecycleScope.launch(Dispatchers.IO) {
            val cardFile = AlbumSaveHelper.createShareCardToCacheFileFromUrl(
                context = this@OutfitDetailActivity,
                imageUrl = imageUrl
            )
            withContext(Dispatchers.Main) {
                // A null file means the card could not be built: the user gets the no-image toast
                // and nothing is shared.
                if (cardFile == null) {
                    Log.d("OutfitDetailShare", "[执行分享] 单图(URL) id=$suitId 分享卡片生成失败")
                    Toast.makeText(
                        this@OutfitDetailActivity,
                        getString(R.string.outfit_detail_share_no_image),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@withContext
                }
                Log.d(
                    "OutfitDetailShare",
                    "[执行分享] 单图(URL) id=$suitId 分享卡片生成成功 path=${cardFile.absolutePath} size=${cardFile.length()}"
                )
                shareCardFile(cardFile)
            }
        }
    }

    /** 侧边栏分享：截取主图区域（封面图或拼图卡片）生成分享卡片并分享。 */
    private fun performShareWithCardFromMainImageArea() {
        val suitId = viewModel.getDetailData()?.id
        Log.d("OutfitDetailShare", "[执行分享] 主图区域截图 id=$suitId")
        // Captures whichever of the two main image views is visible, matching the choice made in
        // updateUI.
        val mainImageView = if (binding.ivCover.visibility == View.VISIBLE) {
            binding.ivCover
        } else {
            binding.suitPinCard
        }
        // Posting waits for a pending layout so width and height are current. A zero size ends
        // with the no-image toast.
        mainImageView.post {
            val w = mainImageView.width
            val h = mainImageView.height
            if (w <= 0 || h <= 0) {
                Toast.makeText(this, getString(R.string.outfit_detail_share_no_image), Toast.LENGTH_SHORT).show()
                return@post
            }
            // The bitmap is drawn on the main thread because it reads view state; only the file
            // write moves to IO. A null bitmap skips the write and ends in the same toast.
            lifecycleScope.launch(Dispatchers.Main) {
                // ImageViews are cropped to the shown image, while the pin card is drawn whole.
                val bitmap = if (mainImageView is ImageView) createBitmapFromDisplayedImage(mainImageView) else createBitmapFromView(mainImageView)
                val cardFile = bitmap?.let {
                    withContext(Dispatchers.IO) { AlbumSaveHelper.createShareCardToCacheFile(this@OutfitDetailActivity, it) }
                }
                if (cardFile == null) {
                    Toast.makeText(this@OutfitDetailActivity, getString(R.string.outfit_detail_share_no_image), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                shareCardFile(cardFile)
            }
        }
    }

    /** 将 View 绘制到 Bitmap，尺寸无效时返回 null。 */
    internal fun createBitmapFromView(view: View): Bitmap? {
        val w = view.width
        val h = view.height
        if (w <= 0 || h <= 0) return null
        // ARGB_8888 keeps transparency, so once the background is removed, areas the view does not
        // paint stay transparent.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawViewWithoutBackground(view, canvas)
        return bitmap
    }

    /** 按控件实际展示后的图片区域截图，避免 ImageView 留白导致顶部/左侧出现空行。 */
    internal fun createBitmapFromDisplayedImage(imageView: ImageView): Bitmap? {
        // Falls back to a full-view capture when the drawable or its size is missing, or when it
        // does not overlap the content box.
        val displayedRect = getDisplayedImageRect(imageView)
            ?: return createBitmapFromView(imageView)
        // Edges are floored and ceiled so partial pixels are kept, then clamped to the view. Right
        // and bottom stay at least one pixel past left and top, so a rect of 0,270,1080,810 gives
        // a 1080x540 bitmap.
        val left = floor(displayedRect.left.toDouble()).toInt().coerceIn(0, imageView.width)
        val top = floor(displayedRect.top.toDouble()).toInt().coerceIn(0, imageView.height)
        val right = ceil(displayedRect.right.toDouble()).toInt().coerceIn(left + 1, imageView.width)
        val bottom = ceil(displayedRect.bottom.toDouble()).toInt().coerceIn(top + 1, imageView.height)
        val width = right - left
        val height = bottom - top
        if (width <= 0 || height <= 0) return null

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Moving the canvas back by the crop origin makes the shown image start at 0,0 in the
        // bitmap.
        canvas.translate(-left.toFloat(), -top.toFloat())
        drawViewWithoutBackground(imageView, canvas)
        return bitmap
    }

    /** 临时移除背景后绘制 View，绘制完成后恢复背景。 */
    private fun drawViewWithoutBackground(view: View, canvas: Canvas) {
        val originalBackground = view.background
        // The finally block puts the background back even when draw throws, so the live view keeps
        // it.
        view.background = null
        try {
            view.draw(canvas)
        } finally {
            view.background = originalBackground
        }
    }

    /** 返回 ImageView 中图片在视图坐标系下的实际展示区域。 */
    private fun getDisplayedImageRect(imageView: ImageView): RectF? {
        val drawable = imageView.drawable ?: return null
        val intrinsicWidth = drawable.intrinsicWidth
        if (intrinsicWidth <= 0) return null
        val intrinsicHeight = drawable.intrinsicHeight
        if (intrinsicHeight <= 0) return null

        val displayedRect = RectF(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
        // The image matrix maps the drawable bounds into the content box, then the padding offset
        // moves them into view coordinates. Example: with no padding, a scale of 1.08 and a shift
        // of 0,270 maps 0,0,1000,500 to 0,270,1080,810.
        imageView.imageMatrix.mapRect(displayedRect)
        displayedRect.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())

        val contentRect = RectF(
            imageView.paddingLeft.toFloat(),
            imageView.paddingTop.toFloat(),
            (imageView.width - imageView.paddingRight).toFloat(),
            (imageView.height - imageView.paddingBottom).toFloat()
        )
        // intersect clips the rect to the padded content area in place; no overlap returns null.
        if (!displayedRect.intersect(contentRect)) return null
        return displayedRect
    }

    /** 调起系统分享发送卡片图片。 */
    internal fun shareCardFile(file: File) {
        // The authority must match a FileProvider declared for this package whose paths include
        // the card file's folder, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Gives the receiving app read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.tryon_share)))
    }

    /** 打开 TB 链接；单品卡片「去购买」按钮点击上报。 */
    private fun openTbUrl(item: OutfitItem) {
        // Reports both the link click and the button click before handing the item's tb_url to the
        // helper.
        val suitId = currentSuitIdForReport()
        val clothesId = item.id.orEmpty()
        MainReporter.trackClothesOutLinkClick(suitId, clothesId, "2", "单品卡片")
        MainReporter.trackClothesInfoPageButtonClick(
            "suit",
            suitId,
            "2",
            "去购买"
        )
        TaobaoHelper.openTbUrl(this, item.tb_url)
    }

    /** 上报用的套装 ID（优先详情数据，其次路由参数）。 */
    private fun currentSuitIdForReport(): String {
        // Uses the detail ID first, and the route ID when the detail is not loaded or its ID is
        // null.
        return viewModel.getDetailData()?.id ?: viewModel.outfitId
    }

    /** 单品添加：提示功能开发中。 */
    private fun onItemAddClick(item: OutfitItem) {
        Toast.makeText(this, getString(R.string.error_feature_in_development), Toast.LENGTH_SHORT).show()
    }

    private fun toggleDescription() {
        // The collapsed height of 3 lines matches the threshold used in updateUI.
        isDescriptionExpanded = !isDescriptionExpanded
        if (isDescriptionExpanded) {
            binding.tvDescription.maxLines = Int.MAX_VALUE
            binding.tvExpand.text = getString(R.string.outfit_detail_collapse)
        } else {
            binding.tvDescription.maxLines = 3
            binding.tvExpand.text = getString(R.string.outfit_detail_expand)
        }
    }

    /**
     * There are three paths. An existing image key opens the dialog at once. An unmeasured main
     * image view opens it with a key taken from the cover URL. Otherwise addToSchedule captures
     * the view under a loading dialog.
     */
    private fun onAddToScheduleClick() {
        val data = viewModel.getDetailData()
        if (data == null) {
            Toast.makeText(this, getString(R.string.error_data_not_loaded), Toast.LENGTH_SHORT).show()
            return
        }
        val imageKey = data.imageKey()
        val coverImageUrl = data.coverImageUrl().orEmpty()
        if (imageKey != null) {
            openWearCalendarDialog(data, imageKey, coverImageUrl)
            return
        }
        val mainImageView = if (binding.ivCover.visibility == View.VISIBLE) binding.ivCover else binding.suitPinCard
        val w = mainImageView.width
        val h = mainImageView.height
        // A zero size means the view cannot be captured, so the cover URL is the only image
        // source.
        if (w <= 0 || h <= 0) {
            val fallbackKey = Constants.extractImagePath(coverImageUrl)
            openWearCalendarDialog(data, fallbackKey, coverImageUrl)
            return
        }
        // dismissLoading is internal so the capture step can close this dialog when it is done.
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            // Captures the cover view, uploads it and opens the dialog; loading is dismissed there.
            addToSchedule(w, h, mainImageView, data, coverImageUrl)
        }
    }

    /** 打开加入日程弹窗（套装）。 */
    internal fun openWearCalendarDialog(data: OutfitDetailResponse, imageKey: String, displayUrl: String) {
        // Falls back to the route ID when the detail has none. For clothes IDs, items a, a and one
        // with an empty ID give [a], and items with no usable ID give a list holding only the suit
        // ID.
        val suitId = data.id ?: viewModel.outfitId
        // 单品 ID 去重，为空时以套装 ID 兜底
        val clothesIds = (data.items?.mapNotNull { it.id?.takeIf { id -> id.isNotEmpty() } }?.distinct() ?: emptyList())
            .ifEmpty { listOf(suitId) }
        val wearImageUrl = data.wearImageUrl().orEmpty()
        val canvasData = data.canvas_data.orEmpty()
        val canvasColor = data.canvas_color.orEmpty()
        // Each item is converted for the dialog's clothes list; a null item list gives an empty
        // one.
        val clothesList = data.items?.map { it.toWardrobeClothesItem() } ?: emptyList()
        WearCalendarDialogFragment.newInstanceForOutfit(suitId, displayUrl, imageKey, clothesIds, wearImageUrl, canvasData, canvasColor, clothesList)
            .show(supportFragmentManager, "WearCalendarDialog")
    }

    private fun showLoading() {
        // One dialog is created on first use and reused for later calls.
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    internal fun dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

}
