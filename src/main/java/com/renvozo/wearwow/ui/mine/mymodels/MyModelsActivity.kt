/*
 * Shows the user's model images as a large ViewPager2 above a horizontal thumbnail strip whose
 * first item is always an add button. The list lives in a MutableStateFlow that loadModelList
 * fills from the user-info request, both in initData and on every onResume; each new list redraws
 * either the empty state or the pager and thumbs. selectedIndex is shared by the pager page
 * callback and the thumbnail strip, which places model i at position i + 1. Adding a model runs
 * through an optional max-count dialog, the upload hint dialog and a permission check that parks
 * the requested action in pendingAction. The camera or gallery then opens; a camera photo goes to
 * the crop screen, and a successful crop starts the upload task behind a loading dialog.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.UserModelImg
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.ActivityMyModelsBinding
import com.renvozo.wearwow.ui.dialog.ConfirmAddModelDialogFragment
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.dialog.UploadHintDialogFragment
import com.renvozo.wearwow.ui.ucrop.MyUCropActivity
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.renvozo.wearwow.utils.PreferenceManager
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

class MyModelsActivity : BaseActivity<ActivityMyModelsBinding>() {

    /**
     * Records which picker to open once the permission result arrives. It is set only when a
     * permission request is actually made.
     */
    private enum class PendingAction {
        NONE,
        TAKE_PHOTO,
        OPEN_ALBUM
    }

    internal val modelRepository: ModelRepository by inject()
    internal val userRepository: UserRepository by inject()
    /**
     * Lazy, so the activity is handed over as a context on first use rather than while it is being
     * constructed.
     */
    private val preferenceManager by lazy { PreferenceManager.getInstance(this) }

    /**
     * Internal, so code outside the class in the same module can replace the list. The activity
     * itself observes only the read-only modelList.
     */
    internal val _modelList = kotlinx.coroutines.flow.MutableStateFlow<List<UserModelImg>>(emptyList())
    private val modelList = _modelList.asStateFlow()

    /**
     * Index into the model list, not into the thumb items. It is reset from the selected flag on
     * each list update and moved by the pager callback.
     */
    private var selectedIndex = 0
    private var mainPagerAdapter: MyModelsMainPagerAdapter? = null
    private var mainPagerPageCallback: ViewPager2.OnPageChangeCallback? = null
    private var thumbsAdapter: MyModelsThumbsAdapter? = null
    /**
     * Stays false until the first request finishes. Until then the default empty list does not
     * show the empty state.
     */
    private var modelListDataLoaded = false

    private var uploadJob: Job? = null
    private var pendingAction: PendingAction = PendingAction.NONE
    private val permissionHintOverlay = PermissionHintOverlayManager()

    /**
     * Result launchers are created as field initializers because the Activity Result API requires
     * registration before the activity is started.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        PermissionHelper.registerPermissionLauncher(
            this,
            object : PermissionHelper.PermissionCallback {
                override fun onPermissionResult(
                    allGranted: Boolean,
                    grantedPermissions: List<String>,
                    deniedPermissions: List<String>
                ) {
                    permissionHintOverlay.dismiss()
                    if (allGranted) {
                        when (pendingAction) {
                            PendingAction.TAKE_PHOTO -> launchCamera()
                            PendingAction.OPEN_ALBUM -> launchAlbum()
                            PendingAction.NONE -> Unit
                        }
                    } else {
                        // Joins the readable names of the denied permissions with a full-width
                        // list separator into one toast message.
                        val denied = deniedPermissions.joinToString("、") {
                            PermissionHelper.getPermissionFriendlyName(it)
                        }
                        Toast.makeText(
                            this@MyModelsActivity,
                            getString(R.string.permission_required_to_continue, denied),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Cleared after both grant and denial, so a later permission result cannot
                    // replay an old action.
                    pendingAction = PendingAction.NONE
                }
            }
        )

    /**
     * TakePicture only reports a Boolean, so the URI handed to the camera is kept here and used as
     * the crop source. It is cleared after every result.
     */
    private var currentCameraPhotoUri: Uri? = null

    private val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                currentCameraPhotoUri?.let { openCrop(it) }
            } else {
                Toast.makeText(this, R.string.camera_cancelled, Toast.LENGTH_SHORT).show()
            }
            currentCameraPhotoUri = null
        }

    private val albumPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // The picker returns null when the user backs out, and nothing happens in that
                // case.
                lifecycleScope.launch { handleAlbumPickerResult(this@MyModelsActivity, uri) }
            }
        }

    private val legacyAlbumLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            if (uri != null) {
                lifecycleScope.launch { handleLegacyAlbumResult(this@MyModelsActivity, uri) }
            }
        }

    private val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // On API 33 and later the typed getParcelableExtra is used; older versions
                    // fall back to the untyped, deprecated form.
                    val outputUri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        result.data?.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
                    }
                    if (outputUri != null) {
                        uploadAndCreateModel(outputUri)
                    } else {
                        Toast.makeText(this, R.string.model_crop_fail, Toast.LENGTH_SHORT).show()
                    }
                }

                UCrop.RESULT_ERROR -> {
                    // UCrop.getError needs an Intent, so an empty one stands in when the result
                    // carries no data. The toast then falls back to model_create_fail.
                    val error = UCrop.getError(result.data ?: Intent())
                    Toast.makeText(
                        this,
                        error?.message ?: getString(R.string.model_create_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // A user cancel from the crop screen is silent. Any other unexpected code is
                // reported as a crop failure.
                Activity.RESULT_CANCELED -> Unit

                else -> Toast.makeText(this, R.string.model_crop_fail, Toast.LENGTH_SHORT).show()
            }
        }

    override fun createBinding(inflater: LayoutInflater) = ActivityMyModelsBinding.inflate(inflater)

    override fun initView() {
        // 状态栏使用背景色，根布局按状态栏/导航栏留白
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        // With decor fitting turned off, the root pads itself by the status-bar top and the
        // navigation-bar bottom. The insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(
                0,
                statusBars.top,
                0,
                navigationBars.bottom
            )
            windowInsets
        }
        // Forces a first inset dispatch so the padding is applied before any system change.
        binding.root.requestApplyInsets()

        binding.titleHeader.setTitle(R.string.my_models)
        binding.titleHeader.setOnBackClickListener { finish() }

        binding.emptyStateMyModels.setOnButtonClickListener { onAddModelClick() }
        binding.emptyStateMyModels.visibility = View.GONE

        setupHasDataViews()
    }

    override fun initData() {
        // The first load runs before collection starts; the StateFlow replays its current value to
        // the collector anyway.
        loadModelList()
        modelList.onEach { list ->
            updateUiByModelList(list)
        }.launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the screen returns to the foreground, for example after the camera,
        // picker or crop screen, so uploads and deletions show up.
        loadModelList()
    }

    override fun onDestroy() {
        // Unregisters the exact callback registered in updateUiByModelList before the views go
        // away.
        mainPagerPageCallback?.let { binding.layoutMyModelsHasData.viewPagerMyModelsMain.unregisterOnPageChangeCallback(it) }
        mainPagerPageCallback = null
        super.onDestroy()
        // Stops an upload that is still running when the activity is destroyed.
        uploadJob?.cancel()
    }

    /** 用户信息已包含 modelImgs，统一走 requestUserInfo */
    internal fun loadModelList() {
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { fetchUserInfo(this@MyModelsActivity) }
            // A failed response or missing data clears the list, so the screen shows the empty
            // state rather than stale models.
            if (response.isSuccess && response.data != null) {
                val userInfo = response.data!!
                _modelList.value = userInfo.modelImgs.orEmpty()
                UserInfoManager.updateUserInfo(userInfo)
            } else {
                _modelList.value = emptyList()
            }
            modelListDataLoaded = true
            // Called directly as well because StateFlow drops an equal value. Assigning an empty
            // list again emits nothing, yet the empty state must now appear since
            // modelListDataLoaded has just turned true.
            updateUiByModelList(_modelList.value)
        }
    }

    /** 请求模型列表并在主线程渲染 */
    internal fun fetchModelListAndRender() {
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { loadUserInfo(this@MyModelsActivity) }
            withContext(Dispatchers.Main) { renderFetchedModelList(response, this@MyModelsActivity) }
        }
    }

    /** 根据当前 model 列表切换空/有数据 UI，并配置或更新有数据区的 Adapter 与选中态 */
    private fun updateUiByModelList(list: List<UserModelImg>) {
        val hasData = list.isNotEmpty()
        val block = binding.layoutMyModelsHasData
        if (!hasData) {
            block.root.visibility = View.GONE
            val userInfo = UserInfoManager.getUserInfo()
            // clothingType 1 picks the boy icon. Any other value, or no stored user info, picks
            // the girl icon.
            val iconRes = if (userInfo?.clothingType == 1) R.drawable.ic_model_boy else R.drawable.ic_model_girl
            binding.emptyStateMyModels.setEmptyIcon(iconRes)
            binding.emptyStateMyModels.visibility = if (modelListDataLoaded) View.VISIBLE else View.GONE
            return
        }
        binding.emptyStateMyModels.visibility = View.GONE
        block.root.visibility = View.VISIBLE
        // Takes the first model flagged selected, or 0 if none is. For example, flags [false,
        // true, false] give 1.
        selectedIndex = list.indexOfFirst { it.selected == true }.takeIf { it >= 0 } ?: 0

        // The pager adapter and its page callback are created once, from the first non-empty list.
        // Later lists only go through submitList, so onDestroy has exactly one callback to
        // unregister.
        if (block.viewPagerMyModelsMain.adapter == null) {
            mainPagerAdapter = MyModelsMainPagerAdapter(list) { model -> showDeleteModelConfirm(model) }
            block.viewPagerMyModelsMain.adapter = mainPagerAdapter
            mainPagerPageCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    syncThumbSelection()
                }
            }
            mainPagerPageCallback?.let { block.viewPagerMyModelsMain.registerOnPageChangeCallback(it) }
        } else {
            mainPagerAdapter?.submitList(list)
        }
        // Jumps without animation. If the page actually changes, onPageSelected stores the
        // position and re-syncs the thumbs.
        block.viewPagerMyModelsMain.setCurrentItem(selectedIndex, false)

        if (block.recyclerMyModelsThumbs.adapter == null) {
            block.recyclerMyModelsThumbs.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
            thumbsAdapter = MyModelsThumbsAdapter(
                onAddClick = { onAddModelClick() },
                onThumbClick = { model -> onThumbSelected(model) }
            )
            block.recyclerMyModelsThumbs.adapter = thumbsAdapter
        }
        // Synced explicitly because setCurrentItem does not call onPageSelected when the pager is
        // already on selectedIndex.
        syncThumbSelection()
    }

    private fun syncThumbSelection() {
        val list = _modelList.value
        if (list.isEmpty()) return
        // Builds Add, then one Thumb per model, marking the one at selectedIndex. With 3 models
        // and selectedIndex 1 this gives [Add, m0, m1 selected, m2].
        val items = buildList {
            add(MyModelsThumbItem.Add)
            list.forEachIndexed { index, model ->
                add(MyModelsThumbItem.Thumb(model, index == selectedIndex))
            }
        }
        thumbsAdapter?.submitList(items)
        // 让选中的模型卡片滚动到中央
        scrollThumbToCenterSelected()
    }

    /**
     * Truncates toward zero. For example, 112 dp at density 2.75 gives 308 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    /** 滚动底部 thumb 列表，使当前选中项（在 items 中的 position = selectedIndex + 1）居中；用 post 等到布局后再取宽度。 */
    private fun scrollThumbToCenterSelected() {
        val block = binding.layoutMyModelsHasData
        val recycler = block.recyclerMyModelsThumbs
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val targetPos = selectedIndex + 1
        val itemSize = dpToPx(112)
        recycler.post {
            val width = recycler.width
            // Left offset that centres a thumb of itemSize px. For example, a 1080 px strip with
            // 308 px items gives (1080 - 308) / 2 = 386.
            val offset = (width - itemSize) / 2
            layoutManager.scrollToPositionWithOffset(targetPos, offset)
        }
    }

    private fun onThumbSelected(model: UserModelImg) {
        // Matches by key. An unknown key or the already-selected index returns early. Otherwise
        // the pager change fires onPageSelected, which updates selectedIndex and the thumbs, so
        // this method never sets the index itself.
        val index = _modelList.value.indexOfFirst { it.key == model.key }.takeIf { it >= 0 } ?: return
        if (selectedIndex == index) return
        binding.layoutMyModelsHasData.viewPagerMyModelsMain.setCurrentItem(index, false)
    }

    private fun showDeleteModelConfirm(model: UserModelImg) {
        val key = model.key
        // A model without a usable key cannot be deleted, so the user only gets a toast.
        if (key.isNullOrBlank()) {
            Toast.makeText(this, getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
            return
        }
        DeleteConfirmDialogFragment.show(
            supportFragmentManager,
            message = getString(R.string.model_delete_confirm),
            onConfirm = { lifecycleScope.launch { confirmDeleteModel(this@MyModelsActivity, key) } }
        )
    }

    private fun onAddModelClick() {
        val size = _modelList.value.size
        // At 8 or more models a notice appears, but confirming it still continues to the upload
        // hint. Once the user opts out, the notice is skipped entirely.
        if (size >= 8) {
            if (!preferenceManager.shouldShowModelMaxCountDialog()) {
                showUploadHintDialog()
                return
            }
            ConfirmAddModelDialogFragment.show(
                supportFragmentManager,
                message = getString(R.string.model_max_count_message),
                showFootnote = true,
                onConfirm = { dontRemind ->
                    if (dontRemind) preferenceManager.setDontShowModelMaxCountDialog(true)
                    showUploadHintDialog()
                },
                onCancel = { }
            )
            return
        }
        showUploadHintDialog()
    }

    internal fun showUploadHintDialog() {
        UploadHintDialogFragment.show(
            supportFragmentManager,
            onTakePhoto = { handleTakePhoto() },
            onOpenAlbum = { handleOpenAlbum() }
        )
    }

    private fun handleTakePhoto() {
        // If the permission is already granted the camera opens at once and pendingAction is left
        // untouched.
        if (PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.CAMERA)) {
            launchCamera()
            return
        }
        // The action is stored before the request so the permission callback knows what to open
        // after a grant.
        pendingAction = PendingAction.TAKE_PHOTO
        permissionHintOverlay.show(this, getString(R.string.permission_camera_denied_toast))
        PermissionHelper.requestPermissions(permissionLauncher, this, PermissionHelper.PermissionType.CAMERA)
    }

    private fun handleOpenAlbum() {
        // API 33 and later ask for the media-images permission; older versions ask for storage.
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else {
            PermissionHelper.PermissionType.STORAGE
        }
        if (PermissionHelper.isPermissionGranted(this, permissionType)) {
            launchAlbum()
            return
        }
        pendingAction = PendingAction.OPEN_ALBUM
        permissionHintOverlay.show(this, getString(R.string.permission_hint_album))
        PermissionHelper.requestPermissions(permissionLauncher, this, permissionType)
    }

    private fun launchCamera() {
        val file = createCameraImageFile()
        if (file == null) {
            Toast.makeText(this, R.string.error_cannot_create_photo_file, Toast.LENGTH_SHORT).show()
            return
        }
        val authority = "$packageName.fileprovider"
        // getUriForFile throws IllegalArgumentException if the authority is not a FileProvider
        // configured for this file's directory.
        val uri = androidx.core.content.FileProvider.getUriForFile(this, authority, file)
        currentCameraPhotoUri = uri
        cameraLauncher.launch(uri)
    }

    private fun launchAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            albumPickerLauncher.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
            )
            return
        }
        legacyAlbumLauncher.launch(
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        )
    }

    private fun createCameraImageFile(): File? = try {
        // Constructing a File creates nothing on disk; the camera app writes to it through the
        // content URI. The millisecond timestamp keeps names distinct between shots.
        val name = "model_photo_${System.currentTimeMillis()}.jpg"
        File(cacheDir, name)
    } catch (_: Exception) {
        null
    }

    internal fun openCrop(sourceUri: Uri) {
        // Each crop gets its own timestamped cache file as UCrop's destination.
        val destinationFile = File(cacheDir, "model_crop_${System.currentTimeMillis()}.jpg")
        val destinationUri = androidx.core.content.FileProvider.getUriForFile(
            this,
            "$packageName.fileprovider",
            destinationFile
        )
        val intent: Intent = MyUCropActivity.getIntent(this, sourceUri, destinationUri, 0.6f)
        cropLauncher.launch(intent)
    }

    private fun uploadAndCreateModel(croppedUri: Uri) {
        // Cancels any earlier upload so at most one upload job runs at a time.
        uploadJob?.cancel()
        val loadingDialog = LoadingDialog(this, getString(R.string.model_update_loading))
        // 下一帧再显示 loading 并开始上传
        binding.root.post {
            // The posted block may run after the activity has begun finishing. In that case it
            // does nothing: no dialog is shown and no upload starts.
            if (!isFinishing && !isDestroyed) {
                loadingDialog.show()
                // Stored so that onDestroy and the next upload can cancel it.
                uploadJob = lifecycleScope.launch {
                    UploadAndCreateModelTask(croppedUri, loadingDialog, this@MyModelsActivity).run()
                }
            }
        }
    }

    private fun setupHasDataViews() {
        // 子 Adapter 在 updateUiByModelList 中与 list 一起配置
    }
}
