/*
 * Shows a try-on result full screen. If the caller passes a JSON list of records, it shows a
 * swipeable pager instead, paired with a horizontal thumbnail strip inside a hideable bottom
 * sheet. Pager swipes and strip taps both update stripSelectedPosition and call
 * updateCurrentFromStripPosition, so currentImageUrl and currentClothesId always follow the
 * visible record. Both adapters read the same stripItems list, so pagination appends once and
 * notifies both. Save and share first resolve a super-resolution URL through the repository
 * (cache, then network, falling back to the original URL), then run AlbumSaveHelper on the IO
 * dispatcher. The companion start() builds the extras that initView reads.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.TryOnRecordItem
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.databinding.ActivityTryOnRecordDetailBinding
import com.renvozo.wearwow.databinding.ItemTryonRecordStripBinding
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * 试穿记录详情：全屏展示 + 底部缩略图条 sheet。
 */
class TryOnRecordDetailActivity : BaseActivity<ActivityTryOnRecordDetailBinding>() {

    /**
     * Koin-injected repository, used both for paging records and for resolving and caching
     * super-resolution URLs.
     */
    private val tryOnRepository: TryOnRepository by inject()

    /**
     * Image that save and share act on; in pager mode it is overwritten on every selection change.
     */
    private var currentImageUrl: String = ""
    /**
     * Reported with share clicks; it follows the selected record the same way currentImageUrl
     * does.
     */
    private var currentClothesId: String = ""

    /** 导航栏底部 inset */
    var navBottom: Int = 0
    /**
     * Number of records loaded so far; loadMoreStrip derives the next page number from it.
     */
    private var stripListSize: Int = 0
    /**
     * Selection shared by pager and strip; the strip adapter reads it through a lambda at bind
     * time to draw the border, so it must be updated before notifying.
     */
    private var stripSelectedPosition: Int = 0
    /**
     * Both adapters hold this same list reference, so appending here and notifying both keeps
     * pager and strip in step.
     */
    private val stripItems = mutableListOf<TryOnRecordItem>()
    private var stripBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Assumed true until a response shows the loaded count has reached the server's totalCount.
     */
    private var stripHasMore = true
    /**
     * Prevents overlapping page requests when the last thumbnail is bound several times in a row.
     */
    private var isLoadingMoreStrip = false
    private val pageSize = 10
    private var pagerPageCallback: ViewPager2.OnPageChangeCallback? = null
    private var tryonPagerAdapter: TryOnRecordPagerAdapter? = null

    private val permissionHintOverlay = PermissionHintOverlayManager()
    private fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()
    /**
     * Sheet content height, used in onSlide to size the bottom padding of the main content.
     */
    private val stripContentHeightPx: Int get() = dpToPx(110)
    /**
     * Thumbnail width, used to centre a thumbnail: offset = (strip width - item width) / 2.
     */
    private val stripItemWidthPx: Int get() = dpToPx(64)

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val savePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        permissionHintOverlay.dismiss()
        // Continues if any requested permission was granted; the loading dialog from URL
        // resolution is handed on into the save.
        if (permissions.values.any { it }) {
            runWithEffectiveImageUrl(currentImageUrl, useFullScreenLoading = true, reuseLoadingAfterResolve = true) { url, dialog ->
                performSaveTryOnImage(url, dialog)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityTryOnRecordDetailBinding = ActivityTryOnRecordDetailBinding.inflate(inflater)

    override fun initView() {
        // Content draws under the system bars; the insets listener below adds the needed padding
        // and margins.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        // Contrast enforcement exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = true
        }
        // API 30+ sets light bar icons through the platform controller; older versions use the
        // compat controller for the status bar and the legacy flag for the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else {
            WindowInsetsControllerCompat(window, window.decorView).run {
                isAppearanceLightStatusBars = true
            }
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        // A missing extra becomes an empty string, which the check below treats as no image and
        // closes the screen.
        currentImageUrl = intent.getStringExtra(EXTRA_TRYON_IMAGE_URL) ?: ""
        currentClothesId = intent.getStringExtra(EXTRA_CLOTHES_ID) ?: ""
        if (currentImageUrl.isEmpty()) {
            Toast.makeText(this, getString(R.string.try_on_records_empty), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The same page code is passed as the source in trackShareClick below.
        MainReporter.trackPageStart("14")

        val initialList = parseInitialListFromIntent()
        // Only negative values are clamped here; the upper bound is clamped against the parsed
        // list further down.
        val initialSelectedIndex = intent.getIntExtra(EXTRA_SELECTED_INDEX, 0).coerceAtLeast(0)

        val density = resources.displayMetrics.density
        // Runs on every inset dispatch. The strip gets 16dp side padding and navigation-bar height
        // plus 16dp at the bottom. The back button's top margin becomes status-bar height plus
        // 8dp.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Kept in a field because onSlide uses it as the minimum bottom padding.
            navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val padding16 = (16 * density).toInt()
            binding.bottomSheetStrip.setPadding(padding16, 0, padding16, navBottom + padding16)
            val rightInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).right
            (binding.btnBack.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin = statusTop + (8 * density).toInt()
                binding.btnBack.layoutParams = lp
            }
            // When the sheet is shown, re-requests the expanded state after the new padding is
            // laid out, so it expands to its updated height.
            if (binding.bottomSheetStrip.visibility == View.VISIBLE) {
                binding.bottomSheetStrip.post { stripBehavior?.state = BottomSheetBehavior.STATE_EXPANDED }
            }
            insets
        }
        // Forces an inset pass so the listener runs at least once even if insets were already
        // dispatched.
        binding.root.requestApplyInsets()

        binding.btnBack.setOnClickListener { finish() }

        binding.btnDownload.setOnClickListener {
            saveTryOnImageToGallery()
        }

        binding.btnShare.setOnClickListener {
            MainReporter.trackShareClick(currentClothesId, "14", "侧边栏")
            // Share does not keep the resolving dialog: it is dismissed as soon as a URL is known,
            // and the share download shows no loader.
            runWithEffectiveImageUrl(currentImageUrl, useFullScreenLoading = true, reuseLoadingAfterResolve = false) { url, dialog ->
                dialog?.dismiss()
                performShareTryOnImage(url)
            }
        }

        // Visible only while the sheet is hidden (see the sheet callback); tapping it brings the
        // strip back.
        binding.btnExpandStrip.setOnClickListener {
            stripBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Pager mode needs a non-empty list from the intent; otherwise the screen falls back to
        // the single ImageView.
        if (initialList.isNotEmpty()) {
            stripItems.clear()
            stripItems.addAll(initialList)
            stripListSize = initialList.size
            // Clamps to the list, e.g. index 7 with 5 items becomes 4.
            stripSelectedPosition = initialSelectedIndex.coerceIn(0, stripItems.lastIndex)
            stripHasMore = true
            binding.ivTryonImage.visibility = View.GONE
            binding.viewPagerTryon.visibility = View.VISIBLE
            tryonPagerAdapter = TryOnRecordPagerAdapter(stripItems)
            binding.viewPagerTryon.adapter = tryonPagerAdapter
            // Jumps without animation; the callback is registered afterwards, so this initial
            // selection is applied by hand below.
            binding.viewPagerTryon.setCurrentItem(stripSelectedPosition, false)
            pagerPageCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Ignores positions outside the list.
                    if (position !in stripItems.indices) return
                    // The old index is kept so only the previous and new thumbnails rebind.
                    val oldStrip = stripSelectedPosition
                    stripSelectedPosition = position
                    updateCurrentFromStripPosition(position)
                    (binding.recyclerStrip.adapter as? TryOnRecordStripAdapter)
                        ?.notifySelectionChanged(oldStrip, position)
                    scrollStripToCenter(position)
                }
            }
            binding.viewPagerTryon.registerOnPageChangeCallback(pagerPageCallback!!)
            // Applies the initial selection, since no page callback fired for the setCurrentItem
            // above.
            updateCurrentFromStripPosition(stripSelectedPosition)
            binding.recyclerStrip.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // Tapping a thumbnail moves the pager and runs the same selection update as
            // onPageSelected.
            binding.recyclerStrip.adapter = TryOnRecordStripAdapter(
                items = stripItems,
                selectedPosition = { stripSelectedPosition },
                onItemClick = { _, position ->
                    binding.viewPagerTryon.setCurrentItem(position, true)
                    val oldStrip = stripSelectedPosition
                    stripSelectedPosition = position
                    updateCurrentFromStripPosition(position)
                    (binding.recyclerStrip.adapter as? TryOnRecordStripAdapter)
                        ?.notifySelectionChanged(oldStrip, position)
                    scrollStripToCenter(position)
                },
                onBindLast = { if (!isLoadingMoreStrip && stripHasMore) loadMoreStrip() }
            )
            // Posted because the RecyclerView width is 0 before layout, which would give a wrong
            // centring offset.
            binding.recyclerStrip.post { scrollStripToCenter(stripSelectedPosition) }

            // With peekHeight 0, skipCollapsed and isHideable, the sheet effectively moves only
            // between expanded and hidden.
            stripBehavior = BottomSheetBehavior.from(binding.bottomSheetStrip).apply {
                isHideable = true
                peekHeight = 0
                isFitToContents = true
                skipCollapsed = true
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // The expand button is shown exactly while the sheet is hidden.
                        when (newState) {
                            BottomSheetBehavior.STATE_EXPANDED -> binding.btnExpandStrip.visibility = View.GONE
                            BottomSheetBehavior.STATE_HIDDEN -> binding.btnExpandStrip.visibility = View.VISIBLE
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // Maps slideOffset -1..1 to 0..1. For example, with a 330px strip (110dp
                        // at density 3) and navBottom 60: offset 0 gives t 0.5 and padding 195;
                        // offset 1 gives 390; offset -1 gives 0.
                        val t = ((slideOffset + 1) / 2).coerceIn(0f, 1f)
                        val padding = (t * (stripContentHeightPx + navBottom)).toInt()
                        // Padding never drops below navBottom, so content stays clear of the
                        // navigation bar when the sheet is hidden.
                        binding.mainContent.setPadding(0, 0, 0, if (padding >= navBottom) padding else navBottom)
                    }
                })
            }
            // Posted so the expansion is requested after the sheet's first layout.
            binding.bottomSheetStrip.post { stripBehavior?.state = BottomSheetBehavior.STATE_EXPANDED }
        } else {
            binding.bottomSheetStrip.visibility = View.GONE
            binding.ivTryonImage.visibility = View.VISIBLE
            // Single-image mode loads the intent URL through Constants.ensureImageUrl, as the
            // adapters do.
            Glide.with(this)
                .load(Constants.ensureImageUrl(currentImageUrl))
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(binding.ivTryonImage)
        }
    }

    override fun onDestroy() {
        // Unregisters the page callback before the pager is torn down.
        pagerPageCallback?.let { binding.viewPagerTryon.unregisterOnPageChangeCallback(it) }
        pagerPageCallback = null
        super.onDestroy()
    }

    private fun updateCurrentFromStripPosition(position: Int) {
        // Out-of-range positions leave the current URL and clothes id unchanged.
        val item = stripItems.getOrNull(position) ?: return
        currentImageUrl = item.tryonImageUrl
        currentClothesId = item.clothesIdForDetail()
    }

    private fun scrollStripToCenter(position: Int) {
        val rv = binding.recyclerStrip
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        // For example, strip width 1080 and item width 192 give offset 444, which puts the item in
        // the middle.
        lm.scrollToPositionWithOffset(position, (rv.width - stripItemWidthPx) / 2)
    }

    /**
     * A missing extra, malformed JSON or a JSON null all give an empty list, which selects
     * single-image mode.
     */
    private fun parseInitialListFromIntent(): List<TryOnRecordItem> {
        val json = intent.getStringExtra(EXTRA_INITIAL_LIST_JSON) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<TryOnRecordItem>>() {}.type
            (Gson().fromJson<List<TryOnRecordItem>>(json, type)).orEmpty()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun loadMoreStrip() {
        if (isLoadingMoreStrip || !stripHasMore) return
        // Ceiling division plus one, with 1-based pages: 10 loaded gives page 2; 15 loaded gives
        // ceil(1.5)+1 = 3.
        val nextPage = (stripListSize + pageSize - 1) / pageSize + 1
        isLoadingMoreStrip = true
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                tryOnRepository.getTryOnRecords(nextPage, pageSize)
            }
            // Cleared before the result is inspected, so a failed request does not block later
            // attempts.
            isLoadingMoreStrip = false
            if (result.isSuccess && result.data != null) {
                val pageData = result.data!!
                val newList = pageData.recordList
                val total = pageData.totalCount
                val previousSize = stripItems.size
                stripItems.addAll(newList)
                stripListSize = stripItems.size
                // For example, with total 23, hasMore becomes false once 23 records are loaded.
                stripHasMore = stripListSize < total
                (binding.recyclerStrip.adapter as? TryOnRecordStripAdapter)?.notifyItemRangeInserted(previousSize, newList.size)
                tryonPagerAdapter?.notifyItemRangeInserted(previousSize, newList.size)
            } else {
                // A failure keeps hasMore true, so the next bind of the last thumbnail retries the
                // same page.
                stripHasMore = true
            }
        }
    }

    /**
     * 将传入的试穿原图 URL 按“超清 -> 降级原图”解析为有效展示地址。
     */
    private fun runWithEffectiveImageUrl(
        imageUrl: String,
        useFullScreenLoading: Boolean,
        reuseLoadingAfterResolve: Boolean = false,
        onEffectiveUrl: (url: String, reusedLoadingDialog: LoadingDialog?) -> Unit
    ) {
        // No extractable path means no super-resolution lookup; the original URL is used at once,
        // with no dialog.
        val pathForApi = tryOnRepository.extractUrlPath(imageUrl)
        if (pathForApi == null) {
            onEffectiveUrl(imageUrl, null)
            return
        }
        // A cache hit calls back synchronously, also without a dialog.
        val cachedUrl = tryOnRepository.getCachedSrImageUrl(pathForApi)
        if (cachedUrl != null) {
            onEffectiveUrl(cachedUrl, null)
            return
        }
        // A dialog is shown only for the network path, and only when the caller asks for one.
        val loadingDialog = if (useFullScreenLoading) LoadingDialog(this).apply { show() } else null
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                tryOnRepository.requestMtImageSr(pathForApi)
            }
            val data = result.data
            // Only a successful, non-empty result is cached; otherwise the original URL is used.
            val effectiveUrl = if (result.isSuccess && !data.isNullOrEmpty()) {
                tryOnRepository.putCachedSrImageUrl(pathForApi, data)
                data
            } else {
                imageUrl
            }
            // With reuse, the callback owns the dialog and must dismiss it; otherwise it is
            // dismissed here before the callback.
            if (reuseLoadingAfterResolve && loadingDialog != null) {
                onEffectiveUrl(effectiveUrl, loadingDialog)
            } else {
                loadingDialog?.dismiss()
                onEffectiveUrl(effectiveUrl, null)
            }
        }
    }

    private fun saveTryOnImageToGallery() {
        // API 33+ asks for the media-images permission; older versions ask for storage.
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else {
            PermissionHelper.PermissionType.STORAGE
        }
        if (PermissionHelper.isPermissionGranted(this, permissionType)) {
            runWithEffectiveImageUrl(currentImageUrl, useFullScreenLoading = true, reuseLoadingAfterResolve = true) { url, dialog ->
                performSaveTryOnImage(url, dialog)
            }
            return
        }
        // The hint overlay stays up while the system prompt is shown; the launcher callback
        // dismisses it.
        permissionHintOverlay.show(this, getString(R.string.permission_storage_toast_message))
        PermissionHelper.requestPermissions(savePermissionLauncher, this, permissionType)
    }

    private fun performSaveTryOnImage(imageUrl: String, existingDialog: LoadingDialog? = null) {
        // Reuses the dialog from URL resolution, so one loader covers both resolve and save.
        val loadingDialog = existingDialog ?: LoadingDialog(this).apply { show() }
        // The save runs on IO; dialog and toast updates switch back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val ok = AlbumSaveHelper.saveImageFromUrlWithWatermark(this@TryOnRecordDetailActivity, imageUrl)
                withContext(Dispatchers.Main) {
                    loadingDialog.dismiss()
                    Toast.makeText(
                        this@TryOnRecordDetailActivity,
                        getString(if (ok) R.string.tryon_saved_to_album else R.string.tryon_download_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: CancellationException) {
                // The dialog is dismissed and the cancellation rethrown, so coroutine cancellation
                // still propagates.
                withContext(Dispatchers.Main) { loadingDialog.dismiss() }
                throw e
            } catch (_: Exception) {
                // Any other exception shows the same failure toast as a false result.
                withContext(Dispatchers.Main) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@TryOnRecordDetailActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun performShareTryOnImage(imageUrl: String) {
        // No loading dialog; a null or missing file shows the download-failed toast.
        lifecycleScope.launch(Dispatchers.IO) {
            val file = AlbumSaveHelper.downloadToCacheFileWithWatermark(this@TryOnRecordDetailActivity, imageUrl)
            withContext(Dispatchers.Main) {
                if (file != null && file.exists()) {
                    // The authority is the package name plus ".fileprovider"; getUriForFile throws
                    // if no provider with that authority covers the file.
                    val uri = FileProvider.getUriForFile(this@TryOnRecordDetailActivity, "${packageName}.fileprovider", file)
                    startActivity(Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // Lets the receiving app read the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.let { Intent.createChooser(it, getString(R.string.tryon_share)) })
                } else {
                    Toast.makeText(this@TryOnRecordDetailActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * One full-screen page per record, reading the list shared with the strip adapter.
     */
    private class TryOnRecordPagerAdapter(
        private val items: List<TryOnRecordItem>
    ) : RecyclerView.Adapter<TryOnRecordPagerAdapter.PagerVH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerVH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tryon_record_pager_page, parent, false)
            return PagerVH(v)
        }

        override fun onBindViewHolder(holder: PagerVH, position: Int) {
            val item = items.getOrNull(position) ?: return
            val raw = item.tryonImageUrl
            // An empty or null URL clears the view, so a recycled page does not show an earlier
            // image.
            val placeholder = raw?.let { Constants.ensureImageUrl(it) }?.takeIf { it.isNotEmpty() }
            if (placeholder != null) {
                Glide.with(holder.iv.context)
                    .load(placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(holder.iv)
            } else {
                Glide.with(holder.iv.context).clear(holder.iv)
            }
        }

        override fun getItemCount(): Int = items.size

        class PagerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv: ImageView = itemView.findViewById(R.id.iv_tryon_page)
        }
    }

    /**
     * Selection is not stored here but read through selectedPosition() at each bind; callers
     * update it, then call notifySelectionChanged.
     */
    private class TryOnRecordStripAdapter(
        private val items: List<TryOnRecordItem>,
        private val selectedPosition: () -> Int,
        private val onItemClick: (TryOnRecordItem, Int) -> Unit,
        private val onBindLast: () -> Unit
    ) : RecyclerView.Adapter<TryOnRecordStripAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemTryonRecordStripBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items.getOrNull(position)
            val selected = position == selectedPosition()
            val isLast = position == items.size - 1
            holder.bind(item, selected, isLast) { item?.let { onItemClick(it, position) } }
            // Fires on every bind of the last item, including rebinds; the activity's flags
            // prevent duplicate loads.
            if (position == items.size - 1) onBindLast()
        }

        override fun getItemCount(): Int = items.size

        /**
         * Rebinds only the two affected rows; when both indices are the same, the row rebinds
         * once.
         */
        fun notifySelectionChanged(oldPosition: Int, newPosition: Int) {
            if (oldPosition in items.indices) notifyItemChanged(oldPosition)
            if (newPosition in items.indices && newPosition != oldPosition) notifyItemChanged(newPosition)
        }

        class Holder(private val binding: ItemTryonRecordStripBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: TryOnRecordItem?, selected: Boolean, isLast: Boolean, onClick: () -> Unit) {
                item?.tryonImageUrl?.let { Constants.ensureImageUrl(it) }?.takeIf { it.isNotEmpty() }?.let { url ->
                    Glide.with(binding.root.context).load(url).centerCrop().into(binding.ivStrip)
                } ?: run {
                    // Clears any pending load and the drawable, so a recycled thumbnail shows
                    // nothing when there is no URL.
                    Glide.with(binding.root.context).clear(binding.ivStrip)
                    binding.ivStrip.setImageDrawable(null)
                }
                binding.viewSelectedBorder.visibility = if (selected) View.VISIBLE else View.GONE
                // A new listener on each bind captures the position this holder was just bound to.
                binding.root.setOnClickListener { onClick() }
            }
        }
    }

    companion object {
        private const val EXTRA_TRYON_IMAGE_URL = "extra_tryon_image_url"
        private const val EXTRA_CLOTHES_ID = "extra_clothes_id"
        private const val EXTRA_INITIAL_LIST_JSON = "extra_initial_list_json"
        private const val EXTRA_SELECTED_INDEX = "extra_selected_index"

        /**
         * Checks the image URL and serializes the optional list into the intent as JSON for the
         * detail screen.
         */
        fun start(
            context: Context,
            item: TryOnRecordItem,
            initialList: List<TryOnRecordItem> = emptyList(),
            selectedIndex: Int = 0
        ) {
            val tryonImageUrl = item.tryonImageUrl
            // An empty URL never opens the screen; initView repeats the same check.
            if (tryonImageUrl.isEmpty()) {
                Toast.makeText(context, context.getString(R.string.try_on_records_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val clothesId = item.clothesIdForDetail()
            // An empty list adds neither JSON nor index, so the detail screen opens in
            // single-image mode.
            val initialListJson = if (initialList.isNotEmpty()) Gson().toJson(initialList) else null
            Intent(context, TryOnRecordDetailActivity::class.java).apply {
                putExtra(EXTRA_TRYON_IMAGE_URL, tryonImageUrl)
                putExtra(EXTRA_CLOTHES_ID, clothesId)
                if (initialListJson != null) {
                    putExtra(EXTRA_INITIAL_LIST_JSON, initialListJson)
                    // Clamps to the list, e.g. 12 with 10 items becomes 9.
                    putExtra(EXTRA_SELECTED_INDEX, selectedIndex.coerceIn(0, initialList.lastIndex))
                }
                context.startActivity(this)
            }
        }
    }
}
