/*
 * Runs the try-on screen. It reads launch extras to pick one of three contexts (one item, an
 * outfit, or a comma-separated list of items), seeds the shared and tab view models, attaches the
 * tab fragments and starts the matching TryOnViewModel request. Results come back through flows,
 * handled by collector objects that receive this activity and call its internal members. A
 * committed TryOnUiSnapshot of the mode flags, ids, items and result URL is what cancel, failure
 * and model-switch paths restore. Model choice and model creation (permission, camera or album,
 * crop, upload), saving, sharing and the sheet layout are also handled here.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.home.HomeViewModel
import com.renvozo.wearwow.ui.imagescan.ImageScanFragment
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.outfittryon.modelselect.ModelSelectFragment
import com.renvozo.wearwow.ui.tryon.TryOnViewModel
import com.renvozo.wearwow.ui.ucrop.MyUCropActivity
import com.renvozo.wearwow.ui.upload.UploadPromptFragment
import com.renvozo.wearwow.ui.upload.UploadViewModel
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.BlurTransformation
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.renvozo.wearwow.utils.PickedMediaCacheHelper
import com.renvozo.wearwow.utils.ToastUtil
import com.renvozo.wearwow.utils.TopCropTransformation
import com.renvozo.wearwow.utils.TransparentFillTransformation
import com.renvozo.wearwow.utils.WindowInsetsHelper
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 穿搭试穿界面 Activity
 *
 * 启动参数：
 * - EXTRA_OUTFIT_ID: 穿搭ID
 * - EXTRA_CLOTHES_ID: 服装ID（可选）
 * - EXTRA_SOURCE: 试穿来源类型
 */
class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {
    /** 权限授予后待执行的创建模特操作 */
    private enum class ModelCreatePendingAction {
        /**
         * NONE means no model-create action is waiting for a permission result; the permission
         * callback resets to it after every result, granted or not.
         */
        NONE,
        TAKE_PHOTO,
        OPEN_ALBUM
    }

    /** 调衣加载任务 */
    internal var adjustOutfitLoadJob: Job? = null

    /** 详情加载任务 */
    internal var detailLoadJob: Job? = null

    /** 换模特任务 */
    private var modelSwitchJob: Job? = null

    /** 创建模特上传任务 */
    private var modelCreateUploadJob: Job? = null

    /**
     * Taken from the bottom sheet's CoordinatorLayout params in setupBottomSheet with a safe cast,
     * so it stays null when the layout attaches another behavior type; every use goes through a
     * null check.
     */
    internal var bottomSheetBehavior: ThreeStateBottomSheetBehavior<View>? = null

    /** 从相册添加衣服成功后追加到全部分类并切换过去 */
    override val addClothesFromAlbumFlow: AddClothesFromAlbumFlow by lazy {
        // Built with this activity on first access; initView calls prepare() on it, which forces
        // creation during setup.
        AddClothesFromAlbumFlow(this).apply {
            // The first callback argument is ignored, and a null or empty list changes nothing.
            onAddClothesSuccess = { _, clothesList ->
                if (!clothesList.isNullOrEmpty()) {
                    // Order matters: the new clothes are appended to the All list first, then the
                    // My Clothes main tab (index 1) is shown, then its sub tab is asked to move to
                    // the All category.
                    myClothesViewModel.appendClothesToAllTab(clothesList)
                    switchMainTab(1)
                    sharedViewModel.requestSwitchToAllCategorySubTab()
                }
            }
        }
    }

    /**
     * Obtained through Koin, while the view models below come from the AndroidX factory delegates;
     * the collectors set up in observeViewModel all read from this one.
     */
    internal val viewModel: TryOnViewModel by viewModel()

    /**
     * Only its uploadState flow is watched here, in observeUploadState.
     */
    private val uploadViewModel: UploadViewModel by viewModels { UploadViewModel.Factory }

    /**
     * Repositories are injected lazily by Koin on first use; those marked internal are reachable
     * from other classes in the module, not only this activity.
     */
    internal val userRepository: UserRepository by inject()

    internal val modelRepository: ModelRepository by inject()

    /**
     * Used only through helper calls that receive this activity, such as the outfit detail fetch.
     */
    internal val outfitDetailRepository: OutfitDetailRepository by inject()

    internal val closetRepository: ClosetRepository by inject()

    /**
     * Holds cache keys, displayed aspect ratios, the current item list and super-resolution URLs
     * used by loadTryOnImage and runWithEffectiveImageUrl.
     */
    internal val tryOnRepository: TryOnRepository by inject()

    /**
     * Receives fallback placeholder items for the Outfit tab in initView and loads the personal
     * wardrobe cache in preloadOutfitData.
     */
    private val homeViewModel: HomeViewModel by viewModels { HomeViewModel.Factory }

    /**
     * Receives the starting items, match info and first-item pins for the My Clothes tab, and is
     * appended to after album uploads and inspiration scans.
     */
    internal val myClothesViewModel: MyClothesViewModel by viewModels { MyClothesViewModel.Factory }

    /** 各 Fragment 共享的 ViewModel */
    internal val sharedViewModel: OutfitTryOnSharedViewModel by viewModels()

    // 上一次的底部面板状态
    private var lastBottomSheetState: Int = ThreeStateBottomSheetBehavior.STATE_HALF

    /** 已提交的试衣 UI 状态快照 */
    private var committedTryOnSnapshot: TryOnUiSnapshot = TryOnUiSnapshot()

    /** 权限申请提示浮层 */
    private val permissionHintOverlay = PermissionHintOverlayManager()

    /** 创建模特拍摄/相册流程状态 */
    private var modelCreatePendingAction = ModelCreatePendingAction.NONE

    /** 相机拍摄输出 Uri（创建模特用） */
    private var modelCreateCameraPhotoUri: Uri? = null

    /** 权限申请中记录待保存的图 URL，授权后执行保存 */
    private var downloadPendingUrl: String? = null

    /**
     * Result handler for the camera and album permissions requested by the model-create flow; the
     * action to resume is read from modelCreatePendingAction.
     */
    private val modelCreatePermissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                // The hint overlay is shown just before each request, so it is removed first
                // whatever the outcome.
                permissionHintOverlay.dismiss()
                if (allGranted) {
                    // Resumes whichever launch was waiting; NONE can occur if a result arrives
                    // without a request from this flow and then does nothing.
                    when (modelCreatePendingAction) {
                        ModelCreatePendingAction.TAKE_PHOTO -> launchModelCreateCamera()
                        ModelCreatePendingAction.OPEN_ALBUM -> launchModelCreateAlbum()
                        ModelCreatePendingAction.NONE -> {}
                    }
                } else {
                    // Builds one readable list of denied permissions joined by the ideographic
                    // comma, used in the toast text.
                    val deniedNames = deniedPermissions.joinToString("、") {
                        PermissionHelper.getPermissionFriendlyName(it)
                    }
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.permission_required_to_continue, deniedNames), Toast.LENGTH_SHORT).show()
                }
                // Cleared after every result so a later permission result cannot start a stale
                // camera or album launch.
                modelCreatePendingAction = ModelCreatePendingAction.NONE
            }
        }
    )

    /**
     * TakePicture writes into the URI passed at launch; on success that file is sent to the crop
     * screen.
     */
    private val modelCreateCameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // The URI was set just before launch in launchModelCreateCamera; if it is null nothing
            // opens.
            modelCreateCameraPhotoUri?.let { openModelCreateCrop(it) }
        } else {
            Toast.makeText(this, getString(R.string.camera_cancelled), Toast.LENGTH_SHORT).show()
        }
        // Cleared in both outcomes so the next capture always gets a fresh file URI.
        modelCreateCameraPhotoUri = null
    }

    /**
     * System photo picker used on API 33 and above; a null URI means the user backed out and
     * nothing happens.
     */
    private val modelCreateAlbumPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) lifecycleScope.launch { openModelCreateCrop(uri) }
    }

    /**
     * Pre-33 album path through ACTION_GET_CONTENT; the picked URI is in the result intent's data
     * and is ignored when absent.
     */
    private val modelCreateLegacyAlbumLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.data?.let { uri ->
            lifecycleScope.launch { openModelCreateCrop(uri) }
        }
    }

    /**
     * Result of the crop screen. RESULT_OK with an output URI starts the model upload; a crop
     * error shows the library's message or a fallback; any other non-cancel code shows a
     * crop-failure toast.
     */
    private val modelCreateCropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // API 33 added the typed getParcelableExtra overload; older versions use the untyped
            // one.
            val croppedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
            }
            // Only a non-null output URI counts as success, and returning here skips the error
            // checks below.
            if (croppedUri != null) {
                handleModelCreateCropSuccess(croppedUri)
                return@registerForActivityResult
            }
        }
        // When the result has no data, an empty Intent is passed so UCrop.getError can still be
        // called; a missing error message falls back to the generic model-create failure text.
        if (result.resultCode == UCrop.RESULT_ERROR) {
            val msg = (UCrop.getError(result.data ?: Intent())?.message)
                ?: getString(R.string.model_create_fail)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // Also reached for RESULT_OK without an output URI: OK is not CANCELED, so that case shows
        // the crop-failure toast, while a plain user cancel stays silent.
        if (result.resultCode != RESULT_CANCELED) {
            Toast.makeText(this, R.string.model_crop_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /** 下载权限结果回调，授权后执行保存 */
    private val downloadPermissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            // Resumes a save that was waiting on the storage or media permission.
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                permissionHintOverlay.dismiss()
                // The pending URL is read and cleared before branching, so a repeated or late
                // result cannot save the same image twice.
                val urlToSave = downloadPendingUrl
                downloadPendingUrl = null
                // Granted with a URL: a saving dialog is shown, the URL is swapped for its
                // super-resolution version when one exists, and the dialog is handed to
                // performSaveTryOnImage, which dismisses it.
                if (allGranted && !urlToSave.isNullOrEmpty()) {
                    val loadingDialog = LoadingDialog(this@OutfitTryOnActivity, getString(R.string.tryon_download_saving)).apply { show() }
                    runWithEffectiveImageUrl(urlToSave, false) { effectiveUrl ->
                        performSaveTryOnImage(effectiveUrl, loadingDialog)
                    }
                } else if (!allGranted) {
                    // Granted but with no pending URL does nothing; only a denial shows the
                    // failure toast.
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    )

    /**
     * Registered by showSingleItemFragment; it waits for the single-item container to empty after
     * a back-stack pop.
     */
    private val singleItemBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // Once the container holds no fragment, the wrapper is hidden and the listener removes
            // itself, so it fires only until the list is closed.
            val current = supportFragmentManager.findFragmentById(R.id.fragment_container_my_single_clothes)
            if (current == null) {
                binding.llMySingleClothes.visibility = View.GONE
                supportFragmentManager.removeOnBackStackChangedListener(this)
            }
        }
    }

    /**
     * Empty when no outfit is being tried on; set from the intent, schedule JSON, drawer taps, the
     * VIP resume path and snapshot restores.
     */
    internal var outfitId: String = ""

    /**
     * Non-empty means single-item mode after initView; for inspiration items it holds the closet
     * id rather than a clothes id.
     */
    internal var clothesId: String = ""

    /**
     * Inspiration image from the launch intent; non-blank values switch single items to
     * inspiration try-on and outfits to try-on against that image.
     */
    private var inspoImgUrl: String? = null

    /** 灵感图 key */
    internal var inspoImgKey: String? = null

    /** 当前套装的试穿图 key */
    internal var currentOutfitWearImageKey: String? = null

    /** 定时推送的套装 JSON */
    private var scheduleFullOutfitJson: String? = null

    /** 解析后的定时推送套装 */
    private var scheduleParsedItem: HomeFeedItem? = null

    /** 多件试穿的衣服 ID */
    private var multiItemTryOnClothesIds: String? = null

    /** 灵感图扫衣：待试穿的单衣项 */
    private var pendingInspoCloth: ClosetClothItem? = null

    /** 开通 VIP 后待执行的试穿 */
    internal var pendingTryOnAfterVip: PendingTryOnAfterVipHolder? = null

    /** 切换模特进行中时缓存最新选中的模特 url */
    internal var pendingModelUrlOnSwitch: String? = null

    /**
     * 0 shows the Outfit tab, any other value the My Clothes tab; changed only through
     * switchMainTab after setup.
     */
    private var selectedTabIndex: Int = 1

    /**
     * When true, updateTryOnDependentUI hides the rematch button even if a result is shown.
     */
    private var isSingleOutfitMode: Boolean = false

    /** 灵感图扫衣单件模式 */
    internal var isInspoItemMode: Boolean = false

    /**
     * Decides which id, collect call and try-on request apply; cleared whenever an outfit is
     * selected.
     */
    internal var isSingleItemMode: Boolean = false  // 是否为单件模式

    /**
     * Decoded from EXTRA_SOURCE in initView and passed to most try-on requests; inspiration scans
     * use UP_INSPO instead.
     */
    internal var source: TryOnSourceType = TryOnSourceType.MY_OUTFIT
    

    // 初始底部 margin（用于恢复）
    private var initialRightActionsMarginBottom: Int = 0

    /**
     * Pixel margin that updateButtonPositions adds the slide offset to for both action columns.
     */
    private var initialLeftActionsMarginBottom: Int = 0

    /**
     * Stored at setup; the main image margin is computed from the slide offset alone.
     */
    private var initialMainImageMarginBottom: Int = 0

    /**
     * True only while showLoadingForAdjustOutfit's loading is up; it makes the cancel button only
     * cancel adjustOutfitLoadJob and stops percentage updates from overwriting the loading text.
     */
    private var isAdjustOutfitLoading: Boolean = false

    /**
     * The main image's pending Glide target; null when no load is in flight.
     */
    internal var mainImageTarget: CustomTarget<Drawable>? = null

    /**
     * Called by BaseActivity to inflate the layout binding used throughout as binding.
     */
    override fun createBinding(inflater: LayoutInflater): ActivityOutfitTryOnBinding {
        return ActivityOutfitTryOnBinding.inflate(inflater)
    }

    /**
     * Draws content behind the status bar and makes its icons dark for the light page.
     */
    private fun setupImmersiveStatusBar() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // API 30 added WindowInsetsController on the window; older versions use the compat
        // controller for the same dark-icon appearance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            androidx.core.view.WindowInsetsControllerCompat(window, window.decorView).apply {
                isAppearanceLightStatusBars = true
            }
        }

        // 沉浸式后页面可能延伸到底部导航栏区域，按真实 navigationBars inset 给底部内容加 padding。
        WindowInsetsHelper.applyNavigationBarPadding(binding.bottomSheet)
        // Each of these three views gets bottom padding equal to the navigation bar inset, so the
        // sheet, image and action area are not covered.
        WindowInsetsHelper.applyNavigationBarPadding(binding.ivMainImage)
        WindowInsetsHelper.applyNavigationBarPadding(binding.mainView)
    }

    /**
     * Setup order matters: ids and mode flags come from extras first, then tabs and view-model
     * seeds, then fragments, listeners and flow collectors, and only then the try-on request, so
     * collectors are running before results arrive.
     */
    override fun initView() {
        setupImmersiveStatusBar()
        
        // Missing extras become empty strings, which the rest of the class treats as not set.
        clothesId = intent.getStringExtra(EXTRA_CLOTHES_ID) ?: ""
        outfitId = intent.getStringExtra(EXTRA_OUTFIT_ID) ?: ""
        // Blank lists are turned into null, so only a real comma-separated id list counts as a
        // multi-item launch.
        val clothesIdsParam = intent.getStringExtra(EXTRA_CLOTHES_IDS)?.takeIf { it.isNotBlank() }
        val initialItemsJson = intent.getStringExtra(EXTRA_INITIAL_OUTFIT_ITEMS_JSON)


        // Matches the int extra against each enum value; an unknown or missing value falls back to
        // MY_OUTFIT.
        source = TryOnSourceType.entries.find { it.value == intent.getIntExtra(EXTRA_SOURCE, TryOnSourceType.MY_OUTFIT.value) } ?: TryOnSourceType.MY_OUTFIT
        inspoImgUrl = intent.getStringExtra(EXTRA_INSPO_IMG_URL)
        // Invalid JSON is swallowed by runCatching and leaves no pending inspiration item.
        pendingInspoCloth = intent.getStringExtra(EXTRA_PENDING_INSPO_CLOTH_JSON)?.let { json ->
            runCatching { Gson().fromJson(json, ClosetClothItem::class.java) }.getOrNull()
        }

        val initialOutfitCoverImgUrl = intent.getStringExtra(EXTRA_INITIAL_OUTFIT_COVER_IMG)
        // Null means the caller did not say; later code uses that to decide whether the outfit
        // detail may supply the collected state.
        val initialFavoriteState = if (intent.hasExtra(EXTRA_INITIAL_IS_COLLECTED)) {
            intent.getBooleanExtra(EXTRA_INITIAL_IS_COLLECTED, false)
        } else null

        // A schedule or favorites launch sends the whole item as JSON; parsing failures leave
        // scheduleParsedItem null and the plain extras in charge.
        scheduleFullOutfitJson = intent.getStringExtra(EXTRA_SCHEDULE_FULL_OUTFIT_JSON)
        if (scheduleFullOutfitJson?.isNotBlank() == true) {
            val item = runCatching { Gson().fromJson(scheduleFullOutfitJson, HomeFeedItem::class.java) }.getOrNull()
            if (item != null) {
                scheduleParsedItem = item
                isSingleOutfitMode = item.isSingleOutfit()
                // From favorites, data_type 4 is treated as a single item: the first piece's id
                // becomes clothesId and outfitId is cleared.
                if (source == TryOnSourceType.FAVORITES) {
                    val dataType = item.data_type ?: 0
                    if (dataType == 4) {
                        val first = item.toClosetClothesItemForFirstItem()
                        clothesId = first?.id ?: ""
                        outfitId = ""  // 清空 outfitId，按单品处理
                    } else {
                        outfitId = item.id?.toString() ?: ""
                        clothesId = ""
                    }
                } else {
                    // Outside favorites, an effective sub-tab id of 0 marks a single item; for
                    // example an item whose effectiveIdForSubTab() is 0 opens its first piece,
                    // while any other value opens the item's id as an outfit.
                    val effectiveId = item.effectiveIdForSubTab()
                    if (effectiveId == 0L) {
                        val first = item.toClosetClothesItemForFirstItem()
                        clothesId = first?.id ?: ""
                        outfitId = ""  // 清空 outfitId，按单品处理
                    } else {
                        outfitId = item.id?.toString() ?: ""
                        clothesId = ""
                    }
                }
            }
        }

        // 单品逻辑判定：有 clothesId 即为单品模式
        isSingleItemMode = clothesId.isNotEmpty()
        // Single-item mode wins over the single-outfit flag set from the parsed schedule item.
        if (isSingleItemMode) {
            // 单品模式下不视为单搭配模式
            isSingleOutfitMode = false
        }

        val hasClothesIdsList = !clothesIdsParam.isNullOrEmpty()

        // 如果既不是单品模式，也没有 outfitId 且没有多品 clothesIds，才报参数错误
        if (!isSingleItemMode && outfitId.isEmpty() && !hasClothesIdsList) {
            // No id of any kind means there is nothing to try on, so the activity closes; the
            // return skips every later setup step.
            Toast.makeText(this, getString(R.string.error_param), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        // Defaults of -1 and 0 mean absent; only values of 0 or more for the tab and above 0 for
        // the category are used.
        val initialMainTab = intent.getIntExtra(EXTRA_INITIAL_MAIN_TAB, -1)
        val initialOutfitSubTab = intent.getIntExtra(EXTRA_INITIAL_OUTFIT_SUB_TAB, -1)
        val initialMyClothesCategoryRid =
            intent.getLongExtra(EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID, 0L)

        // Schedule or favorites launches pick the starting tab from the parsed item instead of the
        // tab extras.
        if (scheduleParsedItem != null) {
            val item = scheduleParsedItem!!
            if (source == TryOnSourceType.FAVORITES) {
                val dataType = item.data_type ?: 0
                when {
                    // dataType 0/1：按 library_type 区分灵感或衣橱搭配
                    dataType == 0 || dataType == 1 -> {
                        // data_type 0 or 1 opens the Outfit tab; library_type equal to
                        // LIBRARY_TYPE_PUBLIC picks sub tab 1 and seeds the inspiration fallback,
                        // anything else picks sub tab 0 and seeds the wardrobe fallback, so the
                        // list has a placeholder before it loads.
                        selectedTabIndex = 0
                        val isInspiration = item.library_type == LIBRARY_TYPE_PUBLIC
                        sharedViewModel.setInitialTab(0, if (isInspiration) 1 else 0)
                        // 用收藏 JSON 作为兜底占位
                        if (isInspiration) {
                            homeViewModel.setInspirationFallbackFeedItem(item)
                        } else {
                            homeViewModel.setWardrobeClosetFallbackItem(item.toPersonalWardrobeItem())
                        }
                    }
                    // dataType 2/3：搭配
                    dataType == 2 || dataType == 3 -> {
                        // data_type 2 or 3 opens My Clothes with the -2 category, which the tab
                        // handles as its outfit sub tab, and the outfit is registered as match
                        // info.
                        selectedTabIndex = 1
                        sharedViewModel.setInitialTab(1, 0)
                        sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L) // 统一使用搭配 Tab 跳转逻辑
                        
                        val wardrobeItem = item.toPersonalWardrobeItem()
                        myClothesViewModel.setOutfitMatchInfo(null, null, this.outfitId, wardrobeItem)
                        
                        sharedViewModel.requestSwitchToOutfitSubTab()
                    }
                    // dataType == 4 为单品：进单品总列表
                    dataType == 4 -> {
                        // data_type 4 opens My Clothes on the -1 category (the full list), pins
                        // the first piece, and refreshes that list.
                        selectedTabIndex = 1
                        sharedViewModel.setInitialTab(1, 0)
                        sharedViewModel.setPendingInitialMyClothesCategoryRid(-1L)  // 单品跳总列表
                        
                        val firstClothes = item.toClosetClothesItemForFirstItem()
                        if (firstClothes != null) {
                            myClothesViewModel.setScheduleItemForAllTab(firstClothes)
                        }
                        myClothesViewModel.loadClothes(-1L, true)
                    }
                    else -> {
                        // Any other data_type falls back to the Outfit tab's first sub tab.
                        selectedTabIndex = 0
                        sharedViewModel.setInitialTab(0, 0)
                    }
                }
            } else {
                // 非收藏来源，区分单品和搭配
                sharedViewModel.setInitialTab(1, 0)
                // Non-favorites schedule items always start on My Clothes; the effective sub-tab
                // id chooses between the full list and the outfit sub tab.
                selectedTabIndex = 1
                val effectiveId = item.effectiveIdForSubTab()
                if (effectiveId == 0L) {
                    sharedViewModel.setPendingInitialMyClothesCategoryRid(-1L)  // 单品跳总列表
                    val firstCloth = item.toClosetClothesItemForFirstItem()
                    if (firstCloth != null) {
                        myClothesViewModel.setScheduleItemForAllTab(firstCloth)
                    }
                    // 加载单品列表数据
                    myClothesViewModel.loadClothes(-1L, true)
                } else {
                    sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L)  // 搭配跳搭配 Tab
                    
                    val wardrobeItem = item.toPersonalWardrobeItem()
                    myClothesViewModel.setOutfitMatchInfo(null, null, this.outfitId, wardrobeItem)
                    
                    sharedViewModel.requestSwitchToOutfitSubTab()
                }
            }
        } else if (isSingleItemMode) {
            // Direct single-item launches start on My Clothes; a positive category rid asks the
            // tab to open that category, otherwise null keeps its default.
            sharedViewModel.setInitialTab(1, 0)
            selectedTabIndex = 1
            sharedViewModel.setPendingInitialMyClothesCategoryRid(
                if (initialMyClothesCategoryRid > 0) initialMyClothesCategoryRid else null
            )

            // With a category rid, an optional JSON item is pinned as that category's first entry,
            // so the tried item is visible at the top.
            if (initialMyClothesCategoryRid > 0) {
                val firstClothJson =
                    intent.getStringExtra(EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON)?.takeIf { it.isNotBlank() }

                if (!firstClothJson.isNullOrBlank()) {
                    val firstCloth =
                        runCatching { Gson().fromJson(firstClothJson, ClosetClothesItem::class.java) }.getOrNull()
                    if (firstCloth != null) {
                        myClothesViewModel.setFirstItemForCategory(initialMyClothesCategoryRid, firstCloth)
                    }
                }
            }
        } else if (outfitId.isNotEmpty() && !inspoImgUrl.isNullOrBlank()) {
            // An outfit opened with an inspiration image goes to the outfit sub tab of My Clothes.
            selectedTabIndex = 1
            sharedViewModel.setInitialTab(1, 0)
            sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L)
            sharedViewModel.requestSwitchToOutfitSubTab()
        } else if (initialMainTab >= 0) {
            // Only when nothing above chose a tab do the tab extras apply; a missing sub tab
            // becomes 0.
            sharedViewModel.setInitialTab(
                initialMainTab,
                if (initialOutfitSubTab >= 0) initialOutfitSubTab else 0
            )
            selectedTabIndex = initialMainTab
        }

        // 初始化当前选中的项目ID
        // 多品跳转时 clothesIds 为逗号分隔，取第一个作为初始选中的项目
        val initialItemId = if (isSingleItemMode) clothesId else
            (if (hasClothesIdsList) (clothesIdsParam as String).split(",").firstOrNull() ?: "" else outfitId)
        // For multi-item launches the first id in the list is selected; for "a,b,c" that is "a".
        // The cast on clothesIdsParam holds because hasClothesIdsList is true only when it is
        // non-null.
        sharedViewModel.setSelectedOutfitId(initialItemId)

        // Match source, match clothes id and the current outfit item are optional; bad item JSON
        // yields null.
        val outfitMatchSource = intent.getStringExtra(EXTRA_OUTFIT_MATCH_SOURCE)
        val outfitMatchClothesId = intent.getStringExtra(EXTRA_OUTFIT_MATCH_CLOTHES_ID)
        val currentOutfitItemJson = intent.getStringExtra(EXTRA_CURRENT_OUTFIT_ITEM_JSON)
        val currentOutfitItem = if (currentOutfitItemJson != null) {
            try {
                Gson().fromJson(currentOutfitItemJson, PersonalWardrobeItem::class.java)
            } catch (_: Throwable) {
                null
            }
        } else null

        // 若为单品搭配，设置 isSingleOutfitMode
        if (!isSingleItemMode && currentOutfitItem != null) {
            // An outfit passed in as JSON sets the single-outfit flag directly, before any detail
            // has been fetched.
            isSingleOutfitMode = currentOutfitItem.isSingleOutfit()
        }

        // 只有在 outfitId 不为空且没有 schedule 时才设置 match 信息
        if (!isSingleItemMode && outfitId.isNotEmpty() && scheduleParsedItem == null) {
            // On the Outfit tab the item becomes a placeholder in the sub tab chosen by
            // initialOutfitSubTabIndex; on My Clothes it is passed as match info along with the
            // match extras.
            if (selectedTabIndex == 0 && currentOutfitItem != null) {
                // 设置 fallback 占位
                if (sharedViewModel.initialOutfitSubTabIndex == 1) {
                    // 灵感传 fallbackFeedItem
                    homeViewModel.setInspirationFallbackFeedItem(currentOutfitItem.toHomeFeedItem())
                } else {
                    // 传 fallbackWardrobeItem
                    homeViewModel.setWardrobeClosetFallbackItem(currentOutfitItem)
                }
            } else {
                myClothesViewModel.setOutfitMatchInfo(outfitMatchSource, outfitMatchClothesId, this.outfitId, currentOutfitItem)
            }
        }
        
        // 单品模式且有 pendingInspoCloth 时，设置首项
        val pendingCloth = pendingInspoCloth
        // An item from an inspiration scan is added to every My Clothes list and pinned first, so
        // it appears before the server list loads.
        if (isSingleItemMode && pendingCloth != null) {
            myClothesViewModel.addClothToAllTabs(pendingCloth)
            myClothesViewModel.setHomeInspoFirstItem(pendingCloth)
        }
        
        // Attaches the chosen tab's fragment synchronously and styles the tab headers before later
        // calls post tab requests.
        switchMainTab(selectedTabIndex)

        // 非单品且在搭配Tab时，默认切到搭配二级Tab（schedule 跳转已在上方处理）
        // 单品跳转到单品 Tab 时，默认显示首 Tab，不需要发送事件
        if (!isSingleItemMode && selectedTabIndex == 1 && scheduleParsedItem == null) {
            // Plain outfit launches on My Clothes also move to the outfit sub tab; schedule
            // launches already decided this above.
            sharedViewModel.requestSwitchToOutfitSubTab()
        }

        // setupBottomSheet must run after saveInitialButtonPositions, because its slide listener
        // adds the sheet offset to the saved margin.
        setupFullScreen()
        saveInitialButtonPositions()  // 保存初始按钮位置
        setupBottomSheet()
        setupClickListeners()
        // The model sheet and its upload prompt, restored after a rotation or process restore, lost
        // their callbacks, and the sheet's container is hidden again: both open anew, with callbacks.
        if (supportFragmentManager.findFragmentByTag("ModelSelectFragment") != null) {
            // After a configuration change or process restore the fragments return without their
            // lambdas; the prompt is popped, the sheet is replaced with one built by
            // showModelSelectSheet, and the prompt is reopened if it had been open.
            val promptOpen = supportFragmentManager.findFragmentByTag("UploadPromptFragment") != null
            supportFragmentManager.popBackStack("UploadPromptFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showModelSelectSheet()
            if (promptOpen) showUploadPromptFragment()
        }
        // Collectors start here, before the try-on requests below, so the first state changes are
        // not missed.
        observeViewModel()
        observeTokenInvalid()
        observeUploadState()
        // Prepares the album flow now, during initView, rather than on first use.
        addClothesFromAlbumFlow.prepare()
        
        // 加载资源
        if (hasClothesIdsList) {
            // Stored so snapshots, cache keys and retries can reuse the comma-separated list.
            multiItemTryOnClothesIds = clothesIdsParam
            // The item list is parsed with a TypeToken because Gson needs the generic type;
            // missing or invalid JSON gives an empty list.
            val items = initialItemsJson?.takeIf { it.isNotBlank() }?.let {
                try {
                    val listType = object : com.google.gson.reflect.TypeToken<List<SingleItemData>>() {}.type
                    Gson().fromJson<List<SingleItemData>>(it, listType)
                } catch (_: Throwable) {
                    null
                }
            } ?: emptyList()
            // Multi-item outfits start uncollected and the drawer shows the passed items while the
            // try-on runs.
            sharedViewModel.setCurrentOutfitItems(items)
            sharedViewModel.setCurrentItemIsCollected(false)
            // 多服装逻辑
            viewModel.tryOnWithClothesIds(clothesIdsParam!!, source)
        } else if (isSingleItemMode) {
            // Single items from schedule or favorites already have a title and display image in
            // the parsed item.
            val item = scheduleParsedItem
            val isSingleItemFromSchedule = if (item != null) {
                val effectiveId = item.effectiveIdForSubTab()
                if (effectiveId == 0L) true
                else (source == TryOnSourceType.FAVORITES && (item.data_type ?: 0) == 4)
            } else false
            
            if (isSingleItemFromSchedule && item != null) {
                // schedule 单品：只设置主图
                val title = item.title ?: ""
                // Only the main tried item is listed, built from the parsed item's title and
                // display image.
                sharedViewModel.setCurrentOutfitItems(
                    listOf(
                        SingleItemData(
                            id = clothesId,
                            title = title,
                            imgUrl = item.displayImageUrl()
                        )
                    )
                )
            } else {
                // Items from an inspiration scan take their image from img_url, then image_url,
                // then a URL built from the key, skipping empty values at each step.
                val pc = pendingInspoCloth
                if (pc != null) {
                    // 从 Home 跳转单品
                    sharedViewModel.setSelectedOutfitId(pc.displayId) // 设置选中项 id
                    val imgUrl = pc.img_url?.takeIf { it.isNotEmpty() }
                        ?: pc.image_url?.takeIf { it.isNotEmpty() }
                        ?: Constants.ensureImageUrl(pc.key ?: "")
                    sharedViewModel.setCurrentOutfitItems(
                        listOf(SingleItemData(id = clothesId, title = "", imgUrl = imgUrl))
                    )
                }

                // With no scanned item the drawer gets one entry with an empty image until a
                // detail or tab update replaces it.
                if (pendingInspoCloth == null) {
                    sharedViewModel.setCurrentOutfitItems(
                        listOf(SingleItemData(id = clothesId, title = "", imgUrl = ""))
                    )
                }
            }
            
            // 设置首个stream的收藏状态：如果 intent 中没有传递，检查 schedule item 或 pendingInspoCloth
            val isCollected = when {
                // The intent value can still be raised to true by the scanned item; for example a
                // false extra with a collected scanned item gives true. Without the extra, the
                // schedule item or the scanned item decides, and the default is false.
                initialFavoriteState != null -> initialFavoriteState || pendingInspoCloth?.isCollected == true
                scheduleParsedItem?.is_collected == 1 -> true
                pendingInspoCloth?.isCollected == true -> true
                else -> false
            }
            sharedViewModel.setCurrentItemIsCollected(isCollected)
            
            // A non-blank inspiration URL makes the item an inspiration item: its URL becomes the
            // key, and the closet-based try-on runs instead of the clothes-based one.
            if (!inspoImgUrl.isNullOrBlank()) {
                // 灵感逻辑（意味着 clothesId 是灵感项）
                isInspoItemMode = true
                inspoImgKey = inspoImgUrl
                currentOutfitWearImageKey = null
                viewModel.setInspoCollectedState(clothesId, isCollected)
                viewModel.tryOnWithClosetId(
                    com.renvozo.wearwow.data.model.ClosetClothItem(id = clothesId, key = inspoImgUrl),
                    source
                )
            } else {
                // 独立服装逻辑
                isInspoItemMode = false
                inspoImgKey = null
                currentOutfitWearImageKey = null
                // Regular single items use the clothes collect state and request; the detail fetch
                // then corrects the collected state from the server.
                viewModel.setClothesCollectedState(clothesId, isCollected)
                viewModel.tryOnWithClothesId(clothesId, source, inspoImgUrl)
                // 加载详情以更新收藏状态
                loadClothesDetailAndSetCollectedState(clothesId)
            }

        } else {
            // 搭配逻辑：设置整个搭配的收藏状态
            // 优先使用 intent 中传递的收藏状态，如果没有则检查 schedule item
            val isCollected = if (initialFavoriteState != null) {
                // Outfit launches take the collected state from the extra, then the schedule
                // item's is_collected, and default to false.
                initialFavoriteState
            } else if (scheduleParsedItem?.is_collected == 1) {
                true
            } else {
                false
            }
            sharedViewModel.setCurrentItemIsCollected(isCollected)
            viewModel.setOutfitCollectedState(outfitId, isCollected)

            // 用初始封面图作为占位
            if (source == TryOnSourceType.HOME_TOP_CARD) {
                // Home top-card launches show the passed cover as the only item; the detail call
                // below is then told not to replace the items.
                sharedViewModel.setCurrentOutfitItems(
                    listOf(SingleItemData(id = outfitId, title = "", imgUrl = initialOutfitCoverImgUrl ?: ""))
                )
            }

            // 优先使用 schedule 的穿搭图 key，其次 inspoImgUrl
            val wearKey = scheduleParsedItem?.wearImageKey()
            // The schedule's wear image key comes before the inspiration URL; the chosen one is
            // kept as the current wear key for retries and cache keys.
            val inspoUrl = inspoImgUrl
            currentOutfitWearImageKey = when {
                !wearKey.isNullOrBlank() -> wearKey
                !inspoUrl.isNullOrBlank() -> inspoUrl
                else -> null
            }
            // Outfits never carry an inspiration item key; that key is only for single inspiration
            // items.
            inspoImgKey = null
            // This chooses between try-on with an inspiration image and plain outfit try-on. A
            // non-blank schedule key is preferred here even over a valid inspiration URL.
            if (!wearKey.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, wearKey, source)
            } else if (!inspoUrl.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, inspoUrl, source)
            } else {
                viewModel.tryOn(outfitId, source)
            }
            // The detail fetch only fills the collected state when neither the extra nor the
            // schedule item gave one.
            loadOutfitDetailAndSetItems(
                outfitId,
                skipSetItemsFromDetail = source == TryOnSourceType.HOME_TOP_CARD,
                fallbackCollectedFromDetail = initialFavoriteState == null && scheduleParsedItem == null
            )
        }
        
        // 初始化可见性
        updateMainTabContentVisibility()
        
        // Shows the user's model image as the starting picture; its listener keeps it from
        // covering a try-on result that may already be shown.
        loadMockData()
        
        // 预加载 OutfitTryOn 所需数据
        preloadOutfitData()

        // 页面成功进入埋点
        MainReporter.trackPageStart("1")
        // 处于tryon页的成功曝光按来源上报
        MainReporter.trackTryonPageSuccessShow(source.getEctranceFrom())
    }

    /**
     * Shows either the Outfit sub-content or the My Clothes content, depending on the
     * selected tab, attaching that tab's fragment first. Only one is visible at a time.
     */
    private fun updateMainTabContentVisibility() {
        // Ensures the selected tab's fragment is attached before its container becomes visible;
        // the other container is hidden.
        if (selectedTabIndex == 0) {
            ensureOutfitTabFragment()
            binding.llOutfitSubContent.visibility = View.VISIBLE
            binding.llMyClothesContent.visibility = View.GONE
        } else {
            ensureMyClothesTabFragment()
            binding.llOutfitSubContent.visibility = View.GONE
            binding.llMyClothesContent.visibility = View.VISIBLE
        }
    }

    /** Ensures [OutfitTabFragment] is attached to [R.id.fragment_container_outfit_tab]. */
    private fun ensureOutfitTabFragment() {
        // Running pending transactions first makes findFragmentById see fragments whose add is
        // still queued, so repeated calls do not attach a second copy; commitNow attaches the new
        // one at once.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container_outfit_tab) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_outfit_tab, OutfitTabFragment())
                .commitNow()
        }
    }

    /** Ensures [MyClothesTabFragment] is attached to [R.id.fragment_container_my_clothes_tab]. */
    private fun ensureMyClothesTabFragment() {
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container_my_clothes_tab) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_my_clothes_tab, MyClothesTabFragment())
                .commitNow()
        }
    }

    /**
     * Chooses the id to record in a snapshot: the shared selection if non-blank, then the clothes
     * id in single-item mode, then the outfit id otherwise, then the first non-blank entry of the
     * multi-item list; null if none applies.
     */
    private fun currentSelectedIdForUi(): String? {
        sharedViewModel.selectedOutfitId.value?.let { selected ->
            if (selected.isNotBlank()) {
                return selected
            }
        }

        if (isSingleItemMode && clothesId.isNotBlank()) {
            return clothesId
        }

        if (!isSingleItemMode && outfitId.isNotBlank()) {
            return outfitId
        }

        multiItemTryOnClothesIds?.let { multiIds ->
            if (multiIds.isNotBlank()) {
                // For a list like "a,b", "a" is returned; a blank first entry falls through to
                // null.
                multiIds.split(",").firstOrNull()?.takeIf { it.isNotBlank() }?.let { return it }
            }
        }

        return null
    }

    /**
     * Records the current mode flags, ids, items, collected state and result URL; a blank URL is
     * stored as null and then no selected id is kept either.
     */
    private fun captureCurrentTryOnSnapshot(
        tryOnImageUrl: String? = viewModel.tryOnImageUrl.value
    ): TryOnUiSnapshot {
        val normalizedTryOnImageUrl = tryOnImageUrl?.takeIf { it.isNotBlank() }
        val selectedId = if (normalizedTryOnImageUrl != null) currentSelectedIdForUi() else null
        return TryOnUiSnapshot(
            tryOnImageUrl = normalizedTryOnImageUrl,
            selectedOutfitId = selectedId,
            isSingleItemMode = isSingleItemMode,
            isSingleOutfitMode = isSingleOutfitMode,
            isInspoItemMode = isInspoItemMode,
            inspoImgKey = inspoImgKey,
            outfitId = outfitId,
            clothesId = clothesId,
            multiItemTryOnClothesIds = multiItemTryOnClothesIds,
            wearImageKey = currentOutfitWearImageKey,
            outfitItems = sharedViewModel.currentOutfitItems.value,
            isCollected = viewModel.isCollected.value
        )
    }

    /**
     * Called when a result has been shown, so later cancels and failures return to it.
     */
    fun commitCurrentTryOnSnapshot(tryOnImageUrl: String? = viewModel.tryOnImageUrl.value) {
        committedTryOnSnapshot = captureCurrentTryOnSnapshot(tryOnImageUrl)
    }

    /**
     * An empty snapshot restores to no result, a cleared selection and the model image.
     */
    private fun commitNoTryOnSnapshot() {
        committedTryOnSnapshot = TryOnUiSnapshot()
    }

    /**
     * Resets the shared selection, item list and collected state, and clears the view model's
     * outfit collect target with an empty id.
     */
    private fun clearCurrentSelectionState() {
        sharedViewModel.setSelectedOutfitId(null)
        sharedViewModel.setCurrentOutfitItems(null)
        sharedViewModel.setCurrentItemIsCollected(false)
        viewModel.setOutfitCollectedState("", false)
    }

    /**
     * Re-captures the committed snapshot only while it still describes what is shown, meaning the
     * same result URL and the same selected id, so changes such as a toggled collected state
     * survive a later rollback; otherwise it does nothing.
     */
    fun refreshCommittedTryOnSnapshotIfNeeded() {
        val currentTryOnUrl = viewModel.tryOnImageUrl.value?.takeIf { it.isNotBlank() } ?: return
        if (committedTryOnSnapshot.tryOnImageUrl != currentTryOnUrl) return
        if (committedTryOnSnapshot.selectedOutfitId != currentSelectedIdForUi()) return
        commitCurrentTryOnSnapshot(currentTryOnUrl)
    }

    /**
     * Writes the snapshot back into the activity fields and shared view model, restores the
     * collected state on the matching target, then shows either the stored result or the model
     * image.
     */
    private fun applyTryOnSnapshot(
        snapshot: TryOnUiSnapshot,
        modelUrlOverride: String? = null
    ) {
        isSingleItemMode = snapshot.isSingleItemMode
        isSingleOutfitMode = snapshot.isSingleOutfitMode
        isInspoItemMode = snapshot.isInspoItemMode
        inspoImgKey = snapshot.inspoImgKey
        outfitId = snapshot.outfitId
        clothesId = snapshot.clothesId
        multiItemTryOnClothesIds = snapshot.multiItemTryOnClothesIds
        currentOutfitWearImageKey = snapshot.wearImageKey

        sharedViewModel.setSelectedOutfitId(snapshot.selectedOutfitId)
        sharedViewModel.setCurrentOutfitItems(snapshot.outfitItems)
        sharedViewModel.setCurrentItemIsCollected(snapshot.isCollected)

        // Inspiration items are checked before plain single items because both have
        // isSingleItemMode set; a snapshot with no usable id clears the collect target.
        when {
            snapshot.isInspoItemMode && snapshot.clothesId.isNotBlank() -> {
                viewModel.setInspoCollectedState(snapshot.clothesId, snapshot.isCollected)
            }
            snapshot.isSingleItemMode && snapshot.clothesId.isNotBlank() -> {
                viewModel.setClothesCollectedState(snapshot.clothesId, snapshot.isCollected)
            }
            snapshot.outfitId.isNotBlank() -> {
                viewModel.setOutfitCollectedState(snapshot.outfitId, snapshot.isCollected)
            }
            else -> {
                viewModel.setOutfitCollectedState("", false)
            }
        }

        // With a result URL the view model result is restored and the image reloaded; without one
        // the result, selection and collected state are cleared and the override model image, or
        // the saved model image, is shown.
        val normalizedTryOnImageUrl = snapshot.tryOnImageUrl?.takeIf { it.isNotBlank() }
        if (normalizedTryOnImageUrl != null) {
            viewModel.restoreTryOnResult(normalizedTryOnImageUrl)
            loadTryOnImage(normalizedTryOnImageUrl)
        } else {
            viewModel.clearTryOnResult()
            clearCurrentSelectionState()
            if (!modelUrlOverride.isNullOrBlank()) {
                updateModelImage(modelUrlOverride)
            } else {
                loadMockData()
            }
        }
        // Refreshes the rematch button and item stack for the restored mode.
        updateTryOnDependentUI()
    }

    /**
     * Restores committedTryOnSnapshot; the override only takes effect when that snapshot has no
     * result URL.
     */
    internal fun restoreCommittedTryOnSnapshot(modelUrlOverride: String? = null) {
        applyTryOnSnapshot(committedTryOnSnapshot, modelUrlOverride)
    }

    /**
     * Unified right_id JSON:
     * - Single item: {"clothes_ids":"id"}
     * - Outfit:      {"outfit_id":"id"}
     */
    private fun currentTryOnRightId(): String = when {
        // Builds the JSON by string templates without escaping, so ids are used exactly as stored;
        // an activity with neither id yields an empty string.
        isSingleItemMode && clothesId.isNotEmpty() -> """{"clothes_ids":"$clothesId"}"""
        outfitId.isNotEmpty() -> """{"outfit_id":"$outfitId"}"""
        else -> ""
    }

    /**
     * Loads the outfit detail on the IO dispatcher, then updates the single-outfit mode,
     * optionally the collected state, and the drawer's current outfit items.
     *
     * @param outfitId The outfit ID to fetch detail for
     */
    private fun loadOutfitDetailAndSetItems(
        outfitId: String,
        skipSetItemsFromDetail: Boolean = false,
        fallbackCollectedFromDetail: Boolean = false
    ) {
        // Cancelling the previous job stops an older, slower response from overwriting items for
        // the newly selected outfit.
        detailLoadJob?.cancel()
        detailLoadJob = lifecycleScope.launch {
            try {
                // The network call runs on the IO dispatcher and its result is handled back on the
                // main thread.
                val response = withContext(Dispatchers.IO) {
                    fetchOutfitDetail(this@OutfitTryOnActivity, outfitId)
                }
                if (response.isSuccess && response.data != null) {
                    val detail = response.data!!
                    // The detail's own single-outfit flag replaces any earlier guess.
                    isSingleOutfitMode = detail.isSingleOutfit()
                    // The collected state is only taken when asked for and when the activity is
                    // still on the same outfit in outfit mode, since the user may have switched
                    // while the call ran; a missing is_collected counts as 0, not collected.
                    if (
                        fallbackCollectedFromDetail &&
                        this@OutfitTryOnActivity.outfitId == outfitId &&
                        !isSingleItemMode
                    ) {
                        val fallbackCollected = (detail.is_collected ?: 0) == 1
                        sharedViewModel.setCurrentItemIsCollected(fallbackCollected)
                        viewModel.setOutfitCollectedState(outfitId, fallbackCollected)
                    }
                    // Each detail item is converted to SingleItemData for the drawer; a null item
                    // list leaves the current items.
                    if (!skipSetItemsFromDetail) {
                        detail.items?.let { items ->
                            sharedViewModel.setCurrentOutfitItems(items.map { it.toSingleItemData() })
                        }
                    }
                }
            } catch (e: Exception) {
                // Silently fail; keep the current items
            }
        }
    }

    /** 拉取单品详情并刷新收藏状态。 */
    private fun loadClothesDetailAndSetCollectedState(clothesId: String) {
        // A blank id skips the request; the shared detail job is cancelled so only the latest
        // detail call can apply.
        if (clothesId.isBlank()) return
        detailLoadJob?.cancel()
        detailLoadJob = lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    fetchClothesDetail(this@OutfitTryOnActivity, clothesId)
                }
                if (response.isSuccess && response.data != null) {
                    // The response is dropped when the user has moved to another item or into
                    // inspiration mode while it was loading.
                    if (this@OutfitTryOnActivity.clothesId != clothesId) return@launch
                    if (!isSingleItemMode || isInspoItemMode) return@launch
                    val collected = response.data!!.isCollected == 1
                    sharedViewModel.setCurrentItemIsCollected(collected)
                    viewModel.setClothesCollectedState(clothesId, collected)
                }
            } catch (_: Exception) {
                // 保留当前列表/ViewModel 中的收藏展示
            }
        }
    }

    /** Preloads the personal wardrobe cache and the My Clothes list */
    private fun preloadOutfitData() {
        // The wardrobe cache load can be deferred by HomeViewModel; then it is skipped here.
        if (!homeViewModel.shouldDeferPersonalWardrobeCacheLoad()) {
            homeViewModel.loadPersonalWardrobeFromCache()
        }

        // Skip the My Clothes preload for liked single items (FAVORITES source with data_type 4)
        // and, outside FAVORITES, for items without a sub-tab id.
        val parsed = scheduleParsedItem
        if (parsed != null) {
            if (source == TryOnSourceType.FAVORITES && (parsed.data_type ?: 0) == 4) return
            if (source != TryOnSourceType.FAVORITES && parsed.effectiveIdForSubTab() == 0L) return
        }
        // Refreshes the full My Clothes list (category -1) for all other launches.
        myClothesViewModel.loadClothes(-1, isRefresh = true)
    }

    /**
     * Saves the initial margin bottom values of buttons and main image container.
     */
    private fun saveInitialButtonPositions() {
        // Converts dp to pixels with the display density; at density 3.0, 50dp is 150px and 16dp
        // is 48px.
        val density = resources.displayMetrics.density
        initialLeftActionsMarginBottom = (50 * density).toInt() // 50dp
        initialRightActionsMarginBottom = (50 * density).toInt() // 50dp
        initialMainImageMarginBottom = (16 * density).toInt() // 16dp
    }

    /**
     * Delegates to TryOnViewModel.buildTryOnCacheKey with the current mode flags, ids, multi-item
     * list, wear key and source, so the key changes whenever any of them does.
     */
    fun currentTryOnCacheKey(): String? = TryOnViewModel.buildTryOnCacheKey(
        isSingleItemMode, isInspoItemMode, clothesId, outfitId,
        multiItemTryOnClothesIds, currentOutfitWearImageKey, source
    )

    /**
     * 将已扣权益回滚给用户。
     */
    private fun rollbackTryOnEquityIfNeeded() {
        // Runs in lifecycleScope with a fixed type code and the JSON from currentTryOnRightId, so
        // it must run before the ids change; if the activity is destroyed first, the call is
        // cancelled.
        lifecycleScope.launch {
            userRepository.equityUndo("3", currentTryOnRightId())
        }
    }

    /**
     * 生成失败时退回到上一次提交的试穿快照，并关闭当前 Loading。
     * @param modelUrlOverride 无待切换 model_url 时用于恢复的图片
     */
    internal fun rollbackToCommittedTryOnSnapshot(modelUrlOverride: String? = null) {
        // The pending model URL is read before it is cleared below, because it decides how the
        // rollback restores.
        val pendingUrl = pendingModelUrlOnSwitch
        // 取消详情加载并清理当前状态
        detailLoadJob?.cancel()
        detailLoadJob = null
        pendingModelUrlOnSwitch = null
        viewModel.clearTryOnResult()

        when {
            // During a model switch the previous try-on no longer matches the new model, so the
            // committed snapshot is emptied and the screen returns to the pending model image.
            pendingUrl != null -> {
                // 有待切换的 model_url：提交无试穿快照后恢复到该图
                commitNoTryOnSnapshot()
                restoreCommittedTryOnSnapshot(modelUrlOverride = pendingUrl)
            }
            // Otherwise an explicit model image is used only if the committed snapshot has no
            // result; with neither, the committed snapshot is restored as it is.
            modelUrlOverride != null -> {
                restoreCommittedTryOnSnapshot(modelUrlOverride = modelUrlOverride)
            }
            else -> {
                restoreCommittedTryOnSnapshot()
            }
        }
        // Both the activity overlay and the view model loading flag are hidden, so neither stays
        // up after the failure.
        hideLoading()
        viewModel.hideLoading()
        // 回滚权益（已扣则返还）
        rollbackTryOnEquityIfNeeded()
        // Shows a fixed failure message at the top of the screen after the rollback.
        ToastUtil.showTop("\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u5176\u4ed6\u670d\u88c5\u5c1d\u8bd5")
    }

    /**
     * Called by the drawer fragments when an item or outfit is picked. For items, clothesId is the
     * item id; for outfits, the same parameter carries the outfit id. A null collected state
     * triggers a detail fetch to fill it.
     */
    override fun onTryOnOutfit(clothesId: String, isSingleItem: Boolean, isCollected: Boolean?, wearImageKey: String?, isInspoItem: Boolean, inspoImgKey: String?, isSingleOutfit: Boolean) {
        if (clothesId.isEmpty()) return
        // A manual pick ends any model switch, so a later failure rolls back to the committed
        // snapshot rather than to the model image.
        pendingModelUrlOnSwitch = null
        sharedViewModel.setCurrentItemIsCollected(isCollected ?: false)
        if (isSingleItem) {
            this.clothesId = clothesId
            outfitId = ""
            isSingleItemMode = true
            isSingleOutfitMode = false
            isInspoItemMode = isInspoItem
            this.inspoImgKey = inspoImgKey
            currentOutfitWearImageKey = null
            sharedViewModel.setSelectedOutfitId(clothesId)
            // Inspiration items always use the UP_INSPO source and the closet id together with the
            // inspiration key, not the page's own source.
            if (isInspoItem) {
                viewModel.setInspoCollectedState(clothesId, isCollected ?: false)
                viewModel.tryOnWithClosetId(
                    ClosetClothItem(id = clothesId, key = inspoImgKey),
                    TryOnSourceType.UP_INSPO
                )
            } else {
                viewModel.setClothesCollectedState(clothesId, isCollected ?: false)
                viewModel.tryOnWithClothesId(clothesId, source)
                // The detail is fetched only when the caller had no collected state to pass.
                if (isCollected == null) loadClothesDetailAndSetCollectedState(clothesId)
            }
        } else {
            // The outfit branch does not touch clothesId; since isSingleItemMode is false, code
            // paths that read the id use outfitId.
            outfitId = clothesId
            isSingleItemMode = false
            isSingleOutfitMode = isSingleOutfit
            isInspoItemMode = false
            this.inspoImgKey = null
            // A blank wear key becomes null, and then the plain outfit try-on is used.
            currentOutfitWearImageKey = wearImageKey?.takeIf { it.isNotBlank() }
            sharedViewModel.setSelectedOutfitId(clothesId)
            viewModel.setOutfitCollectedState(clothesId, isCollected ?: false)
            if (!wearImageKey.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(clothesId, wearImageKey, source)
            } else {
                viewModel.tryOn(clothesId, source)
            }
            // The detail fills the drawer items and, when no state was passed, the collected
            // state.
            loadOutfitDetailAndSetItems(clothesId, fallbackCollectedFromDetail = isCollected == null)
        }
        updateTryOnDependentUI()
    }

    /** 开通 VIP 成功后继续执行之前挂起的试穿 */
    fun performTryOnAfterVipSuccess() {
        // The pending request is consumed once: it is cleared before use, and an invalid holder is
        // ignored and left in place.
        val pending = pendingTryOnAfterVip
        if (pending == null || !pending.isValid) return
        pendingTryOnAfterVip = null
        val id = pending.id
        val singleItem = pending.isSingleItem
        val inspo = pending.isInspo
        val pendingInspoImgKey = pending.inspoImgKey
        val wearImageKey = pending.wearImageKey
        val collected = pending.isCollected
        val outfitItems = pending.outfitItems
        val pendingSource = pending.source
        // The stored items replace the drawer list only when the holder has them.
        sharedViewModel.setSelectedOutfitId(id)
        sharedViewModel.setCurrentItemIsCollected(collected)
        if (outfitItems != null) {
            sharedViewModel.setCurrentOutfitItems(outfitItems)
        }
        // Rebuilds the same single-item or outfit state that onTryOnOutfit sets, using the saved
        // source, then starts the held try-on.
        if (singleItem) {
            clothesId = id
            outfitId = ""
            isSingleItemMode = true
            isSingleOutfitMode = false
            isInspoItemMode = inspo
            this.inspoImgKey = pendingInspoImgKey
            currentOutfitWearImageKey = null
            if (inspo) {
                viewModel.setInspoCollectedState(id, collected)
                viewModel.tryOnWithClosetId(
                    ClosetClothItem(id = id, key = pendingInspoImgKey),
                    TryOnSourceType.UP_INSPO
                )
            } else {
                viewModel.setClothesCollectedState(id, collected)
                viewModel.tryOnWithClothesId(id, pendingSource)
                loadClothesDetailAndSetCollectedState(id)
            }
        } else {
            // The outfit path clears clothesId and the single-outfit flag; the detail reloads
            // items without touching the collected state.
            outfitId = id
            clothesId = ""
            isSingleItemMode = false
            isSingleOutfitMode = false
            isInspoItemMode = false
            currentOutfitWearImageKey = wearImageKey
            this.inspoImgKey = null
            viewModel.setOutfitCollectedState(id, collected)
            if (!wearImageKey.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(id, wearImageKey, pendingSource)
            } else {
                viewModel.tryOn(id, pendingSource)
            }
            loadOutfitDetailAndSetItems(id)
        }
        updateTryOnDependentUI()
    }

    /**
     * Lets the user pick one image, which then opens the scanner to find clothes in it.
     */
    override fun onOpenAlbum() {
        addClothesFromAlbumFlow.openAlbumPickerSingle { uri ->
            openImageScanForInspo(uri)
        }
    }

    /**
     * Older startActivityForResult path; only a successful result with REQUEST_CODE_PICK_IMAGES
     * and data is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGES && data != null) {
                handleSelectedImages(data)
            }
        }
    }

    /**
     * Collects URIs from clipData when several were returned, or from data for a single pick; only
     * the first one is scanned.
     */
    private fun handleSelectedImages(data: Intent) {
        val uris = mutableListOf<Uri>()
        if (data.clipData != null) {
            val clipData = data.clipData!!
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else if (data.data != null) {
            data.data?.let { uris.add(it) }
        }
        if (uris.isEmpty()) {
            // 从相册选择：未选择任何图片（如用户取消选择）
            Toast.makeText(this, getString(R.string.error_no_image_selected), Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // The picked image is copied through PickedMediaCacheHelper before scanning; a null
            // result means it could not be read and shows a toast.
            val cachedUri = PickedMediaCacheHelper.cachePickedUri(this@OutfitTryOnActivity, uris.first())
            if (cachedUri == null) {
                Toast.makeText(this@OutfitTryOnActivity, getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
                return@launch
            }
            openImageScanForInspo(cachedUri)
        }
    }

    /**
     * The scanner replaces whatever is in the full-screen container and is pushed on the back
     * stack, so the back button closes it.
     */
    private fun openImageScanForInspo(imageUri: Uri) {
        binding.fragmentContainerFullscreen.visibility = View.VISIBLE
        val fragment = ImageScanFragment.newInstanceForInspo(imageUri, trackingEntrance = "试衣页上传卡片")
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_fullscreen, fragment)
        transaction.addToBackStack("image_scan_inspo")
        transaction.commit()
        // 扫描页出栈后隐藏全屏容器并移除监听
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.findFragmentById(R.id.fragment_container_fullscreen) == null) {
                    binding.fragmentContainerFullscreen.visibility = View.GONE
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                }
            }
        })
    }

    /**
     * A scanned clothing item goes straight into the inspiration try-on flow.
     */
    override fun onInspoScanSuccess(clothItem: com.renvozo.wearwow.data.model.ClosetClothItem) {
        handleUploadInspoSuccess(clothItem)
    }

    /**
     * Mirrors upload progress on the activity's loading overlay and hides the view model's own
     * loading so two overlays are not shown; success and error reset the state so the same state
     * is not handled again.
     */
    private fun observeUploadState() {
        lifecycleScope.launch {
            uploadViewModel.uploadState.collect { state ->
                when (state) {
                    is UiState.Loading -> {
                        showLoading()
                        viewModel.hideLoading()
                    }
                    is UiState.Success -> {
                        hideLoading()
                        viewModel.hideLoading()
                        uploadViewModel.resetState()
                    }
                    is UiState.Error -> {
                        ToastUtil.showTop(state.message)
                        hideLoading()
                        viewModel.hideLoading()
                        uploadViewModel.resetState()
                    }
                    else -> hideLoading()
                }
            }
        }
    }

    /**
     * Adds the scanned item to the My Clothes All list, pins it first, selects it and asks the sub
     * tab to show All before starting the try-on.
     */
    private fun handleUploadInspoSuccess(newCloth: ClosetClothItem) {
        switchMainTab(1)
        val addSwitchKey = newCloth.displayId
        myClothesViewModel.addClothToAllTabOnly(newCloth)
        myClothesViewModel.setHomeInspoFirstItem(newCloth)
        sharedViewModel.setSelectedOutfitId(addSwitchKey)
        sharedViewModel.requestSwitchToAllCategorySubTab()
        // An empty display id leaves only the list updates; with an id the screen switches into
        // inspiration single-item mode with the item's key.
        if (addSwitchKey.isNotEmpty()) {
            clothesId = addSwitchKey
            outfitId = ""
            isSingleItemMode = true
            isInspoItemMode = true
            inspoImgKey = newCloth.key
            currentOutfitWearImageKey = null
            sharedViewModel.setCurrentItemIsCollected(newCloth.isCollected)
            viewModel.setInspoCollectedState(addSwitchKey, newCloth.isCollected)
            // The try-on request is posted on the root view and starts 300 ms after the tab and
            // list requests above.
            binding.root.postDelayed({
                viewModel.tryOnWithClosetId(newCloth, TryOnSourceType.UP_INSPO)
            }, 300L)
        }
    }

    /** 内容延伸到状态栏下方，状态栏透明 */
    private fun setupFullScreen() {
        // Sets the same edge-to-edge layout and transparent status bar that
        // setupImmersiveStatusBar already set.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Wires the three-state sheet: state changes drive the expand arrow and the
     * scroll-to-selection, and slide offsets drive button and image margins.
     */
    private fun setupBottomSheet() {
        val params = binding.bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        bottomSheetBehavior = params.behavior as? ThreeStateBottomSheetBehavior<View>
        val behavior = bottomSheetBehavior

        behavior?.stateChangeListener = (object : ThreeStateBottomSheetBehavior.OnStateChangeListener {
            override fun onStateChanged(newState: Int) {
                when (newState) {
                    // The expand arrow is hidden in the full and half states and shown only when
                    // the sheet is hidden.
                    ThreeStateBottomSheetBehavior.STATE_FULL -> {
                        binding.btnExpandSheet.visibility = View.GONE
                    }
                    ThreeStateBottomSheetBehavior.STATE_HALF -> {
                        // 隐藏展开箭头按钮
                        binding.btnExpandSheet.visibility = View.GONE

                        // 由状态 0 切换过来时，滚动到选中项
                        if (lastBottomSheetState == ThreeStateBottomSheetBehavior.STATE_FULL) {
                            // Only a move from full to half scrolls the list to its selected item,
                            // because the layout changed size.
                            scrollSelectedItemIntoViewAfterCollapse()
                        }
                    }
                    ThreeStateBottomSheetBehavior.STATE_HIDDEN -> {
                        // 显示展开箭头按钮
                        binding.btnExpandSheet.visibility = View.VISIBLE
                    }
                }
                // Stored after handling, so the next change can see where the sheet came from.
                lastBottomSheetState = newState
            }
        })

        // 设置滑动监听，实时更新按钮位置（向上滑动）
        behavior?.slideListener = (object : ThreeStateBottomSheetBehavior.OnSlideListener {
            // Runs for every slide offset, from 0 when collapsed up to 1 when expanded.
            override fun onSlide(slideOffset: Float) {
                // slideOffset: 0.0（折叠）到 1.0（展开）
                updateButtonPositions(slideOffset)

                // 控制展开箭头按钮的显示/隐藏与透明度渐变
                // 未拖动（offset=0）：alpha=1；拖动后逐渐淡出；offset>=0.3 后隐藏
                val threshold = 0.3f
                // The arrow fades linearly until the offset reaches 0.3; for example 0.15 gives
                // alpha 0.5, and 0.3 or more hides it.
                if (slideOffset < threshold) {
                    binding.btnExpandSheet.visibility = View.VISIBLE
                    // 线性渐变alpha：1.0 -> 0.0
                    val alpha = 1f - (slideOffset / threshold)
                    binding.btnExpandSheet.alpha = alpha
                } else {
                    binding.btnExpandSheet.visibility = View.GONE
                }
            }
        })
    }

    /**
     * BottomSheet 折叠后，通知当前子 Fragment 滚动到选中项
     */
    internal fun scrollSelectedItemIntoViewAfterCollapse() {
        // Finds the selected tab fragment, asks it which child fragment tag is in use, and looks
        // that child up in the tab's own child fragment manager.
        val fragment = when (selectedTabIndex) {
            0 -> {
                // 套装 Tab
                supportFragmentManager.findFragmentById(R.id.fragment_container_outfit_tab)
                    ?.let { tab -> (tab as? OutfitTabFragment)?.getCurrentScrollTargetTag()?.let {
                        tab.childFragmentManager.findFragmentByTag(it)
                    } }
            }
            1 -> {
                // 我的衣橱 Tab
                supportFragmentManager.findFragmentById(R.id.fragment_container_my_clothes_tab)
                    ?.let { tab -> (tab as? MyClothesTabFragment)?.getCurrentScrollTargetTag()?.let {
                        tab.childFragmentManager.findFragmentByTag(it)
                    } }
            }
            else -> null
        }

        // 延迟执行滚动
        (fragment as? ScrollSelectedIntoView)?.let { target ->
            binding.bottomSheet.post {
                // Posted on the sheet so the scroll runs after the resize has been laid out;
                // nothing happens if the child does not implement ScrollSelectedIntoView.
                target.scrollSelectedIntoView()
            }
        }
    }

    /**
     * 主图加载尺寸（屏幕宽高）
     */
    internal val mainImageLoadSize: Pair<Int, Int>
        get() {
            // Uses the full display size in pixels as the Glide target size for the main image.
            val displayMetrics = resources.displayMetrics
            return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

    /**
     * 动态更新按钮与主图的 marginBottom
     * @param slideOffset 0.0（折叠）到1.0（展开）
     */
    private fun updateButtonPositions(slideOffset: Float) {
        // Moves both action columns and the main image up as the sheet opens. With a 2400px screen
        // at density 3.0, max is 800 and extra is 45; at offset 0.25 the columns move 422px to a
        // 572px margin and the image margin is 400px; from 0.5 up they stay at 845px and 800px.
        val screenHeight = resources.displayMetrics.heightPixels
        val density = resources.displayMetrics.density
        val mainImageMaxOffset = screenHeight / 3
        val extraOffset = (15 * density).toInt()
        // 前半段线性上移，超过 0.5 后固定为最大偏移
        val leftMove = if (slideOffset <= 0.5f) {
            (slideOffset / 0.5f * (extraOffset + mainImageMaxOffset)).toInt()
        } else {
            extraOffset + mainImageMaxOffset
        }
        val newMarginBottom = initialLeftActionsMarginBottom + leftMove

        // The sheet reports its offset on every layout pass, so params are set (asking for another
        // layout) only when a margin changes.
        val leftParams = binding.llLeftActions.layoutParams as FrameLayout.LayoutParams
        // Layout params are set only when a margin changes, since every reassignment requests
        // another layout pass.
        if (leftParams.bottomMargin != newMarginBottom) {
            leftParams.bottomMargin = newMarginBottom
            binding.llLeftActions.layoutParams = leftParams
        }

        val rightParams = binding.llActionButtons.layoutParams as FrameLayout.LayoutParams
        if (rightParams.bottomMargin != newMarginBottom) {
            rightParams.bottomMargin = newMarginBottom
            binding.llActionButtons.layoutParams = rightParams
        }

        // If the main image's params do not support margins, the image is left alone after the
        // columns move.
        val mainParams = binding.ivMainImage.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val mainImageBottomMargin = if (slideOffset <= 0.5f) {
            (slideOffset / 0.5f * mainImageMaxOffset).toInt()
        } else {
            mainImageMaxOffset
        }
        if (mainParams.bottomMargin != mainImageBottomMargin) {
            mainParams.bottomMargin = mainImageBottomMargin
            binding.ivMainImage.layoutParams = mainParams
        }
    }

    /**
     * 当前试衣类型，用于按钮点击上报
     */
    private fun currentClothesType(): String {
        // Inspiration items are reported as same-style try-on before the plain single-item check,
        // because they are single items too.
        return when {
            isInspoItemMode -> "try_on_same_style"
            isSingleItemMode -> "single"
            else -> "suit"
        }
    }

    /**
     * Sets up all buttons; most first send a click report with the current clothes type before
     * acting.
     */
    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            val clothesType = currentClothesType()
            // Reports the back click with a fixed label before closing the screen.
            MainReporter.trackTryonPageButtonClick(clothesType, "\u8fd4\u56de")
            finish()
        }

        // 展开箭头按钮：展开到半展开状态
        binding.btnExpandSheet.setOnClickListener {
            expandBottomSheetToHalf()
        }

        // 对比按钮：按下显示原模特图，抬起变回试穿效果
        binding.llLeftActions.setOnTouchListener { _, event ->
            when (event.action) {
                // Pressing shows the original model image while a try-on result exists; with no
                // result or no model image nothing is loaded.
                MotionEvent.ACTION_DOWN -> {
                    val clothesType = currentClothesType()
                    MainReporter.trackTryonPageButtonClick(clothesType, "\u5bf9\u6bd4")
                    val tryOnUrl = viewModel.tryOnImageUrl.value
                    val originalUrl = originalModelImageUrl
                    if (tryOnUrl.isNullOrEmpty() || originalUrl.isNullOrEmpty()) false
                    else {
                        val (w, h) = mainImageLoadSize
                        // Loads at screen size without animation into a throwaway target,
                        // replacing the shown drawable only when ready; cleared loads do nothing.
                        Glide.with(this).load(originalUrl).dontAnimate().override(w, h)
                            .into(object : CustomTarget<Drawable>(w, h) {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    binding.ivMainImage.setImageDrawable(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                        false
                    }
                }
                // Releasing or cancelling the touch reloads the try-on result the same way; every
                // branch returns false, leaving the event unconsumed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val tryOnUrl = viewModel.tryOnImageUrl.value
                    if (!tryOnUrl.isNullOrEmpty()) {
                        val (w, h) = mainImageLoadSize
                        Glide.with(this).load(tryOnUrl).dontAnimate().override(w, h)
                            .into(object : CustomTarget<Drawable>(w, h) {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    binding.ivMainImage.setImageDrawable(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                    false
                }
                else -> false
            }
        }

        // 收藏按钮
        binding.btnFavorite.setOnClickListener {
            // The report label depends on the current collected value; nothing is toggled until a
            // try-on result exists.
            val clothesType = currentClothesType()
            val clickContent = if (viewModel.isCollected.value == true) "取消收藏" else "收藏"
            MainReporter.trackTryonPageButtonClick(clothesType, clickContent)
            if (viewModel.tryOnImageUrl.value.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (isSingleItemMode) {
                if (clothesId.isEmpty()) return@setOnClickListener
                // Inspiration items are collected by closet id, regular items by clothes id, and
                // outfits by outfit id; an empty id for the mode stops the click.
                if (isInspoItemMode) {
                    viewModel.toggleCollect(
                        outfitId = "",
                        clothesId = null,
                        closetId = clothesId,
                        currentCollected = viewModel.isCollected.value
                    )
                } else {
                    viewModel.toggleCollect(
                        outfitId = "",
                        clothesId = clothesId,
                        currentCollected = viewModel.isCollected.value
                    )
                }
            } else {
                if (outfitId.isEmpty()) return@setOnClickListener
                viewModel.toggleCollect(
                    outfitId = outfitId,
                    clothesId = null,
                    currentCollected = viewModel.isCollected.value
                )
            }
        }

        // 分享按钮
        binding.btnShare.setOnClickListener {
            // The share report uses the clothes id in single-item mode and the outfit id
            // otherwise.
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u5206\u4eab")
            val channelId = if (isSingleItemMode) clothesId else outfitId
            MainReporter.trackShareClick(clothesId = channelId, sourcePage = "1", fromModule = "\u4fa7\u8fb9\u680f")
            val tryOnUrl = viewModel.tryOnImageUrl.value
            if (tryOnUrl.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A dialog covers the URL lookup and download; performShareTryOnImage dismisses it
            // when the image is ready or when the activity is destroyed.
            val loadingDialog = LoadingDialog(this, null)
            loadingDialog.show()
            runWithEffectiveImageUrl(tryOnUrl, false) { url -> performShareTryOnImage(url, loadingDialog) }
        }

        // 下载按钮
        binding.btnDownload.setOnClickListener {
            // Saving needs a try-on result and the image permission for the running API level.
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u4fdd\u5b58")
            val tryOnUrl = viewModel.tryOnImageUrl.value
            if (tryOnUrl.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // API 33 and above use the media-images permission; older versions use storage.
            val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.PermissionType.MEDIA_IMAGES
            } else {
                PermissionHelper.PermissionType.STORAGE
            }
            if (PermissionHelper.isPermissionGranted(this, permissionType)) {
                val loadingDialog = LoadingDialog(
                    this,
                    this.getString(R.string.tryon_download_saving)
                )
                loadingDialog.show()
                runWithEffectiveImageUrl(tryOnUrl, false) { url -> performSaveTryOnImage(url, loadingDialog) }
            } else {
                // Without permission the URL is kept for downloadPermissionLauncher, the hint
                // overlay is shown, and the request starts; the save resumes in that callback.
                downloadPendingUrl = tryOnUrl
                permissionHintOverlay.show(this, getString(R.string.permission_storage_toast_message))
                PermissionHelper.requestPermissions(downloadPermissionLauncher, this, permissionType)
            }
        }

        // 重新搭配
        binding.btnRematch.setOnClickListener {
            // Sends two reports with fixed labels, then runs the rematch logic in a coroutine tied
            // to this activity's lifecycle.
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u91cd\u65b0\u642d\u914d")
            MainReporter.trackAiMatchClick("\u8bd5\u8863\u9875")
            lifecycleScope.launch {
                ClickListenerRematchBlock(this@OutfitTryOnActivity).run()
            }
        }

        // 更换模特按钮
        binding.frameChangeModel.setOnClickListener {
            // Reports the click with a fixed label and opens the model picker sheet.
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u9009\u62e9\u6a21\u7279")
            showModelSelectSheet()
        }

        // 单品叠层区域：切换单品 Fragment 的显示
        binding.frameOutfitStack.setOnClickListener {
            // The item stack toggles the single-item list: it closes when shown, otherwise it
            // opens.
            if (isSingleItemFragmentShowing()) {
                hideSingleItemFragment()
            } else {
                showSingleItemFragment()
            }
        }

        // 取消按钮：中断加载，按入口（更换模特 vs 其它）恢复 UI 快照
        binding.btnCancelTryon.setOnClickListener {
            // During adjust-outfit loading the cancel only stops that job and hides the overlay,
            // leaving the current result and snapshot alone.
            if (isAdjustOutfitLoading) {
                adjustOutfitLoadJob?.cancel()
                hideLoading()
                return@setOnClickListener
            }

            // 取消本轮任务，回滚到该入口的快照
            val oldUrl = pendingModelUrlOnSwitch
            // The model switch, detail load and view-model try-on are all cancelled before
            // restoring, so none of them can update the screen afterwards.
            modelSwitchJob?.cancel()
            modelSwitchJob = null
            pendingModelUrlOnSwitch = null

            detailLoadJob?.cancel()
            detailLoadJob = null

            viewModel.cancelTryOn()

            // A pending model URL means the cancel interrupted a model switch: the committed
            // result no longer fits, so it is emptied and the previous image from that URL is
            // shown.
            if (oldUrl != null) {
                // 更换模特：按原模特图恢复快照
                commitNoTryOnSnapshot()
                restoreCommittedTryOnSnapshot(oldUrl)
            } else {
                // 其它入口：恢复已提交的快照
                restoreCommittedTryOnSnapshot()
            }

            // Any equity already charged for the cancelled try-on is returned, and the loading
            // overlay is hidden last.
            rollbackTryOnEquityIfNeeded()
            hideLoading()
        }

        // 主标签切换
        binding.tvTabOutfit.setOnClickListener {
            // Tapping a header switches the main tab; index 1 is My Clothes.
            switchMainTab(0)
        }
        binding.tvTabMyClothes.setOnClickListener {
            switchMainTab(1)
        }
    }

    /**
     * 将 BottomSheet 展开到半展开状态
     */
    private fun expandBottomSheetToHalf() {
        // Moves the sheet to the half state through the behavior's own setState, using the
        // coordinator layout and sheet view.
        bottomSheetBehavior?.setState(
            binding.coordinatorLayout,
            binding.bottomSheet,
            ThreeStateBottomSheetBehavior.STATE_HALF,
            true
        )
    }

    /**
     * 检查单品 Fragment 是否正在显示
     */
    private fun isSingleItemFragmentShowing(): Boolean {
        // The wrapper must be visible and the container must hold a fragment; either alone does
        // not count as shown.
        return binding.llMySingleClothes.visibility == View.VISIBLE &&
               supportFragmentManager.findFragmentById(R.id.fragment_container_my_single_clothes) != null
    }
    

    /**
     * 隐藏单品 Fragment
     */
    private fun hideSingleItemFragment() {
        // Pops the single-item entry and anything above it; singleItemBackStackListener then hides
        // the wrapper.
        supportFragmentManager.popBackStack("single_item", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * 展开单件衣服编辑列表
     */
    private fun showSingleItemFragment() {
        // BottomSheet 处于状态 2 时，先切换到半展开状态
        bottomSheetBehavior?.let { behavior ->
            if (behavior.state == ThreeStateBottomSheetBehavior.STATE_HIDDEN) {
                // A hidden sheet is first raised to half, so the list opens over a visible sheet.
                expandBottomSheetToHalf()
            }
        }
        
        // 显示单件衣服编辑列表
        binding.llMySingleClothes.visibility = View.VISIBLE
        // The empty click listener makes the wrapper consume taps, so they do not reach the views
        // beneath it.
        binding.llMySingleClothes.isClickable = true
        binding.llMySingleClothes.setOnClickListener { } // 拦截点击事件
        
        val transaction = supportFragmentManager.beginTransaction()
        // A new SingleItemFragment replaces the current one each time; the back-stack entry lets
        // the back button close it.
        transaction.replace(R.id.fragment_container_my_single_clothes, SingleItemFragment.newInstance())
        // 添加到回退栈，这样系统返回按钮可以收起
        transaction.addToBackStack("single_item")
        transaction.commit()
        
        // 监听回退栈变化
        supportFragmentManager.addOnBackStackChangedListener(singleItemBackStackListener)
    }
    

    /**
     * 收集 ViewModel 中的各个 Flow
     */
    private fun observeViewModel() {
        // 观察 TryOn 主状态
        lifecycleScope.launch {
            // Each flow is collected in its own lifecycleScope coroutine until the activity is
            // destroyed; the collector objects receive this activity and update it.
            viewModel.tryOnState.collect(TryOnStateCollector(this@OutfitTryOnActivity))
        }

        // 观察试穿结果图
        lifecycleScope.launch {
            viewModel.tryOnImageUrl.collect(TryOnImageUrlCollector(this@OutfitTryOnActivity))
        }

        // 观察loading状态
        lifecycleScope.launch {
            viewModel.isLoading.collect(LoadingStateCollector(this@OutfitTryOnActivity))
        }
        
        // 观察VIP对话框状态
        lifecycleScope.launch {
            viewModel.showVipDialog.collect(VipRequiredCollector(this@OutfitTryOnActivity))
        }
        
        // 观察loading进度
        lifecycleScope.launch {
            viewModel.loadingProgress.collect(LoadingProgressCollector(this@OutfitTryOnActivity))
        }
        
        // 观察共享ViewModel中的当前穿搭items
        lifecycleScope.launch {
            // The drawer item list drives the item stack and related views through
            // SingleItemListCollector.
            sharedViewModel.currentOutfitItems.collect(SingleItemListCollector(this@OutfitTryOnActivity))
        }
        
        // 初始化时更新一次状态
        updateTryOnDependentUI()

        // 监听收藏相关的状态变化
        lifecycleScope.launch {
            // Collect errors, collect success types, the collecting flag and the collected state
            // each have their own collector, so favorites feedback stays separate from try-on
            // state.
            viewModel.collectError.collect(CollectErrorCollector(this@OutfitTryOnActivity))
        }

        lifecycleScope.launch {
            viewModel.collectSuccessType.collect(CollectStateCollector(this@OutfitTryOnActivity))
        }

        lifecycleScope.launch {
            viewModel.isCollecting.collect(ObserveViewModelCollector<Boolean>(this@OutfitTryOnActivity))
        }

        // 监听收藏状态变化
        lifecycleScope.launch {
            viewModel.isCollected.collect(FavoriteStateCollector(this@OutfitTryOnActivity))
        }
    }

    /** 监听 token 失效事件 */
    private fun observeTokenInvalid() {
        lifecycleScope.launch {
            // App-wide events are collected for token invalidation while the activity lives.
            AppEventBus.events.collect(TokenInvalidCollector(this@OutfitTryOnActivity))
        }
    }

    /** 加载试穿结果图：模糊背景叠层 + 主图，保留 mainImageTarget 处理成功/失败 */
    internal fun loadTryOnImage(imageUrl: String, commitSnapshotOnSuccess: Boolean = false, rollbackOnFailure: Boolean = false) {
        // 模糊背景叠层
        Glide.with(this)
            .load(imageUrl)
            .transform(BlurTransformation(25, 8, Color.WHITE))
            .into(binding.viewBackgroundOverlay)

        // Draws a blurred copy of the result as the background, then loads the sharp result into a
        // dedicated target so success and failure can update state.
        val (targetW, targetH) = mainImageLoadSize
        // Clearing the previous target cancels its load, so an older URL cannot land after a newer
        // one; the clear also runs its onLoadCleared.
        mainImageTarget?.let { Glide.with(this).clear(it) }
        mainImageTarget = object : CustomTarget<Drawable>(targetW, targetH) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Only callers that ask for it commit the snapshot and copy the drawer items to
                // the repository, and only after the image has really loaded.
                if (commitSnapshotOnSuccess) {
                    commitCurrentTryOnSnapshot(imageUrl)
                    sharedViewModel.currentOutfitItems.value?.let { tryOnRepository.setCurrentTryOnOutfitItems(it) }
                }
                hideLoading()
                binding.ivMainImage.setImageDrawable(resource)
                // 按显示宽高比拉伸，避免方形图铺满 frameMainImage 时被裁切
                val baseOutfitId = sharedViewModel.selectedOutfitId.value
                val key = tryOnRepository.getCacheKey(tryOnRepository.extractUrlPath(imageUrl) ?: imageUrl, baseOutfitId)
                tryOnRepository.setDisplayedImageAspectRatio(key, resource.intrinsicWidth, resource.intrinsicHeight)
                updateTryOnDependentUI()
                // Setting the target to null marks that no load is in flight.
                mainImageTarget = null
            }
            // On failure, rollbackOnFailure restores the last committed snapshot with a toast; in
            // every case the placeholder image replaces the main image.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
                if (rollbackOnFailure) {
                    rollbackToCommittedTryOnSnapshot()
                    updateTryOnDependentUI()
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_load_image_failed), Toast.LENGTH_SHORT).show()
                } else {
                    updateTryOnDependentUI()
                }
                binding.ivMainImage.setImageResource(R.drawable.img_placeholder)
                mainImageTarget = null
            }
            override fun onLoadCleared(placeholder: Drawable?) {
                mainImageTarget = null
            }
        }
        // Loads at screen size without animation or transformation; the non-null assertion holds
        // because the target was assigned just above.
        Glide.with(this)
            .load(imageUrl)
            .dontAnimate()
            .dontTransform()
            .override(targetW, targetH)
            .into(mainImageTarget!!)
    }

    /**
     * 根据图片 URL 获取实际用于展示的 URL（有超分缓存时直接使用，否则异步获取），
     * 再回调 onEffectiveUrl
     */
    private fun runWithEffectiveImageUrl(
        imageUrl: String,
        useFullScreenLoading: Boolean,
        onEffectiveUrl: (String) -> Unit
    ) {
        // Delivers the URL to use for sharing or saving: the original when no path can be
        // extracted, a cached super-resolution URL when one exists, otherwise the result of an
        // async lookup.
        val urlPath = tryOnRepository.extractUrlPath(imageUrl)
        if (urlPath == null) {
            onEffectiveUrl(imageUrl)
            return
        }
        // 先查缓存：若存在则直接使用，不展示 loading
        val cached = tryOnRepository.getCachedSrImageUrl(urlPath)
        if (cached != null) {
            onEffectiveUrl(cached)
            return
        }
        // The full-screen overlay is shown only for the async lookup when asked; a cache hit or a
        // missing path returns at once.
        if (useFullScreenLoading) {
            showLoading()
        }
        lifecycleScope.launch {
            when (val result = tryOnRepository.getEffectiveTryOnImageUrl(urlPath)) {
                is com.renvozo.wearwow.data.Result.Success -> onEffectiveUrl(result.data)
                is com.renvozo.wearwow.data.Result.Error -> {
                    // A lookup error falls back to the original URL so the share or save still
                    // happens; a Loading result calls nothing.
                    if (useFullScreenLoading) hideLoading()
                    onEffectiveUrl(imageUrl)
                }
                is com.renvozo.wearwow.data.Result.Loading -> { }
            }
        }
    }

    /** 执行分享：后台下载带水印的图片，再回到主线程处理 */
    private fun performShareTryOnImage(imageUrl: String, shareLoadingDialog: LoadingDialog? = null) {
        // The scope is cancelled at destroy, so the dialog is dismissed then, while its window is
        // still attached; a later dismiss does nothing.
        shareLoadingDialog?.let { lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) it.dismiss() }) }
        // The watermarked image is downloaded into a cache file on the IO dispatcher; the dialog
        // is dismissed and the share step runs on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val image = AlbumSaveHelper.downloadToCacheFileWithWatermark(this@OutfitTryOnActivity, imageUrl)
            withContext(Dispatchers.Main) {
                shareLoadingDialog?.dismiss()
                shareTryOnImageResult(null, image)
            }
        }
    }

    /** 执行保存（复用已有 loading 或创建新的），协程取消时关闭 dialog */
    private fun performSaveTryOnImage(imageUrl: String, existingDialog: LoadingDialog? = null) {
        // Reuses the dialog opened by the caller or creates and shows its own.
        val dialog = existingDialog ?: LoadingDialog(this, getString(R.string.tryon_download_saving)).also { it.show() }
        // The scope is cancelled at destroy, so the dialog is dismissed then, while its window is
        // still attached; a later dismiss does nothing.
        lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss() })
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val saved = AlbumSaveHelper.saveImageFromUrlWithWatermark(this@OutfitTryOnActivity, imageUrl)
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    val messageRes = if (saved) R.string.tryon_download_success else R.string.tryon_download_failed
                    Toast.makeText(this@OutfitTryOnActivity, getString(messageRes), Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Generic try-on loading: clears the adjust-outfit flag so progress percentages can update the
     * text again.
     */
    internal fun showLoading() {
        isAdjustOutfitLoading = false
        binding.tvLoadingProgress.text = getString(R.string.tryon_changing)
        binding.flLoading.visibility = android.view.View.VISIBLE
        binding.lottieTryon.playAnimation()
    }

    /** Adjust outfit 使用的 loading：显示对应文案并播放 loading 动画 */
    internal fun showLoadingForAdjustOutfit() {
        // Setting the flag here makes the cancel button and progress updates follow the
        // adjust-outfit rules until hideLoading.
        isAdjustOutfitLoading = true
        binding.tvLoadingProgress.text = getString(R.string.adjust_outfit_loading)
        binding.flLoading.visibility = android.view.View.VISIBLE
        binding.lottieTryon.playAnimation()
    }

    /** 隐藏换装 loading，暂停 Lottie 动画；同时清空 Adjust outfit 的进度任务引用。 */
    internal fun hideLoading() {
        // Drops the adjust job reference without cancelling it, so a later cancel only hides the
        // overlay.
        isAdjustOutfitLoading = false
        adjustOutfitLoadJob = null
        binding.flLoading.visibility = android.view.View.GONE
        binding.lottieTryon.pauseAnimation()
    }

    /**
     * Progress is shown only for the generic loading; for example 40 gives the changing text
     * followed by " 40%".
     */
    internal fun updateLoadingProgress(progress: Int) {
        if (!isAdjustOutfitLoading) {
            binding.tvLoadingProgress.text = getString(R.string.tryon_changing) + " $progress%"
        }
    }

    /**
     * Stores the index, attaches and shows that tab's content, then highlights its header in white
     * and dims the other in translucent white; any index other than 0 styles My Clothes.
     */
    internal fun switchMainTab(index: Int) {
        selectedTabIndex = index
        updateMainTabContentVisibility()
        val highlightColor = android.graphics.Color.WHITE
        val dimColor = android.graphics.Color.parseColor("#66FFFFFF")
        when (index) {
            0 -> {
                binding.tvTabOutfit.setTextColor(highlightColor)
                binding.tvTabMyClothes.setTextColor(dimColor)
                binding.viewTabIndicator.visibility = android.view.View.VISIBLE
                binding.viewTabIndicator2.visibility = android.view.View.INVISIBLE
            }
            else -> {
                binding.tvTabOutfit.setTextColor(dimColor)
                binding.tvTabMyClothes.setTextColor(highlightColor)
                binding.viewTabIndicator.visibility = android.view.View.INVISIBLE
                binding.viewTabIndicator2.visibility = android.view.View.VISIBLE
            }
        }
    }

    /**
     * 有试穿结果时：显示重新搭配按钮并修改文案（单品时显示 Adjust outfit）；
     * 并在衣服栈中显示当前试穿的第一件衣服图片 + 件数。
     */
    internal fun updateTryOnDependentUI() {
        // Recomputes the rematch button and item stack from the current result URL, mode flags and
        // drawer items.
        val hasTryOn = !viewModel.tryOnImageUrl.value.isNullOrEmpty()
        val outfitItems = sharedViewModel.currentOutfitItems.value

        // Inspo 单品模式：隐藏按钮与衣服栈
        if (isInspoItemMode) {
            binding.btnRematch.visibility = android.view.View.GONE
            binding.frameOutfitStack.visibility = android.view.View.GONE
            return
        }

        // Lookbook outfit 单件试穿时不显示按钮；单品模式显示 Adjust outfit，否则显示 rematch 文案
        binding.btnRematch.visibility = if (hasTryOn && !isSingleOutfitMode) android.view.View.VISIBLE else android.view.View.GONE
        if (hasTryOn && !isSingleOutfitMode) {
            binding.btnRematch.text = if (isSingleItemMode) {
                getString(R.string.tryon_adjust_outfit)
            } else {
                getString(R.string.tryon_rematch)
            }
        }

        // 单品模式：仅当当前衣服列表中有该衣服(clothesId)且多于一件时展示衣服栈，否则根据 hasTryOn 展示
        val shouldShowFrameForSingleItem = isSingleItemMode && (outfitItems?.size ?: 0) > 1 && (outfitItems?.any { it.id == clothesId } ?: false)
        val showFrameByOutfit = hasTryOn && (!isSingleItemMode || shouldShowFrameForSingleItem)
        // 衣服列表为空时不展示衣服栈
        val showFrame = showFrameByOutfit && !outfitItems.isNullOrEmpty()
        binding.frameOutfitStack.visibility = if (showFrame) android.view.View.VISIBLE else android.view.View.GONE
        val displayItems = outfitItems
        if (showFrame && displayItems != null) {
            // The stack shows the first item's image with a gray placeholder and the total count.
            val first = displayItems.first()
            Glide.with(this)
                .load(first.imgUrl)
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(binding.ivOutfitStackImage)
            binding.tvOutfitStackCount.text = displayItems.size.toString()
        }
    }

    // Selected user model first, then selected system model, then the default model image.
    val originalModelImageUrl: String?
        get() {
            // Read fresh from UserInfoManager on each access: selected user model, then selected
            // system model, then the default model image; null when no user info is stored.
            val userInfo = UserInfoManager.getUserInfo()
            val selected = userInfo?.modelImgs?.find { it.selected == true }?.url
            if (selected != null) return selected
            val selectedSys = userInfo?.sysModelImgs?.find { it.selected == true }?.url
            if (selectedSys != null) return selectedSys
            return userInfo?.defaultModelImg
        }

    /**
     * Loads the model image three times: blurred into the background, with transparent areas
     * filled white into the main view, and top-cropped into a circle for the avatar.
     */
    private fun loadMockData() {
        val url = originalModelImageUrl
        Glide.with(this)
            .load(url)
            .transform(BlurTransformation(50, 8, Color.WHITE))
            .placeholder(android.R.color.darker_gray)
            .error(android.R.color.darker_gray)
            .into(binding.viewBackgroundOverlay)

        Glide.with(this)
            .load(url)
            .transform(TransparentFillTransformation(Color.WHITE))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Keep a shown try-on result instead of replacing it with the model image.
                    val hasTryOnImage = !viewModel.tryOnImageUrl.value.isNullOrEmpty()
                    // Returning true tells Glide the listener handled the resource, so the model
                    // image is not set over a try-on result that is already shown.
                    return hasTryOnImage
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide apply the error drawable as usual.
                    return false
                }
            })
            .error(android.R.color.darker_gray)
            .into(binding.ivMainImage)

        // The avatar is cropped from the top and then to a circle, so it shows the upper part of
        // the model photo.
        Glide.with(this)
            .load(url)
            .transform(MultiTransformation(TopCropTransformation(), CircleCrop()))
            .error(android.R.color.darker_gray)
            .into(binding.ivUserAvatar)
    }

    /**
     * Shows the model sheet's container and puts a fresh sheet in it under a fixed tag, which
     * initView and the overlay click use to find it again.
     */
    private fun showModelSelectSheet() {
        binding.containerModelSelect.visibility = View.VISIBLE
        // A tap on the dim overlay dismisses the sheet through the fragment when present, so its
        // dismiss callback runs; without one the container is hidden directly.
        binding.viewModelSelectOverlay.setOnClickListener {
            val fragmentHost = supportFragmentManager.findFragmentByTag("ModelSelectFragment") as? ModelSelectFragment
            if (fragmentHost != null) {
                fragmentHost.dismiss()
            } else {
                hideModelSelectSheet()
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container_model_select,
                ModelSelectFragment.newInstance(
                    onModelConfirmSelected = { selectedKey, selectedImageUrl ->
                        handleModelConfirmSelected(selectedKey, selectedImageUrl)
                    },
                    onModelSelected = { imageUrl ->
                        updateModelImage(imageUrl)
                    },
                    onCreateModelClick = {
                        showUploadPromptFragment()
                    },
                    onDeleteModel = { target, callback ->
                        val modelKey = target.key
                        if (!modelKey.isNullOrBlank()) {
                            // Deleting a model with a key runs ModelSelectSheetBlock, which
                            // receives the result callback.
                            lifecycleScope.launch {
                                ModelSelectSheetBlock(this@OutfitTryOnActivity, modelKey, callback).run()
                            }
                        } else {
                            // A model without a key cannot be deleted; the user sees a failure
                            // toast and the sheet is told it failed.
                            Toast.makeText(this, getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
                            callback(false)
                        }
                    },
                    onDismiss = {
                        hideModelSelectSheet()
                    }
                ),
                "ModelSelectFragment"
            )
            .commit()
    }

    /**
     * Repeats the current try-on in priority order: inspiration item with key, plain single item,
     * outfit with wear key, plain outfit, then the multi-item list. With no id of any kind nothing
     * is requested.
     */
    private fun retryTryOnWithCurrentContext() {
        when {
            isSingleItemMode && isInspoItemMode && clothesId.isNotEmpty() && !inspoImgKey.isNullOrBlank() -> {
                viewModel.tryOnWithClosetId(
                    ClosetClothItem(
                        id = clothesId,
                        key = inspoImgKey
                    ),
                    source = source
                )
            }
            isSingleItemMode && clothesId.isNotEmpty() -> {
                viewModel.tryOnWithClothesId(clothesId, source)
            }
            !isSingleItemMode && outfitId.isNotEmpty() && !currentOutfitWearImageKey.isNullOrBlank() -> {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, currentOutfitWearImageKey.orEmpty(), source)
            }
            !isSingleItemMode && outfitId.isNotEmpty() -> {
                viewModel.tryOn(outfitId, source)
            }
            !multiItemTryOnClothesIds.isNullOrEmpty() -> {
                viewModel.tryOnWithClothesIds(multiItemTryOnClothesIds.orEmpty(), source)
            }
        }
    }

    /**
     * Hides the sheet and remembers the chosen model URL so cancel and failure can restore it;
     * loading shows only when there is a try-on to redo or a result on screen.
     */
    private fun handleModelConfirmSelected(modelKey: String, selectedImageUrl: String) {
        hideModelSelectSheet()
        pendingModelUrlOnSwitch = selectedImageUrl
        val hasActiveTryOnContext = outfitId.isNotEmpty() || clothesId.isNotEmpty() || !multiItemTryOnClothesIds.isNullOrEmpty()
        if (hasActiveTryOnContext || !viewModel.tryOnImageUrl.value.isNullOrEmpty()) {
            showLoading()
        }

        // The job is stored so the cancel button can stop the switch.
        modelSwitchJob = lifecycleScope.launch {
            try {
                val modelResponse = withContext(Dispatchers.IO) {
                    uploadConfirmedModel(modelKey)
                }
                // A failed model upload hides loading, forgets the pending URL and shows the
                // server message or a fallback.
                if (!modelResponse.isSuccess) {
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    Toast.makeText(
                        this@OutfitTryOnActivity,
                        modelResponse.messageText ?: getString(R.string.model_create_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }

                // Refreshed user info is needed because originalModelImageUrl reads the selected
                // model from UserInfoManager.
                val userInfoResponse = withContext(Dispatchers.IO) {
                    fetchConfirmUserInfo()
                }
                if (!userInfoResponse.isSuccess || userInfoResponse.data == null) {
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    Toast.makeText(
                        this@OutfitTryOnActivity,
                        userInfoResponse.messageText ?: getString(R.string.model_create_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }

                // The cast holds because the null case returned above.
                UserInfoManager.updateUserInfo(userInfoResponse.data as UserInfo)
                // Any committed result was made with the old model, so the committed snapshot is
                // emptied before retrying.
                commitNoTryOnSnapshot()
                // With a try-on context the cache is cleared so the retry does not return a result
                // built on the old model.
                if (outfitId.isNotEmpty() || clothesId.isNotEmpty() || !multiItemTryOnClothesIds.isNullOrEmpty()) {
                    viewModel.clearCache()
                    retryTryOnWithCurrentContext()
                } else {
                    // Without a context the new model is simply shown, loading is hidden, and the
                    // switch ends.
                    loadMockData()
                    updateModelImage(selectedImageUrl)
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    return@launch
                }
                // After starting the retry the model image is shown under the loading overlay;
                // loading stays up until the new result arrives.
                loadMockData()
                updateModelImage(selectedImageUrl)
                pendingModelUrlOnSwitch = null
            } catch (e: CancellationException) {
                // Cancellation from the cancel button is rethrown; the cancel handler already
                // restored the screen.
                throw e
            } catch (e: Exception) {
                hideLoading()
                pendingModelUrlOnSwitch = null
                Toast.makeText(
                    this@OutfitTryOnActivity,
                    e.toUnifiedNetworkMessage(getString(R.string.model_create_fail)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Adds the prompt over the model sheet in the same container and puts it on the back stack, so
     * the back button closes only the prompt; its dismiss pops on the next frame.
     */
    internal fun showUploadPromptFragment() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container_model_select,
                UploadPromptFragment.newInstance(
                    onTakePhoto = { handleModelCreateTakePhoto() },
                    onOpenAlbum = { handleModelCreateOpenAlbum() },
                    onDismiss = { window.decorView.post { supportFragmentManager.popBackStack() } }
                ),
                "UploadPromptFragment"
            )
            .addToBackStack("UploadPromptFragment")
            .commit()
    }

    /**
     * Closes the prompt on the next frame, then opens the camera at once or records TAKE_PHOTO and
     * asks for the camera permission.
     */
    private fun handleModelCreateTakePhoto() {
        window.decorView.post { supportFragmentManager.popBackStack() }
        val granted = PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.CAMERA)
        if (granted) {
            launchModelCreateCamera()
        } else {
            modelCreatePendingAction = ModelCreatePendingAction.TAKE_PHOTO
            permissionHintOverlay.show(this, getString(R.string.permission_camera_denied_toast))
            PermissionHelper.requestPermissions(
                modelCreatePermissionLauncher,
                this,
                PermissionHelper.PermissionType.CAMERA
            )
        }
    }

    /**
     * Same as the camera path, but for the album, with the image permission that fits the API
     * level.
     */
    private fun handleModelCreateOpenAlbum() {
        window.decorView.post { supportFragmentManager.popBackStack() }
        val permType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionHelper.PermissionType.MEDIA_IMAGES
        else PermissionHelper.PermissionType.STORAGE
        if (PermissionHelper.isPermissionGranted(this, permType)) {
            launchModelCreateAlbum()
        } else {
            modelCreatePendingAction = ModelCreatePendingAction.OPEN_ALBUM
            permissionHintOverlay.show(this, getString(R.string.permission_hint_album))
            PermissionHelper.requestPermissions(modelCreatePermissionLauncher, this, permType)
        }
    }

    /**
     * The capture file lives in cacheDir and is shared through the app's FileProvider authority;
     * the URI is kept for the camera result handler.
     */
    private fun launchModelCreateCamera() {
        val photoFile = createModelCreateCameraFile()
        if (photoFile == null) {
            Toast.makeText(this, getString(R.string.error_cannot_create_photo_file), Toast.LENGTH_SHORT).show()
            return
        }
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        modelCreateCameraPhotoUri = uri
        modelCreateCameraLauncher.launch(uri)
    }

    /**
     * API 33 and above use the system photo picker limited to images; older versions use
     * GET_CONTENT with an openable image type.
     */
    private fun launchModelCreateAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val request = PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
            modelCreateAlbumPickerLauncher.launch(request)
        } else {
            modelCreateLegacyAlbumLauncher.launch(
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "image/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
            )
        }
    }

    /**
     * The name carries the current time in milliseconds so each capture gets its own path; the
     * file itself is written by the camera app.
     */
    private fun createModelCreateCameraFile(): File? {
        return try {
            val imageFileName = "model_photo_${System.currentTimeMillis()}.jpg"
            File(cacheDir, imageFileName)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each crop writes to a new cache file shared through the FileProvider; the 0.6f value is
     * passed to MyUCropActivity as is.
     */
    internal fun openModelCreateCrop(sourceUri: Uri) {
        val cropFile = File(cacheDir, "model_crop_${System.currentTimeMillis()}.jpg")
        val destinationUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", cropFile)
        modelCreateCropLauncher.launch(MyUCropActivity.getIntent(this, sourceUri, destinationUri, 0.6f))
    }

    /**
     * Cancels any earlier upload, then shows the dialog and starts the new upload on the next
     * frame, but only if the activity is still alive then.
     */
    private fun handleModelCreateCropSuccess(croppedUri: Uri) {
        modelCreateUploadJob?.cancel()
        val loadingDialog = LoadingDialog(this, getString(R.string.model_create_loading))
        binding.root.post {
            if (isFinishing || isDestroyed) return@post
            loadingDialog.show()
            modelCreateUploadJob = lifecycleScope.launch {
                runModelCreateCrop(this@OutfitTryOnActivity, loadingDialog, croppedUri)
            }
        }
    }

    /**
     * Hides the container and removes whatever fragment it holds, which may be the sheet or the
     * upload prompt.
     */
    private fun hideModelSelectSheet() {
        binding.containerModelSelect.visibility = View.GONE
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_model_select)
        fragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Same three loads as loadMockData but for a given model URL, with a lighter blur radius on
     * the background.
     */
    private fun updateModelImage(modelUrl: String) {
        Glide.with(this@OutfitTryOnActivity)
            .load(modelUrl)
            .transform(
                BlurTransformation(
                    radius = 25,
                    sampling = 8,
                    backgroundColor = android.graphics.Color.WHITE
                )
            )
            .error(android.R.color.darker_gray)
            .into(binding.viewBackgroundOverlay)

        // 用白色填充透明区域后加载
        Glide.with(this@OutfitTryOnActivity)
            .load(modelUrl)
            .transform(TransparentFillTransformation(backgroundColor = android.graphics.Color.WHITE))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Keeps an existing try-on result on screen by telling Glide the model image
                    // was handled.
                    return viewModel.tryOnImageUrl.value?.isNotEmpty() == true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .error(android.R.color.darker_gray)
            .into(binding.ivMainImage)

        Glide.with(this@OutfitTryOnActivity)
            .load(modelUrl)
            .transform(MultiTransformation(TopCropTransformation(), CircleCrop()))
            .error(android.R.color.darker_gray)
            .into(binding.ivUserAvatar)
    }

    /**
     * Listeners are cleared, the main image load cancelled and the model upload cancelled before
     * super.onDestroy; the try-on cache is cleared after it.
     */
    override fun onDestroy() {
        // 清除监听器，避免 Activity 销毁后继续回调造成泄漏
        bottomSheetBehavior?.stateChangeListener = null
        bottomSheetBehavior?.slideListener = null
        // 清除主图的 Glide 请求，避免 Target 泄漏
        mainImageTarget?.let { Glide.with(this@OutfitTryOnActivity).clear(it) }
        mainImageTarget = null
        // 取消建模上传流程，避免 Activity 销毁后仍执行裁剪/上传
        modelCreateUploadJob?.cancel()
        modelCreateUploadJob = null
        // 清理 ViewModel 中的缓存
        super.onDestroy()
        viewModel.clearCache()
    }
    

    /**
     * 显示查看大图弹窗（embed in container）
     * @param imageUrl 大图 URL
     * @param wardrobeItem 若来自衣橱则传入；可为 null
     */
    fun showViewFullImage(imageUrl: String, wardrobeItem: PersonalWardrobeItem? = null) {
        // The full-image fragment is added to its container and the container is shown;
        // hideViewFullImage does the reverse.
        val dialogFragment = ViewFullImageDialogFragment.newInstance(imageUrl, wardrobeItem)
        supportFragmentManager.beginTransaction()
            .add(R.id.container_view_full_image, dialogFragment)
            .commit()
        binding.containerViewFullImage.visibility = View.VISIBLE
    }
    

    /**
     * 隐藏查看大图弹窗（由 Activity 统一管理 container 可见性）
     */
    override fun hideViewFullImage() {
        // The host, not the fragment, removes it and hides the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.container_view_full_image)
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
        binding.containerViewFullImage.visibility = View.GONE
    }
    

    /** 套装返回 outfitId，单品返回空字符串 */
    fun currentSuitIdForReport(): String = if (isSingleItemMode) "" else outfitId

    /**
     * A cancelled scan changes nothing here; the back-stack listener already hides the scan
     * container.
     */
    override fun onInspoScanCancelled() = Unit

    /**
     * Default values describe the no-result state, which commitNoTryOnSnapshot uses directly.
     */
    private data class TryOnUiSnapshot(
        val selectedOutfitId: String? = null,
        val isSingleItemMode: Boolean = false,
        val isSingleOutfitMode: Boolean = false,
        val isInspoItemMode: Boolean = false,
        val inspoImgKey: String? = null,
        val outfitId: String = "",
        val clothesId: String = "",
        val multiItemTryOnClothesIds: String? = null,
        val wearImageKey: String? = null,
        val outfitItems: List<SingleItemData>? = null,
        val isCollected: Boolean = false,
        val tryOnImageUrl: String? = null
    )

    /**
     * Extra keys and static launchers; each launcher builds an intent for one launch type that
     * initView reads.
     */
    companion object {
        const val EXTRA_OUTFIT_ID = "extra_outfit_id"

        const val EXTRA_CLOTHES_ID = "extra_clothes_id"

        /**
         * Comma-separated clothes ids for multi-item try-on.
         */
        const val EXTRA_CLOTHES_IDS = "extra_clothes_ids"

        /**
         * Holds a TryOnSourceType value as an int.
         */
        const val EXTRA_SOURCE = "extra_source"

        /** 灵感图扫衣单衣项 JSON */
        const val EXTRA_PENDING_INSPO_CLOTH_JSON = "extra_pending_inspo_cloth_json"

        const val EXTRA_OUTFIT_MATCH_CLOTHES_ID = "extra_outfit_match_clothes_id"

        const val EXTRA_OUTFIT_MATCH_SOURCE = "extra_outfit_match_source"

        /** 灵感图 URL */
        const val EXTRA_INSPO_IMG_URL = "extra_inspo_img_url"

        /**
         * Main tab index; only 0 or more is applied, and only when no schedule, single-item or
         * inspiration-outfit launch chose a tab.
         */
        const val EXTRA_INITIAL_MAIN_TAB = "extra_initial_main_tab"

        const val EXTRA_INITIAL_OUTFIT_SUB_TAB = "extra_initial_outfit_sub_tab"

        /**
         * Category rid as a long; only values above 0 are applied.
         */
        const val EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID = "extra_initial_my_clothes_category_rid"

        /** 进入页前已知的收藏状态 */
        const val EXTRA_INITIAL_IS_COLLECTED = "extra_initial_is_collected"

        /** 预填的封面图 URL */
        const val EXTRA_INITIAL_OUTFIT_COVER_IMG = "extra_initial_outfit_cover_img"

        /** 当前套装 JSON */
        const val EXTRA_CURRENT_OUTFIT_ITEM_JSON = "extra_current_outfit_item_json"

        /** 定时推送的套装 JSON */
        const val EXTRA_SCHEDULE_FULL_OUTFIT_JSON = "extra_schedule_full_outfit_json"

        /**
         * JSON of a ClosetClothesItem pinned first in the category named by
         * EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID.
         */
        const val EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON = "extra_pending_first_cloth_for_category_json"

        /**
         * JSON list of SingleItemData for multi-item launches; parsed with a TypeToken in
         * initView.
         */
        const val EXTRA_INITIAL_OUTFIT_ITEMS_JSON = "extra_initial_outfit_items_json"

        /**
         * Compared with a favorite's library_type to choose the inspiration sub tab over the
         * wardrobe one.
         */
        private const val LIBRARY_TYPE_PUBLIC = 3

        /**
         * Request code matched in onActivityResult for the older image-picking path.
         */
        private const val REQUEST_CODE_PICK_IMAGES = 1001

        /** 需要 VIP 时返回的错误码 */
        private const val VIP_ERROR_CODE = 400002

        /**
         * Has the same string value as EXTRA_CLOTHES_IDS, so initView reads what
         * showWithReplacedItems writes.
         */
        private const val EXTRA_MULTI_ITEM_TRYON_CLOTHES_IDS = "extra_clothes_ids"

        /**
         * 用新的 ID 列表和 SingleItemData 列表重新打开试穿页；任一列表为空时不打开。
         */
        fun showWithReplacedItems(
            context: Context,
            newIds: List<String>,
            newItems: List<SingleItemData>,
            source: TryOnSourceType = TryOnSourceType.INSPO,
            initialMainTab: Int? = null,
            initialOutfitSubTab: Int? = null
        ) {
            // Both lists must be non-empty, otherwise the screen is not opened.
            if (newIds.isEmpty() || newItems.isEmpty()) return
            // Ids are joined with commas and items serialized with Gson, matching how initView
            // splits and parses them.
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_MULTI_ITEM_TRYON_CLOTHES_IDS, newIds.joinToString(","))
                putExtra(EXTRA_INITIAL_OUTFIT_ITEMS_JSON, Gson().toJson(newItems))
                putExtra(EXTRA_SOURCE, source.value)
                if (initialMainTab != null) putExtra(EXTRA_INITIAL_MAIN_TAB, initialMainTab)
                if (initialOutfitSubTab != null) putExtra(EXTRA_INITIAL_OUTFIT_SUB_TAB, initialOutfitSubTab)
            }
            context.startActivity(intent)
        }

        /**
         * @param context 上下文
         * @param clothesId 要试穿的单品 ID，必填。
         * @param source 入口来源，默认 [com.renvozo.wearwow.data.model.TryOnSourceType.CLOSET]
         * @param initialMyClothesCategoryRid 初始 my-clothes 分类 rid，仅在大于 0 时传入。
         * @param initialIsCollected 初始收藏状态。
         * @param inspoImgUrl 灵感图 URL。
         */
        fun showForSingleItem(
            context: Context,
            clothesId: String,
            source: TryOnSourceType = TryOnSourceType.CLOSET,
            initialMyClothesCategoryRid: Long? = null,
            initialIsCollected: Boolean? = null,
            inspoImgUrl: String? = null,
            pendingInspoClothJson: String? = null,
            pendingFirstClothForCategoryJson: String? = null
        ) {
            // Only the clothes id and source are always written; every optional extra is added
            // only when given, so initView can tell absent from false or zero.
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_CLOTHES_ID, clothesId)
                putExtra(EXTRA_SOURCE, source.value)
                // Null or non-positive rids are left out.
                if (initialMyClothesCategoryRid != null && initialMyClothesCategoryRid > 0L) {
                    putExtra(EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID, initialMyClothesCategoryRid)
                }
                if (initialIsCollected != null) {
                    putExtra(EXTRA_INITIAL_IS_COLLECTED, initialIsCollected)
                }
                if (inspoImgUrl != null) putExtra(EXTRA_INSPO_IMG_URL, inspoImgUrl)
                if (pendingInspoClothJson != null) putExtra(EXTRA_PENDING_INSPO_CLOTH_JSON, pendingInspoClothJson)
                if (pendingFirstClothForCategoryJson != null) putExtra(EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON, pendingFirstClothForCategoryJson)
            }
            context.startActivity(intent)
        }

        fun show(
            context: Context,
            outfitId: String,
            source: TryOnSourceType = TryOnSourceType.MY_OUTFIT,
            initialMainTab: Int? = null,
            initialOutfitSubTab: Int? = null,
            initialIsCollected: Boolean? = null,
            initialOutfitCoverImg: String? = null,
            outfitMatchSource: String? = null,
            outfitMatchClothesId: String? = null,
            currentOutfitItemJson: String? = null,
            inspoImgUrlFromWearImage: String? = null
        ) {
            // Outfit launch: optional extras are written only when non-null, so initView treats
            // missing ones as unknown.
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_OUTFIT_ID, outfitId)
                putExtra(EXTRA_SOURCE, source.value)
                if (initialMainTab != null) {
                    putExtra(EXTRA_INITIAL_MAIN_TAB, initialMainTab)
                }
                if (initialOutfitSubTab != null) {
                    putExtra(EXTRA_INITIAL_OUTFIT_SUB_TAB, initialOutfitSubTab)
                }
                if (initialIsCollected != null) {
                    putExtra(EXTRA_INITIAL_IS_COLLECTED, initialIsCollected)
                }
                if (initialOutfitCoverImg != null) {
                    putExtra(EXTRA_INITIAL_OUTFIT_COVER_IMG, initialOutfitCoverImg)
                }
                if (outfitMatchSource != null) {
                    putExtra(EXTRA_OUTFIT_MATCH_SOURCE, outfitMatchSource)
                }
                if (outfitMatchClothesId != null) {
                    putExtra(EXTRA_OUTFIT_MATCH_CLOTHES_ID, outfitMatchClothesId)
                }
                if (currentOutfitItemJson != null) {
                    putExtra(EXTRA_CURRENT_OUTFIT_ITEM_JSON, currentOutfitItemJson)
                }
                // Written under the inspiration image key, which initView reads as the outfit's
                // wear image when no schedule key exists.
                if (inspoImgUrlFromWearImage != null) {
                    putExtra(EXTRA_INSPO_IMG_URL, inspoImgUrlFromWearImage)
                }
            }
            context.startActivity(intent)
        }

        /**
         * 规划页进入试穿：传入整套 outfit 搭配 JSON；为空白时不打开。
         */
        fun showFromScheduleWithFullData(
            context: Context,
            fullOutfitJson: String,
            source: TryOnSourceType = TryOnSourceType.SCHEDULE
        ) {
            // A blank JSON string does not open the screen; otherwise the JSON and source are the
            // only extras.
            if (fullOutfitJson.isBlank()) return
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_SCHEDULE_FULL_OUTFIT_JSON, fullOutfitJson)
                putExtra(EXTRA_SOURCE, source.value)
            }
            context.startActivity(intent)
        }
    }
}
