package com.renvozo.wearwow.ui.outfittryon

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.ucrop.MyUCropActivity
import com.renvozo.wearwow.ui.upload.UploadPromptFragment
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import com.renvozo.wearwow.utils.BlurTransformation
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.renvozo.wearwow.utils.TopCropTransformation
import com.renvozo.wearwow.utils.TransparentFillTransformation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class OutfitTryOnActivity :
    BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    // 底部抽屉组件
    private var bottomSheetBehavior: ThreeStateBottomSheetBehavior<View>? = null

    /**
     * Must be set before currentSuitIdForReport runs in suit mode, or reading it throws.
     */
    private lateinit var outfitId: String
    
    private var isSingleItemMode = false

    private lateinit var permissionHintOverlay: PermissionHintOverlayManager
    private lateinit var modelCreatePermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var modelCreateCameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var modelCreateAlbumPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var modelCreateLegacyAlbumLauncher: ActivityResultLauncher<Intent>
    private lateinit var modelCreateCropLauncher: ActivityResultLauncher<Intent>
    private var modelCreateCameraPhotoUri: Uri? = null
    /** 主图加载的 Target，销毁时需清除避免泄漏 */
    private var mainImageTarget: CustomTarget<Drawable>? = null
    private var modelCreateUploadJob: Job? = null
    /**
     * Which model-creation step is waiting on a permission result; NONE when nothing is waiting.
     */
    private enum class ModelCreatePendingAction {
        NONE,
        TAKE_PHOTO,
        OPEN_ALBUM
    }
    private var modelCreatePendingAction: ModelCreatePendingAction = ModelCreatePendingAction.NONE

    /**
     * Added to the back stack so the posted popBackStack calls remove it.
     */
    internal fun showUploadPromptFragment() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container_model_select,
                UploadPromptFragment.newInstance(
                    onTakePhotoClick = { handleModelCreateTakePhoto() },
                    onChooseFromAlbumClick = { handleModelCreateOpenAlbum() },
                    onDismiss = { window.decorView.post { supportFragmentManager.popBackStack() } }
                ),
                "UploadPromptFragment"
            )
            .addToBackStack("UploadPromptFragment")
            .commit()
    }

    private fun handleModelCreateTakePhoto() {
        // Posted so the prompt fragment is popped after its click callback returns rather than
        // during it.
        window.decorView.post { supportFragmentManager.popBackStack() }
        val granted = PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.CAMERA)
        if (granted) {
            launchModelCreateCamera()
        } else {
            // Both flows share one permission launcher, so this records which action asked for it.
            modelCreatePendingAction = ModelCreatePendingAction.TAKE_PHOTO
            permissionHintOverlay.show(this, getString(R.string.permission_camera_denied_toast))
            PermissionHelper.requestPermissions(
                modelCreatePermissionLauncher,
                this,
                PermissionHelper.PermissionType.CAMERA
            )
        }
    }

    private fun handleModelCreateOpenAlbum() {
        // Posted so the prompt fragment is popped after its click callback returns rather than
        // during it.
        window.decorView.post { supportFragmentManager.popBackStack() }
        // Android 13 and later use the media-images permission; older versions need storage.
        val permType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionHelper.PermissionType.MEDIA_IMAGES
        else PermissionHelper.PermissionType.STORAGE
        if (PermissionHelper.isPermissionGranted(this, permType)) {
            launchModelCreateAlbum()
        } else {
            // Both flows share one permission launcher, so this records which action asked for it.
            modelCreatePendingAction = ModelCreatePendingAction.OPEN_ALBUM
            permissionHintOverlay.show(this, getString(R.string.permission_hint_album))
            PermissionHelper.requestPermissions(modelCreatePermissionLauncher, this, permType)
        }
    }

    private fun launchModelCreateCamera() {
        val photoFile = createModelCreateCameraFile()
        if (photoFile == null) {
            Toast.makeText(this, getString(R.string.error_cannot_create_photo_file), Toast.LENGTH_SHORT).show()
            return
        }
        // The authority must match the app's declared FileProvider or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        // Kept so the photo can be found again after the camera app writes to this URI.
        modelCreateCameraPhotoUri = uri
        modelCreateCameraLauncher.launch(uri)
    }

    private fun launchModelCreateAlbum() {
        // Android 13 and later use the system photo picker; older versions fall back to an
        // openable GET_CONTENT intent limited to images.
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

    private fun createModelCreateCameraFile(): File? {
        return try {
            // The timestamp gives each capture its own file in cacheDir.
            val imageFileName = "model_photo_${System.currentTimeMillis()}.jpg"
            File(cacheDir, imageFileName)
        } catch (e: Exception) {
            null
        }
    }

    internal fun openModelCreateCrop(sourceUri: Uri) {
        // Each crop writes to a new cache file, so earlier results are not overwritten.
        val cropFile = File(cacheDir, "model_crop_${System.currentTimeMillis()}.jpg")
        val destinationUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", cropFile)
        modelCreateCropLauncher.launch(MyUCropActivity.getIntent(this, sourceUri, destinationUri, 0.6f))
    }

    private fun handleModelCreateCropSuccess(croppedUri: Uri) {
        // Only one model upload may run at a time; a newer crop replaces any earlier upload.
        modelCreateUploadJob?.cancel()
        val loadingDialog = LoadingDialog(this, getString(R.string.model_create_loading))
        binding.root.post {
            // The post may run after the activity has started finishing, so it is skipped then.
            if (isFinishing || isDestroyed) return@post
            loadingDialog.show()
            modelCreateUploadJob = lifecycleScope.launch {
                val modelUrlDeferred = async(Dispatchers.IO) {
                    compressImageForWrtn(croppedUri)?.let(binding.root.context::ensureReadableUri)
                }
                // Taken before awaiting the upload so the count can be compared with the count
                // after it.
                val snapshotBeforeUpload = modelCreateTotalImageCount
                val uploaded = modelUrlDeferred.await()
                if (isFinishing || isDestroyed) return@launch
                // Success needs both a non-blank remote URL and a local URI; otherwise the dialog
                // closes and a failure toast shows.
                if (uploaded?.remoteUrl.isNullOrBlank() || uploaded?.localUri == null) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.model_create_fail_toast), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                showUploadSuccessToastIfNeeded(snapshotBeforeUpload)
                loadingDialog.dismiss()
                hideModelSelectSheet()
                // The deferred is already complete, so later awaits return the same result without
                // redoing the work.
                viewModel.saveGeneratedModelToSuit(modelUrlDeferred.await())
                pendingWrtnImageIdInput = PendingWrtnImageInput.fromFile(
                    compressedImageFile = File(croppedUri.path ?: ""),
                    originalSizeBytes = modelCompressedSizeBytes,
                    modelUrlDeferred.await()?.remoteUrl
                )
            }
        }
    }

    private fun hideModelSelectSheet() {
        binding.containerModelSelect.visibility = View.GONE
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_model_select)
        fragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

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
                // Returning true tells Glide the resource was handled, so once a try-on image URL
                // exists the model image is never set into ivMainImage and cannot overwrite the
                // try-on result.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return viewModel.tryOnImageUrl.value?.isNotEmpty() == true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide fall back to the error color below.
                    return false
                }
            })
            .error(android.R.color.darker_gray)
            .into(binding.ivMainImage)

        // TopCrop runs before CircleCrop, so the circle is cut from the top of the image.
        Glide.with(this@OutfitTryOnActivity)
            .load(modelUrl)
            .transform(MultiTransformation(TopCropTransformation(), CircleCrop()))
            .error(android.R.color.darker_gray)
            .into(binding.ivUserAvatar)
    }

    override fun onDestroy() {
        // 清除监听器，避免 Activity 销毁后继续回调造成泄漏
        bottomSheetBehavior?.setStateChangeListener(null)
        bottomSheetBehavior?.setSlideListener(null)
        // 清除主图的 Glide 请求，避免 Target 泄漏
        mainImageTarget?.let { Glide.with(this@OutfitTryOnActivity).clear(it) }
        mainImageTarget = null
        // 取消建模上传流程，避免 Activity 销毁后仍执行裁剪/上传
        modelCreateUploadJob?.cancel()
        modelCreateUploadJob = null
        // 清理 ViewModel 中的缓存
        super.onDestroy()
        // Runs after super.onDestroy, once listeners, the Glide target and the upload job are
        // released.
        viewModel.clearCache()
    }
    
    /**
     * 显示查看大图弹窗（embed in container）
     * @param imageUrl 大图 URL
     * @param wardrobeItem 若来自衣橱则传入；可为 null
     */
    fun showViewFullImage(imageUrl: String, wardrobeItem: PersonalWardrobeItem? = null) {
        // Not added to the back stack; hideViewFullImage removes it.
        val dialogFragment = ViewFullImageDialogFragment.newInstance(imageUrl, wardrobeItem)
        supportFragmentManager.beginTransaction()
            .add(R.id.container_view_full_image, dialogFragment)
            .commit()
        // Set right away, while the commit itself runs later.
        binding.containerViewFullImage.visibility = View.VISIBLE
    }
    
    /**
     * 隐藏查看大图弹窗（由 Activity 统一管理 container 可见性）
     */
    override fun hideViewFullImage() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container_view_full_image)
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
        // The container is hidden even when no fragment was found.
        binding.containerViewFullImage.visibility = View.GONE
    }
    
    /** 套装返回 outfitId，单品返回空字符串 */
    fun currentSuitIdForReport(): String = if (isSingleItemMode) "" else outfitId

    /**
     * Cancelling a scan needs no action here.
     */
    override fun onInspoScanCancelled() = Unit

}
