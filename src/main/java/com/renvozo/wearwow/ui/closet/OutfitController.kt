/*
 * Wires the closet outfit screen's "more" actions (share, save to gallery, schedule on the wear
 * calendar, delete) to their handlers and shows the view model's delete messages as toasts. An
 * OutfitMoreController built with four callbacks routes each popup choice into a private method
 * here. Share and save render the cover view through OutfitShareCardHelper inside lifecycle
 * coroutines. Scheduling picks an existing image key from the outfit, or snapshots and uploads the
 * cover, before opening WearCalendarDialogFragment. Delete goes through a confirmation dialog
 * first, and init must be called to start the toast collector.
 */
package com.renvozo.wearwow.ui.closet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItem
import com.renvozo.wearwow.databinding.FragmentOutfitBinding
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import com.renvozo.wearwow.utils.PuffManager
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * 穿搭 Controller：更多（分享/下载/排期/删除）、删除确认与 ViewModel 观察
 */
class OutfitController(
    private val binding: FragmentOutfitBinding,
    private val viewModel: OutfitViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val activity: FragmentActivity,
    private val permissionManager: PermissionManager
) {
    /**
     * Each callback except delete also receives the cover view, so share, save and schedule can
     * render exactly what the card shows.
     */
    private val moreController = OutfitMoreController(
        onShareClick = { outfit, coverView -> performShareWithCard(outfit, coverView) },
        onSaveClick = { outfit, coverView -> saveOutfitCoverToGallery(outfit, coverView) },
        onScheduleClick = { outfit, coverView -> showWearCalendarDialog(outfit, coverView) },
        onDeleteClick = { outfit -> showDeleteConfirm(outfit) }
    )

    /**
     * The popup gets binding.root along with the anchor, the outfit and the cover view that its
     * callbacks will receive.
     */
    fun showMorePopup(anchorView: View, outfit: MatchOutfitItem, coverView: View) {
        moreController.showPopup(anchorView, binding.root, outfit, coverView)
    }

    /**
     * Call once after construction; each call launches another collector, so repeated calls would
     * show every toast more than once.
     */
    fun init() {
        observeData()
    }

    private fun getString(resId: Int): String = binding.root.context.getString(resId)

    /**
     * Null values are skipped, and after a message is shown clearDeleteToast is called so the same
     * message is consumed only once.
     */
    private fun observeData() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.deleteToast.collectLatest { msg ->
                if (msg != null) {
                    Toast.makeText(binding.root.context, msg, Toast.LENGTH_SHORT).show()
                    viewModel.clearDeleteToast()
                }
            }
        }
    }

    private fun performShareWithCard(outfit: MatchOutfitItem, coverView: View) {
        MainReporter.trackShareClick(outfit.id.toString(), "5", "衣橱_套装卡片")
        val ctx = binding.root.context
        // A null or non-existent file from the helper ends in the failure toast instead of the
        // chooser.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val shareFile = OutfitShareCardHelper.createShareCardFile(ctx, outfit.toPersonalWardrobeItem(), coverView)
            if (shareFile != null && shareFile.exists()) {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared for the app, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", shareFile)
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Without this flag the receiving app could not read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(Intent.createChooser(shareIntent, getString(R.string.tryon_share)))
            } else {
                Toast.makeText(ctx, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun saveOutfitCoverToGallery(outfit: MatchOutfitItem, coverView: View) {
        val ctx = binding.root.context
        // Android 13 and later use the media-images permission; older versions use the storage
        // permission.
        val permissionType = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionType.MEDIA_IMAGES
        } else {
            PermissionHelper.PermissionType.STORAGE
        }
        // The save runs only inside the grant callback, never before the permission is settled.
        permissionManager.requestPermission(permissionType, PermissionManager.storageRationale(ctx)) {
            performSaveToGallery(outfit, coverView, ctx)
        }
    }

    private fun performSaveToGallery(outfit: MatchOutfitItem, coverView: View, ctx: Context) {
        lifecycleOwner.lifecycleScope.launch {
            val success = OutfitShareCardHelper.saveCoverToGallery(ctx, outfit.toPersonalWardrobeItem(), coverView)
            val msg = if (success) R.string.save_success else R.string.error_save_retry
            Toast.makeText(ctx, getString(msg), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Three paths in order: an existing non-blank key opens the dialog at once; a cover view that
     * is not laid out falls back to a URL; otherwise the cover is snapshotted and uploaded.
     */
    private fun showWearCalendarDialog(item: MatchOutfitItem, coverView: View) {
        val personalItem = item.toPersonalWardrobeItem()
        // 优先使用模特穿着图，其次使用单品图
        val existingKey = personalItem.modelWearImage?.key?.takeIf { it.isNotBlank() }
            ?: personalItem.imgKey?.takeIf { it.isNotBlank() }
        // The URL is chosen separately from the key, so with a model-wear key but a blank
        // model-wear URL, the item's imgUrl is shown instead.
        val existingUrl = personalItem.modelWearImage?.url?.takeIf { it.isNotBlank() }
            ?: personalItem.imgUrl?.takeIf { it.isNotBlank() }
        if (existingKey != null) {
            openWearCalendarDialog(personalItem, existingKey, existingUrl.orEmpty())
            return
        }
        val width = coverView.width
        val height = coverView.height
        val ctx = binding.root.context
        // A zero width or height means the view has not been measured, and Bitmap.createBitmap
        // rejects such sizes, so the key is derived from a URL through extractImagePath.
        if (width <= 0 || height <= 0) {
            val imgUrl = existingUrl ?: (personalItem.items?.firstOrNull()?.imgUrl ?: "")
            openWearCalendarDialog(personalItem, com.renvozo.wearwow.utils.Constants.extractImagePath(imgUrl), imgUrl)
            return
        }
        // Set before launching and cleared in finally, so the flag is reset on success, failure
        // and cancellation alike.
        viewModel.setUploadingForSchedule(true)
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Drawing stays on the main thread because View.draw touches the view; the white
                // fill keeps transparent areas from turning black in the JPEG.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                canvas.drawColor(Color.WHITE)
                coverView.draw(canvas)
                // Compressing, writing and uploading run on the IO dispatcher.
                val uploadResult = withContext(Dispatchers.IO) {
                    val file = File(ctx.cacheDir, "pin_schedule_${System.currentTimeMillis()}.jpg")
                    // runCatching turns any failure into a null result, and also deletes the
                    // temporary file whether the upload succeeded or not.
                    runCatching {
                        ByteArrayOutputStream().use { stream ->
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                            file.writeBytes(stream.toByteArray())
                        }
                        if (!bmp.isRecycled) bmp.recycle()
                        PuffManager.upload(file.absolutePath)
                    }.also { file.delete() }.getOrNull()
                }
                // Both the success flag and a non-empty key are required; otherwise the same URL
                // fallback as above is used.
                if (uploadResult?.success == true && !uploadResult.key.isNullOrEmpty()) {
                    openWearCalendarDialog(personalItem, uploadResult.key, uploadResult.url.orEmpty())
                } else {
                    val imgUrl = existingUrl ?: (personalItem.items?.firstOrNull()?.imgUrl ?: "")
                    openWearCalendarDialog(personalItem, com.renvozo.wearwow.utils.Constants.extractImagePath(imgUrl), imgUrl)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val imgUrl = existingUrl ?: (personalItem.items?.firstOrNull()?.imgUrl ?: "")
                openWearCalendarDialog(personalItem, com.renvozo.wearwow.utils.Constants.extractImagePath(imgUrl), imgUrl)
            } finally {
                viewModel.setUploadingForSchedule(false)
            }
        }
    }

    private fun openWearCalendarDialog(item: PersonalWardrobeItem, imageKey: String, displayUrl: String) {
        // This uses the activity's manager, while the delete dialog uses the injected
        // fragmentManager.
        val fragmentManager = activity.supportFragmentManager
        // Pin item ids are stringified, with empty ones dropped and duplicates removed, for
        // example ids 3, 3 and 7 give "3" and "7"; a null items list falls back to the outfit's
        // clothesId.
        val itemIds = item.items?.mapNotNull { it.id?.toString()?.takeIf { s -> s.isNotEmpty() } }?.distinct()
        val clothIds = itemIds ?: listOf(item.clothesId)
        val wearCoverUrl = item.wearImage?.url?.takeIf { it.isNotBlank() } ?: ""
        // Because an empty id list is replaced by clothesId, the dialog always gets at least one
        // id.
        WearCalendarDialogFragment.newInstanceForOutfit(
            outfitId = item.clothesId,
            imgUrl = displayUrl,
            imgKey = imageKey,
            clothesIds = if (clothIds.isEmpty()) listOf(item.clothesId) else clothIds,
            wearImageUrl = wearCoverUrl,
            canvasDataJson = item.canvasData ?: "",
            canvasColorHex = item.canvasColor ?: "",
            outfitPinItems = item.items ?: emptyList()
        ).show(fragmentManager, "WearCalendarDialog")
    }

    /**
     * Deletion runs only on confirm; cancelling does nothing, and the result toast arrives through
     * the deleteToast collector.
     */
    private fun showDeleteConfirm(outfit: MatchOutfitItem) {
        val title = getString(R.string.dialog_delete_confirm_title)
        val message = getString(R.string.delete_outfit_confirm)
        DeleteConfirmDialogFragment.show(
            fragmentManager,
            title = title,
            message = message,
            onConfirm = { viewModel.deleteOutfit(outfit) },
            onCancel = null
        )
    }
}
