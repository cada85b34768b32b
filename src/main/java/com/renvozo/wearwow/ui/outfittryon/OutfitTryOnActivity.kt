package com.renvozo.wearwow.ui.outfittryon

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.target.CustomTarget
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.TryOnSourceType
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
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.tryon.TryOnViewModel
import com.renvozo.wearwow.ui.upload.UploadViewModel
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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
        NONE,
        TAKE_PHOTO,
        OPEN_ALBUM
    }

    companion object {
        const val EXTRA_OUTFIT_ID = "extra_outfit_id"
        const val EXTRA_CLOTHES_ID = "extra_clothes_id"
        const val EXTRA_CLOTHES_IDS = "extra_clothes_ids"
        const val EXTRA_SOURCE = "extra_source"
        /** 灵感图扫衣单衣项 JSON */
        const val EXTRA_PENDING_INSPO_CLOTH_JSON = "extra_pending_inspo_cloth_json"
        const val EXTRA_OUTFIT_MATCH_CLOTHES_ID = "extra_outfit_match_clothes_id"
        const val EXTRA_OUTFIT_MATCH_SOURCE = "extra_outfit_match_source"
        /** 灵感图 URL */
        const val EXTRA_INSPO_IMG_URL = "extra_inspo_img_url"
        const val EXTRA_INITIAL_MAIN_TAB = "extra_initial_main_tab"
        const val EXTRA_INITIAL_OUTFIT_SUB_TAB = "extra_initial_outfit_sub_tab"
        const val EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID = "extra_initial_my_clothes_category_rid"
        /** 进入页前已知的收藏状态 */
        const val EXTRA_INITIAL_IS_COLLECTED = "extra_initial_is_collected"
        /** 预填的封面图 URL */
        const val EXTRA_INITIAL_OUTFIT_COVER_IMG = "extra_initial_outfit_cover_img"
        /** 当前套装 JSON */
        const val EXTRA_CURRENT_OUTFIT_ITEM_JSON = "extra_current_outfit_item_json"
        /** 定时推送的套装 JSON */
        const val EXTRA_SCHEDULE_FULL_OUTFIT_JSON = "extra_schedule_full_outfit_json"
        const val EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON = "extra_pending_first_cloth_for_category_json"
        const val EXTRA_INITIAL_OUTFIT_ITEMS_JSON = "extra_initial_outfit_items_json"
        private const val LIBRARY_TYPE_PUBLIC = 3
        private const val REQUEST_CODE_PICK_IMAGES = 1001
        /** 需要 VIP 时返回的错误码 */
        private const val VIP_ERROR_CODE = 400002
    }

    /** 调衣加载任务 */
    internal var adjustOutfitLoadJob: Job? = null
    /** 详情加载任务 */
    internal var detailLoadJob: Job? = null
    /** 换模特任务 */
    private var modelSwitchJob: Job? = null
    /** 创建模特上传任务 */
    private var modelCreateUploadJob: Job? = null

    internal var bottomSheetBehavior: ThreeStateBottomSheetBehavior<View>? = null

    /** 从相册添加衣服成功后追加到全部分类并切换过去 */
    override val addClothesFromAlbumFlow: AddClothesFromAlbumFlow by lazy {
        AddClothesFromAlbumFlow(this).apply {
            setOnAddClothesSuccess { _, clothesList ->
                if (!clothesList.isNullOrEmpty()) {
                    myClothesViewModel.appendClothesToAllTab(clothesList)
                    // Main tab 1 is also the default value of selectedTabIndex.
                    switchMainTab(1)
                    sharedViewModel.requestSwitchToAllCategorySubTab()
                }
            }
        }
    }

    internal val viewModel: TryOnViewModel by viewModel()
    private val uploadViewModel: UploadViewModel by viewModels { UploadViewModel.factory }
    internal val userRepository: UserRepository by inject()
    internal val modelRepository: ModelRepository by inject()
    private val outfitDetailRepository: OutfitDetailRepository by inject()
    private val closetRepository: ClosetRepository by inject()
    private val tryOnRepository: TryOnRepository by inject()
    private val homeViewModel: HomeViewModel by viewModels { HomeViewModel.factory }
    internal val myClothesViewModel: MyClothesViewModel by viewModels { MyClothesViewModel.factory }

    /** 各 Fragment 共享的 ViewModel */
    internal val sharedViewModel: OutfitTryOnSharedViewModel by viewModels()
    // 上一次的底部面板状态
    private var lastBottomSheetState: Int = 1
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
     * Launchers are created as property initializers because the Activity Result API only accepts
     * registration before the activity reaches STARTED.
     */
    private val modelCreatePermissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                permissionHintOverlay.dismiss()
                if (allGranted) {
                    when (modelCreatePendingAction) {
                        ModelCreatePendingAction.TAKE_PHOTO -> launchModelCreateCamera()
                        ModelCreatePendingAction.OPEN_ALBUM -> launchModelCreateAlbum()
                        // A result can arrive with no pending action recorded. In that case
                        // nothing is launched.
                        ModelCreatePendingAction.NONE -> {}
                    }
                } else {
                    val deniedNames = deniedPermissions.joinToString("、") {
                        PermissionHelper.getPermissionFriendlyName(it)
                    }
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.permission_required_to_continue, deniedNames), Toast.LENGTH_SHORT).show()
                }
                // The pending action is reset after every permission result, granted or denied, so
                // a later unrelated grant never starts the camera or album on its own.
                modelCreatePendingAction = ModelCreatePendingAction.NONE
            }
        }
    )

    private val modelCreateCameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            modelCreateCameraPhotoUri?.let { openModelCreateCrop(it) }
        } else {
            Toast.makeText(this, getString(R.string.camera_cancelled), Toast.LENGTH_SHORT).show()
        }
        // The camera Uri is cleared after every result, success or not, so a later capture can
        // never hand a stale file to the cropper.
        modelCreateCameraPhotoUri = null
    }

    private val modelCreateAlbumPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) lifecycleScope.launch { openModelCreateCrop(uri) }
    }

    private val modelCreateLegacyAlbumLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.data?.let { uri ->
            lifecycleScope.launch { openModelCreateCrop(uri) }
        }
    }

    private val modelCreateCropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // On Android 13 (TIRAMISU) and later, the typed getParcelableExtra overload is used.
            // The untyped form is deprecated there but is the only one on older releases.
            val croppedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
            }
            // A successful crop returns early. If the result is RESULT_OK but carries no output
            // Uri, it falls through to the generic crop-failure toast below.
            if (croppedUri != null) {
                handleModelCreateCropSuccess(croppedUri)
                return@registerForActivityResult
            }
        }
        if (result.resultCode == UCrop.RESULT_ERROR) {
            // UCrop.getError needs an Intent, so an empty one stands in when the result has no
            // data. With no error message, the generic create-fail text is used.
            val msg = (UCrop.getError(result.data ?: Intent())?.message)
                ?: getString(R.string.model_create_fail)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // A user cancel stays silent. Any other unexpected result code shows the crop-failure
        // toast.
        if (result.resultCode != RESULT_CANCELED) {
            Toast.makeText(this, R.string.model_crop_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /** 下载权限结果回调，授权后执行保存 */
    private val downloadPermissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                permissionHintOverlay.dismiss()
                // The URL is read and cleared before anything else, so each stored URL is acted on
                // at most once, even if another permission result arrives later.
                val urlToSave = downloadPendingUrl
                downloadPendingUrl = null
                // If permission is granted but no URL is stored, nothing happens and no toast is
                // shown. Only a denial reports failure.
                if (allGranted && !urlToSave.isNullOrEmpty()) {
                    val loadingDialog = LoadingDialog(this@OutfitTryOnActivity, getString(R.string.tryon_download_saving)).apply { show() }
                    runWithEffectiveImageUrl(urlToSave, false) { effectiveUrl ->
                        performSaveTryOnImage(effectiveUrl, loadingDialog)
                    }
                } else if (!allGranted) {
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    )

    /**
     * Runs on every back-stack change. Once the single-clothes container is empty, it hides the
     * panel and unregisters itself, so it must be added again each time that panel is shown.
     */
    private val singleItemBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            val current = supportFragmentManager.findFragmentById(R.id.fragment_container_my_single_clothes)
            if (current == null) {
                binding.llMySingleClothes.visibility = View.GONE
                supportFragmentManager.removeOnBackStackChangedListener(this)
            }
        }
    }

    internal var outfitId: String = ""
    internal var clothesId: String = ""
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
    private var selectedTabIndex: Int = 1
    private var isSingleOutfitMode: Boolean = false
    /** 灵感图扫衣单件模式 */
    internal var isInspoItemMode: Boolean = false
    internal var isSingleItemMode: Boolean = false  // 是否为单件模式
    internal var source: TryOnSourceType = TryOnSourceType.MY_OUTFIT
    
    // 初始底部 margin（用于恢复）
    private var initialRightActionsMarginBottom: Int = 0
    private var initialLeftActionsMarginBottom: Int = 0
    private var initialMainImageMarginBottom: Int = 0

    private var isAdjustOutfitLoading: Boolean = false

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var mainImageTarget: CustomTarget<Drawable>
}
