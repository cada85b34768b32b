/*
 * Drives the AI match result screen. It builds a horizontal card list that snaps one card at a
 * time, and it sends card and popup actions to click reporting, the view model, or other screens.
 * It also collects the view model's flows inside the lifecycle owner's scope. Call init once
 * before anything else, because it assigns the lateinit adapter. Share, save and
 * schedule-from-cover actions work only while the card's cover view has a positive width and
 * height.
 */
package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityAiMatchBinding
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * AI 穿搭匹配页控制器。
 *
 * 负责 AI Match 页面的视图初始化、点击事件和 ViewModel 数据观察。
 */
class AiMatchController(
    internal val binding: ActivityAiMatchBinding,
    internal val viewModel: AiMatchViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val permissionManager: PermissionManager,
    internal val subscribeFrom: String,
    private val onBackClick: () -> Unit,
    internal val onApiErrorFinish: () -> Unit = {},
    internal val onFinishWithAuthDialog: () -> Unit = {},
) {

    // Assigned in setupViews, so reading it before init has run throws
    // UninitializedPropertyAccessException.
    internal lateinit var adapter: AiMatchCardAdapter

    // Each popup callback reports its click label before acting. The favorite toggle passes the
    // current collected state (isCollected == 1) so the view model knows whether to add or remove.
    private val moreController = AiMatchMoreController(
        onFavoriteClick = { item ->
            val label = if (item.isCollected == 1) "取消收藏" else "收藏"
            MainReporter.trackAiMatchResultPageButtonClick(item.clothesId, label)
            viewModel.toggleCollect(item.clothesId, item.isCollected == 1)
        },
        onShareClick = { coverView ->
            MainReporter.trackAiMatchResultPageButtonClick("", "分享")
            performShareWithCard(coverView)
        },
        onSaveClick = { coverView ->
            MainReporter.trackAiMatchResultPageButtonClick("", "保存搭配")
            saveOutfitCoverToGallery(coverView)
        },
        onScheduleClick = { item, coverView ->
            MainReporter.trackAiMatchResultPageButtonClick(item.clothesId, "加入日程")
            showWearCalendarDialog(item, coverView)
        }
    )

    // setupViews runs before observeData so the adapter is already assigned when any collector
    // that receives this controller starts.
    fun init() {
        setupViews()
        setupClickListeners()
        observeData()
    }

    private fun setupViews() {
        adapter = AiMatchCardAdapter(
            onMoreClick = { item, anchorView, coverView ->
                moreController.showPopup(anchorView, binding.root, item, coverView)
            },
            onSaveClick = { item ->
                MainReporter.trackAiMatchResultPageButtonClick(item.clothesId, "保存搭配")
                viewModel.saveOutfit(item.clothesId)
            },
            onTryOnClick = { item ->
                MainReporter.trackAiMatchResultPageButtonClick(item.clothesId, "试穿")
                if (item.clothesId.isNotEmpty()) {
                    // Launched only for a non-empty clothesId, and the whole item goes along as
                    // Gson JSON. Clicks on an empty id are still reported but do nothing else.
                    OutfitTryOnActivity.show(
                        context = binding.root.context,
                        outfitId = item.clothesId,
                        source = TryOnSourceType.AI_MATCH_LIST,
                        currentOutfitItemJson = Gson().toJson(item)
                    )
                }
            }
        )

        binding.rvMatchCards.apply {
            // With no item animator, list updates rebind in place instead of running change
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@AiMatchController.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
            // Each fling settles with a single card snapped into place, giving a pager-like feel.
            PagerSnapHelper().attachToRecyclerView(this)
            // Width is still 0 before the first layout, so padding is first applied after layout.
            // The listener below recomputes it on every later size change.
            post { applyCenterPadding(this) }
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                applyCenterPadding(this)
            }
        }
    }

    companion object {
        private const val PEEK_EDGE_DP = 24f
    }

    // Example at density 3 with a 1080 px wide list: the 304 dp card is 912 px and the 24 dp peek
    // is 72 px, so padding = (1080 − 912 − 144) / 2 = 12 px on each side. On narrower lists the
    // result is clamped to 0.
    private fun applyCenterPadding(rv: RecyclerView) {
        if (rv.width <= 0) return
        val displayMetrics = rv.resources.displayMetrics
        val cardWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304f, displayMetrics)
        val peekPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PEEK_EDGE_DP, displayMetrics)
        val padding = ((rv.width - cardWidthPx - peekPx * 2) / 2f)
            .coerceAtLeast(0f).toInt()
        // setPadding requests a new layout, which fires the layout-change listener again. Skipping
        // unchanged values stops that from repeating.
        if (rv.paddingStart != padding || rv.paddingEnd != padding) {
            rv.setPadding(padding, rv.paddingTop, padding, rv.paddingBottom)
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackClick() }
        binding.btnMoreMatch.setOnClickListener {
            MainReporter.trackAiMatchResultPageButtonClick("", "更多搭配")
            viewModel.loadRecombination()
        }
    }

    // Every flow gets its own launched coroutine because collecting suspends until the scope is
    // cancelled. With collectLatest, a new value cancels an unfinished handler.
    private fun observeData() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.currentImageUrl.collectLatest { CurrentClothingImageLoader(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.matchList.collectLatest { MatchCardsCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            // combine emits only after all three flows have emitted once. After that, it re-emits
            // whenever any one of them changes.
            combine(
                viewModel.isGlobalLoading,
                viewModel.isUploadingForSchedule,
                viewModel.matchList
            ) { isGlobal, isUploading, list ->
                LoadingStateCombiner()(isGlobal, isUploading, list)
            }.collectLatest { LoadingStateCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.toastMessage.collectLatest { ToastMessageCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.saveOutfitSuccess.collectLatest { SaveOutfitCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.shouldFinishOnApiError.collectLatest { ApiErrorCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.shouldFinishWithAuthDialog.collectLatest { AuthDialogCollector(this@AiMatchController)(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.vipDialogEvent.collectLatest { observeVipDialogResult(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.collectError.collectLatest { observeFeedbackToast(it) }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.collectSuccessType.collectLatest { FavoriteToastCollector(this@AiMatchController)(it) }
        }
    }

    // Resolves strings through the binding root's context, so it works only while the binding is
    // alive.
    internal fun getString(resId: Int): String {
        return binding.root.context.getString(resId)
    }

    private fun performShareWithCard(coverView: View) {
        val context = binding.root.context
        val width = coverView.width
        val height = coverView.height
        // A view with zero width or height cannot be rendered to an image, so a toast is shown
        // instead.
        if (width > 0 && height > 0) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                shareCardWithCover(width, height, coverView, context, this@AiMatchController)
            }
        } else {
            Toast.makeText(context, getString(R.string.tryon_download_no_result), Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveOutfitCoverToGallery(coverView: View) {
        val context = binding.root.context

        // On API 33 and above, the media images permission is requested in place of the older
        // storage permission.
        val storageType = if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else {
            PermissionHelper.PermissionType.STORAGE
        }

        // The save runs only from the callback passed to requestPermission, not directly.
        permissionManager.requestPermission(storageType, PermissionManager.storageRationale(context)) {
            performSaveToGallery(coverView, context)
        }
    }

    private fun performSaveToGallery(coverView: View, ctx: Context) {
        val width = coverView.width
        val height = coverView.height

        if (width > 0 && height > 0) {
            // The cover is drawn into the bitmap on the calling thread before the coroutine
            // starts. The captured image therefore matches the view as it looks at click time.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            coverView.draw(canvas)

            lifecycleOwner.lifecycleScope.launch {
                saveToGallery(bitmap, ctx)
            }
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.error_save_retry), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 展示穿搭日历弹窗
     */
    private fun showWearCalendarDialog(item: com.renvozo.wearwow.data.model.PersonalWardrobeItem, coverView: View) {
        // A non-blank model-wear key is preferred over imgKey, and a blank value counts as
        // missing. When either key exists, the dialog opens at once with no capture.
        val modelUrl = item.modelWearImage?.key?.takeIf { it.isNotBlank() }
            ?: item.imgKey?.takeIf { it.isNotBlank() }
        val modelWearUrl = item.modelWearImage?.url?.takeIf { it.isNotBlank() }
            ?: item.imgUrl?.takeIf { it.isNotBlank() }
        if (modelUrl != null) {
            openWearCalendarDialog(item, modelUrl, modelWearUrl ?: "")
            return
        }

        val width = coverView.width
        val height = coverView.height
        if (width > 0 && height > 0) {
            val context = binding.root.context

            // Raises the uploading flag, which is one of the inputs to the combined loading state
            // observed above.
            viewModel.setUploadingForSchedule(true)

            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                runWearCalendarDialog(width, height, coverView, this@AiMatchController, item, modelWearUrl, context)
            }
        } else {
            // With no usable cover and no key, the display URL falls back to the model-wear URL,
            // then the first garment's image URL, then an empty string. The image key is then
            // derived from that URL.
            val displayUrl = modelWearUrl ?: item.items?.firstOrNull()?.imgUrl ?: ""
            val imageKey = Constants.extractImagePath(displayUrl)
            openWearCalendarDialog(item, imageKey, displayUrl)
        }
    }

    internal fun openWearCalendarDialog(item: com.renvozo.wearwow.data.model.PersonalWardrobeItem, imageKey: String, displayUrl: String) {
        val context = binding.root.context
        // Returns without showing anything when the root context is not a FragmentActivity.
        val activity = context as? FragmentActivity ?: return

        // Garment ids become non-empty strings, with nulls dropped and duplicates removed. For
        // example, ids 5, 5 and null give ["5"]. If nothing remains, the outfit's own clothesId is
        // used as the only entry.
        val itemIds = item.items
            ?.mapNotNull { garment -> garment.id?.toString()?.takeIf { it.isNotEmpty() } }
            ?.takeIf { it.isNotEmpty() }
            ?.distinct()
            ?: listOf(item.clothesId)
        // A missing or blank wearing-photo URL is passed as an empty string.
        val wearingPhotoUrl = item.wearImage?.url?.takeIf { it.isNotBlank() }.orEmpty()

        WearCalendarDialogFragment.newInstanceForOutfit(
            outfitId = item.clothesId,
            imgUrl = displayUrl,
            imgKey = imageKey,
            clothesIds = itemIds,
            wearImageUrl = wearingPhotoUrl,
            canvasDataJson = item.canvasData ?: "",
            canvasColorHex = item.canvasColor ?: "",
            outfitPinItems = item.items ?: emptyList()
        ).show(activity.supportFragmentManager, "WearCalendarDialog")
    }
}
