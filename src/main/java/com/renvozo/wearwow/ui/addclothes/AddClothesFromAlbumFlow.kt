/*
 * Runs the add-clothes import from the camera or the album: it gets images, copies album picks
 * through PickedMediaCacheHelper, opens ImageScanFragment in a full-screen container, and reports
 * when clothes reach the closet. prepare() registers every launcher first. Each open call then
 * stores the tracking values, asks for permission and starts a picker. The picker's result
 * callback hands the URIs to handleSelectedImages, which reads and resets the per-import state,
 * shows the fragment, and listens on AppEventBus until the fragment leaves the back stack. The
 * single-image path skips ImageScan and hands its one cached URI to the caller's callback.
 */
package com.renvozo.wearwow.ui.addclothes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.imagescan.ImageScanFragment
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import com.renvozo.wearwow.utils.PickedMediaCacheHelper
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 复用「从相册添加」整条链路，供首页卡片与主页唤起。
 * 相机：系统相机 + imagescan。相册：launcher → ImageScanFragment → 加入衣橱。
 */
class AddClothesFromAlbumFlow(private val activity: FragmentActivity) {

    /**
     * Each launcher stays null until prepare() runs, and every launch goes through ?., so an open
     * call made before prepare() starts no picker.
     */
    private var legacyAlbumPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var legacySingleAlbumPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set by openAlbumPickerSingle. Whichever single launcher returns reads it and clears it, so
     * one pick calls it at most once.
     */
    private var singleSelectCallback: ((Uri) -> Unit)? = null
    private var albumPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var singleAlbumPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null
    /**
     * Holds the FileProvider URI given to the camera, because the TakePicture result reports only
     * a success flag and not the location.
     */
    private var currentCameraPhotoUri: Uri? = null
    private var permissionManager: PermissionManager? = null

    /** 加入衣橱成功回调：(addedCount, items)。 */
    var onAddClothesSuccess: ((Int, List<ClosetClothesItem>) -> Unit)? = null

    /**
     * 传给 ImageScanFragment 的 showTryOnAndAdd。
     * 只对本次选图导入生效，用完后自动重置为 false。
     */
    var showTryOnAndAddOnSelectPage: Boolean = false

    /** 当前待打开 ImageScan 的入口来源，选图后传给 onAboutToOpenScan，之后重置为 DEFAULT */
    var entrySource: EntrySource = EntrySource.DEFAULT

    /** 即将打开 ImageScan 时回调：(showTryOnAndAddOnSelectPage, entrySource) */
    var onAboutToOpenScan: ((Boolean, EntrySource) -> Unit)? = null

    /** 当前导入待上报的入口文案，选图后传入 ImageScanFragment，未传则空。 */
    private var pendingTrackingEntrance: String = ""

    /** 当前导入待上报的导入类型，如 相册导入、拍照上传 */
    private var pendingTrackingUploadType: String = "相册导入"

    /** 本次导入入口 */
    enum class EntrySource {
        /**
         * Value that handleSelectedImages restores after each import.
         */
        DEFAULT,
        /** 首页顶部上传卡片 */
        HOME_TOP_UPLOAD_CARD,
        /** MainActivity 的「添加」弹窗 */
        MAIN_ACTIVITY_ADD_SHEET,
    }

    /** 只注册 launcher（含权限 launcher），不弹窗 */
    fun prepare() {
        // registerForActivityResult must be called before the activity reaches STARTED, or
        // AndroidX throws, so prepare() belongs in the activity's setup.
        permissionManager = PermissionManager.create(activity).apply {
            prepare { PermissionHelper.registerPermissionLauncher(activity, it) }
        }
        legacySingleAlbumPickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            val callback = singleSelectCallback
            // The callback is cleared before the early return, so a cancelled pick drops it and a
            // later result cannot call an old callback.
            singleSelectCallback = null
            // A cancelled picker usually returns no data, so this returns without a toast. The
            // result code is not checked here.
            val uri = extractSingleSelectedImageUri(result.data) ?: return@registerForActivityResult
            activity.lifecycleScope.launch {
                // cachePickedUri is a suspend call, so it runs in lifecycleScope. A null result
                // means the image could not be used: a toast is shown and the callback is not
                // called.
                val cached = PickedMediaCacheHelper.cachePickedUri(activity, uri)
                if (cached != null) {
                    callback?.invoke(cached)
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The Photo Picker single launcher is registered only on API 33 and up. Below that it
        // stays null and openAlbumPickerSingleInternal uses the GET_CONTENT path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            singleAlbumPickerLauncher = activity.registerForActivityResult(
                ActivityResultContracts.PickVisualMedia(),
            ) { uri ->
                val callback = singleSelectCallback
                singleSelectCallback = null
                // A null URI means the user left the picker without choosing an image.
                if (uri == null) return@registerForActivityResult
                activity.lifecycleScope.launch {
                    val cached = PickedMediaCacheHelper.cachePickedUri(activity, uri)
                    if (cached != null) {
                        callback?.invoke(cached)
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        legacyAlbumPickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            val uris = extractImageUrisFromLegacyPickerIntent(data).takeIf { it.isNotEmpty() } ?: return@registerForActivityResult
            // Example: 12 picked URIs keep the first 9, and the toast shows the limit of 9.
            val limited = uris.take(MAX_IMAGES)
            if (uris.size > MAX_IMAGES) {
                Toast.makeText(activity, activity.getString(R.string.album_select_max, MAX_IMAGES), Toast.LENGTH_SHORT).show()
            }
            activity.lifecycleScope.launch {
                handleSelectedImages(cachePickedUris(limited))
            }
        }
        // PickMultipleVisualMedia(MAX_IMAGES) caps the count inside the picker itself, so this
        // callback does no trimming.
        albumPickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(MAX_IMAGES),
        ) { uris ->
            if (uris.isNotEmpty()) {
                activity.lifecycleScope.launch {
                    handleSelectedImages(cachePickedUris(uris))
                }
            }
        }
        // The camera URI points to this app's own cache file, so it skips cachePickedUris. A false
        // result shows a toast, and a true result with no stored URI does nothing.
        takePictureLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val uri = currentCameraPhotoUri
            currentCameraPhotoUri = null
            if (success && uri != null) {
                handleSelectedImages(listOf(uri))
            } else if (!success) {
                Toast.makeText(activity, activity.getString(R.string.camera_cancelled), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openCamera(
        trackingEntrance: String = "",
        trackingUploadType: String = "拍照上传",
    ) {
        // These values stay pending until handleSelectedImages reads and resets them, or until the
        // next openCamera or openAlbumPicker call overwrites them.
        pendingTrackingEntrance = trackingEntrance
        pendingTrackingUploadType = trackingUploadType
        permissionManager?.requestPermission(
            PermissionHelper.PermissionType.CAMERA,
            PermissionManager.cameraRationale(activity),
        ) {
            openCameraInternal()
        }
    }

    private fun openCameraInternal() {
        // The name includes a millisecond timestamp, so each shot gets its own path in cacheDir.
        // Only the path is built here, and the camera writes the image through the URI.
        val photoFile = createCameraImageFile()
        if (photoFile == null) {
            Toast.makeText(activity, activity.getString(R.string.error_cannot_create_photo_file), Toast.LENGTH_SHORT).show()
            return
        }
        // The authority must match a FileProvider declared as packageName + ".fileprovider".
        // getUriForFile throws if the file lies outside its configured paths.
        val uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            photoFile,
        )
        // Stored before launch so the TakePicture callback can pair the result with this URI.
        currentCameraPhotoUri = uri
        takePictureLauncher?.launch(uri)
    }

    private fun createCameraImageFile(): File? = try {
        val dir = activity.cacheDir
        val file = File(dir, "add_clothes_photo_${System.currentTimeMillis()}.jpg")
        file
    } catch (e: Exception) {
        null
    }

    /**
     * Asks for the album permission that fits the API level (MEDIA_IMAGES on 33 and up, STORAGE
     * below) and passes onGranted on, without opening any picker.
     */
    fun runWithAlbumPermission(onGranted: () -> Unit) {
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else PermissionHelper.PermissionType.STORAGE
        permissionManager?.requestPermission(
            permissionType,
            PermissionManager.albumRationale(activity),
            onGranted,
        )
    }

    fun openAlbumPicker(
        trackingEntrance: String = "",
        trackingUploadType: String = "相册导入",
    ) {
        pendingTrackingEntrance = trackingEntrance
        pendingTrackingUploadType = trackingUploadType
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else PermissionHelper.PermissionType.STORAGE
        permissionManager?.requestPermission(
            permissionType,
            PermissionManager.albumRationale(activity),
        ) {
            openAlbumPickerInternal()
        }
    }

    /**
     * The single-image path takes no tracking values, and its result goes to onImagePicked instead
     * of ImageScanFragment.
     */
    fun openAlbumPickerSingle(onImagePicked: (Uri) -> Unit) {
        singleSelectCallback = onImagePicked
        val permissionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else PermissionHelper.PermissionType.STORAGE
        permissionManager?.requestPermission(
            permissionType,
            PermissionManager.albumRationale(activity),
        ) {
            openAlbumPickerSingleInternal()
        }
    }

    private fun openAlbumPickerSingleInternal() {
        val launcher = singleAlbumPickerLauncher
        // If the Photo Picker launch throws, or the launcher was never registered, the code falls
        // through to ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && launcher != null) {
            try {
                val request = PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
                launcher.launch(request)
                return
            } catch (_: Exception) {
                // Photo Picker 不可用时，回退到系统内容选择器。
            }
        }
        openLegacyAlbumPickerSingle()
    }

    private fun openLegacyAlbumPickerSingle() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        legacySingleAlbumPickerLauncher?.launch(intent)
    }

    /**
     * Uses data.data first, then the first clip item that has a URI. No data, or no such item,
     * gives null.
     */
    private fun extractSingleSelectedImageUri(data: Intent?): Uri? {
        if (data == null) return null
        data.data?.let { return it }
        val clipData = data.clipData ?: return null
        for (index in 0 until clipData.itemCount) {
            val uri = clipData.getItemAt(index).uri
            if (uri != null) return uri
        }
        return null
    }

    /**
     * Same fallback as the single path, but the multi-select Photo Picker launcher is registered
     * on every API level.
     */
    private fun openAlbumPickerInternal() {
        val launcher = albumPickerLauncher
        if (launcher != null) {
            try {
                val request = PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
                launcher.launch(request)
                return
            } catch (_: Exception) {
                // Photo Picker 启动失败时，回退到系统图片选择器
            }
        }
        openLegacyAlbumPicker()
    }

    private fun openLegacyAlbumPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        legacyAlbumPickerLauncher?.launch(intent)
    }

    /**
     * Collects clip items first, falls back to data.data, and then may replace both with
     * EXTRA_STREAM.
     */
    private fun extractImageUrisFromLegacyPickerIntent(data: Intent): List<Uri> {
        val result = mutableListOf<Uri>()

        val clipData = data.clipData
        if (clipData != null) {
            val count = clipData.itemCount
            for (i in 0 until count) {
                clipData.getItemAt(i)?.uri?.let { uri ->
                    result.add(uri)
                }
            }
        }

        // data.data is added only when the clip gave nothing, so one picked image is not counted
        // twice.
        if (result.isEmpty()) {
            data.data?.let { result.add(it) }
        }

        // When clip data and data gave at most one image, use EXTRA_STREAM if it is non-empty.
        if (result.size <= 1) {
            // When at most one URI was found, a non-empty EXTRA_STREAM list replaces the result
            // entirely. Example: one clip URI plus three stream URIs returns those three, without
            // duplicates.
            val extras = data.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            if (!extras.isNullOrEmpty()) {
                return extras.filterNotNull().distinct()
            }
        }

        // Example: 12 clip items with 2 duplicates give 10 distinct URIs. The caller cuts them to
        // the first 9.
        return result.distinct()
    }

    /**
     * 打开全屏 ImageScanFragment，加入衣橱成功后回调并返回。
     */
    private fun handleSelectedImages(uris: List<Uri>) {
        // An empty list, such as when every image failed to cache, opens nothing.
        if (uris.isEmpty()) return
        // Read before the reset below, so onAboutToOpenScan and the fragment get this import's
        // values.
        val showTryOnAndAdd = showTryOnAndAddOnSelectPage
        onAboutToOpenScan?.invoke(showTryOnAndAdd, entrySource)
        val entV1 = pendingTrackingEntrance
        val uploadTypeV1 = pendingTrackingUploadType
        // The reset happens before the container check, so the next import starts from the
        // defaults even if nothing opens here.
        showTryOnAndAddOnSelectPage = false
        entrySource = EntrySource.DEFAULT
        pendingTrackingEntrance = ""
        pendingTrackingUploadType = "相册导入"
        val fm = activity.supportFragmentManager
        // If the layout has no full-screen container, the import stops here and its state is
        // already reset.
        val container = activity.findViewById<View?>(R.id.fragment_container_fullscreen) ?: return
        container.visibility = View.VISIBLE
        val fragment = ImageScanFragment.newInstance(
            imageUris = uris,
            showTryOnAndAdd = showTryOnAndAdd,
            trackingEntrance = entV1,
            trackingUploadType = uploadTypeV1,
        )
        // The fragment is added to the back stack under the tag, so the back button or
        // popBackStack removes it and the listener below can see that.
        fm.beginTransaction()
            .replace(R.id.fragment_container_fullscreen, fragment)
            .addToBackStack(BACK_STACK_TAG)
            .commit()

        // 监听到"成功加入衣橱"的事件后回调，并主动 pop 返回
        var eventJob: Job? = null
        // eventJob is declared before launch so the collector can cancel itself. After the first
        // ClothesAddedToCloset it reports the count and items (null items become an empty list),
        // stops collecting, and pops the scan screen.
        eventJob = activity.lifecycleScope.launch {
            AppEventBus.events.collectLatest { e ->
                if (e is AppEvent.ClothesAddedToCloset) {
                    onAddClothesSuccess?.invoke(e.count, e.items.orEmpty())
                    eventJob?.cancel()
                    if (fm.backStackEntryCount > 0) fm.popBackStack()
                }
            }
        }

        // 返回栈中已无全屏 fragment 时，延迟再确认后取消事件监听并隐藏容器
        val listener = object : FragmentManager.OnBackStackChangedListener {
            // This runs on every back stack change, including changes made by other fragments, so
            // it acts only when the container holds nothing.
            override fun onBackStackChanged() {
                if (fm.findFragmentById(R.id.fragment_container_fullscreen) == null) {
                    // It checks again after 150 ms so a brief empty state during a transaction
                    // does not hide the container. The listener then removes itself, and each
                    // import adds its own listener and job.
                    container.postDelayed({
                        if (fm.findFragmentById(R.id.fragment_container_fullscreen) == null) {
                            eventJob?.cancel()
                            eventJob = null
                            container.visibility = View.GONE
                            fm.removeOnBackStackChangedListener(this)
                        }
                    }, 150L)
                }
            }
        }
        fm.addOnBackStackChangedListener(listener)
    }

    private suspend fun cachePickedUris(uris: List<Uri>): List<Uri> {
        // mapNotNull drops the images that failed to cache. Example: 5 picked, 3 cached gives a
        // toast and returns 3. When none cache, the same toast shows and the empty result makes
        // handleSelectedImages return.
        val cached = uris.mapNotNull { uri -> PickedMediaCacheHelper.cachePickedUri(activity, uri) }
        if (cached.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
        } else if (cached.size < uris.size) {
            Toast.makeText(activity, activity.getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
        }
        return cached
    }

    companion object {
        /**
         * The back stack entry name for each ImageScanFragment pushed by handleSelectedImages.
         */
        private const val BACK_STACK_TAG = "image_scan"
        /**
         * The same limit caps both the Photo Picker selection and the legacy picker result.
         */
        private const val MAX_IMAGES = 9
    }
}
