/*
 * Adds an outfit image from the album in steps: the content view model vets the click, an image
 * permission is requested, a flow is reserved, and a picker opens. Both picker results take one
 * path: no image ends the reserved flow, while an image turns on loading and runs the pipeline in
 * a lifecycle-bound coroutine. register must run before any click, because the permission manager
 * is assigned only there.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import kotlinx.coroutines.launch

/**
 * 加衣：相册单选 -> ViewModel 单入口流水线。
 */
class MixMatchAddOutfitImageController(
    private val fragment: Fragment,
    private val viewModel: MixMatchContentViewModel,
    private val mixMatchViewModel: MixMatchViewModel,
    private val lifecycleOwner: LifecycleOwner,
) {

    /**
     * Assigned in register; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionManager: PermissionManager

    /**
     * Both launchers are registered in field initializers, so the controller must be built while
     * the fragment can still register result callbacks, before it reaches STARTED.
     */
    private val albumPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) {
                // A cancelled picker returns null; ending the flow closes the flow begun by
                // tryBeginOutfitImageFlow.
                viewModel.endOutfitImageFlow()
                return@registerForActivityResult
            }
            mixMatchViewModel.setOutfitImagePipelineLoading(true)
            lifecycleOwner.lifecycleScope.launch {
                // The pipeline gets the application context rather than the fragment's, and the
                // coroutine is cancelled with the lifecycle owner.
                viewModel.runOutfitImagePipeline(fragment.requireContext().applicationContext, uri)
            }
        }

    private val legacyAlbumLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri: Uri? =
                result.data?.data
                    ?: result.data?.clipData?.let { clip ->
                        if (clip.itemCount > 0) clip.getItemAt(0)?.uri else null
                    }
            if (uri == null) {
                viewModel.endOutfitImageFlow()
                return@registerForActivityResult
            }
            mixMatchViewModel.setOutfitImagePipelineLoading(true)
            lifecycleOwner.lifecycleScope.launch {
                viewModel.runOutfitImagePipeline(fragment.requireContext().applicationContext, uri)
            }
        }

    private val context: Context get() = fragment.requireContext()

    fun register() {
        permissionManager = PermissionManager.create(fragment).also { pm ->
            pm.prepare { PermissionHelper.registerPermissionLauncher(fragment, it) }
        }
    }

    fun onAddOutfitImageClick() {
        val reason = viewModel.evaluateAddOutfitImage()
        if (reason != null) {
            // A non-null reason blocks the add; it maps to a message resource and nothing else
            // happens.
            MTToast.show(context.getString(viewModel.mixMatchCanvasAddRejectMessageRes(reason)))
            return
        }
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later ask for media images; older versions ask for storage.
                PermissionHelper.PermissionType.MEDIA_IMAGES
            } else {
                PermissionHelper.PermissionType.STORAGE
            }
        permissionManager.requestPermission(type, PermissionManager.albumRationale(context)) {
            // Reserving the flow after the grant keeps a second tap from opening another picker
            // while one is busy.
            if (!viewModel.tryBeginOutfitImageFlow()) {
                MTToast.show(context.getString(R.string.mix_match_outfit_image_busy))
                return@requestPermission
            }
            launchAlbumPicker()
        }
    }

    private fun launchAlbumPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                val req =
                    PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build()
                albumPickerLauncher.launch(req)
            } catch (_: Exception) {
                launchLegacyAlbumPicker()
            }
        } else {
            launchLegacyAlbumPicker()
        }
    }

    private fun launchLegacyAlbumPicker() {
        val intent =
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        legacyAlbumLauncher.launch(Intent.createChooser(intent, null))
    }
}
