/*
 * Shows a try-on result full screen on top of the host activity's content and lets the user save
 * it to the album with a long press. onCreate reads the arguments written by newInstance.
 * onViewCreated then shows either the suit-pin card or a Glide-loaded image, and
 * performSaveToGallery uses the same choice and the same url fallback chain. If permission is
 * missing, the save is parked in pendingSaveAction and run by the launcher callback once it is
 * granted. Taps and the back button remove the fragment and notify a host implementing
 * OnViewFullImageHost.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.DialogViewFullImageBinding
import com.renvozo.wearwow.ui.home.suitpin.SuitPinFrameStrategy
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 试穿结果全屏查看：
 * 1. 点击屏幕 / 返回按钮：关闭
 * 2. 长按图片：保存到相册（无权限时先请求）
 */
class ViewFullImageDialogFragment : Fragment() {

    /**
     * The binding exists only between onCreateView and onDestroyView; reading binding outside that
     * window makes checkNotNull throw IllegalStateException.
     */
    private var _binding: DialogViewFullImageBinding? = null
    private val binding get() = checkNotNull(_binding)
    /**
     * Empty means no explicit url was passed, so the wardrobe item's images are tried instead.
     */
    private var imageUrl: String = ""
    private var wardrobeItem: PersonalWardrobeItem? = null

    /** 保存到相册前：请求存储/媒体权限 */
    private var pendingSaveAction: (() -> Unit)? = null
    private val permissionHintOverlay = PermissionHintOverlayManager()
    /**
     * Created as a field initializer, so the launcher exists before any long press can request
     * permissions.
     */
    private val savePermissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            // Closes the hint overlay shown before the request. Only a full grant runs the parked
            // save; any denial shows the failure toast. The pending action is cleared in both
            // cases, so a later result cannot replay an old save.
            override fun onPermissionResult(allGranted: Boolean, grantedPermissions: List<String>, deniedPermissions: List<String>) {
                permissionHintOverlay.dismiss()
                if (allGranted) {
                    pendingSaveAction?.invoke()
                } else {
                    Toast.makeText(requireContext(), getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
                pendingSaveAction = null
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes empty so the item-based fallback chain applies.
        imageUrl = arguments?.getString(ARG_IMAGE_URL) ?: ""
        // as? yields null when the argument is absent or of another type, which selects the plain
        // image path.
        wardrobeItem = arguments?.getSerializable(ARG_WARDROBE_ITEM) as? PersonalWardrobeItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogViewFullImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the root or the back button closes the view; saving is bound to long presses
        // instead.
        binding.root.setOnClickListener { dismiss() }
        binding.btnBack.setOnClickListener { dismiss() }

        val item = wardrobeItem
        // Suit-pin items render the composed card instead of a single image. performSaveToGallery
        // repeats this isSuitPin test, so what is saved matches what is shown.
        if (item != null && isSuitPin(item)) {
            binding.ivFullImage.visibility = View.GONE
            binding.suitPinCardFull.visibility = View.VISIBLE
            binding.suitPinCardFull.updateWith(item)
        } else {
            binding.suitPinCardFull.visibility = View.GONE
            binding.ivFullImage.visibility = View.VISIBLE
            // ifEmpty runs only without an explicit url, trying the model-wear image, item image,
            // wear image, then the first child's image. For example, with no url and no model-wear
            // image but an imgUrl set, imgUrl is loaded.
            val url = imageUrl.ifEmpty {
                wardrobeItem?.modelWearImage?.url
                    ?: wardrobeItem?.imgUrl
                    ?: wardrobeItem?.wearImage?.url
                    ?: wardrobeItem?.items?.firstOrNull()?.imgUrl
                    ?: ""
            }
            // With no url at all nothing is loaded, and the image view stays empty.
            if (url.isNotEmpty()) {
                Glide.with(this).load(url)
                    .fitCenter()
                    .placeholder(R.color.background_gray)
                    .error(R.color.background_gray)
                    .into(binding.ivFullImage)
            }
        }

        /** 长按保存：若无存储/媒体权限则请求，授予后执行保存 */
        fun onLongClickSave(v: View): Boolean {
            val context = requireContext()
            // Android 13 (TIRAMISU) and later ask for media-images permission; older versions ask
            // for storage.
            val permType = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.PermissionType.MEDIA_IMAGES
            } else {
                PermissionHelper.PermissionType.STORAGE
            }
            if (PermissionHelper.isPermissionGranted(context, permType)) {
                performSaveToGallery()
            } else {
                // Runs later from the launcher callback, and only if every permission is granted.
                pendingSaveAction = { performSaveToGallery() }
                requireActivity()?.let { act ->
                    permissionHintOverlay.show(act, getString(R.string.permission_storage_toast_message))
                }
                PermissionHelper.requestPermissions(savePermissionLauncher, context, permType)
            }
            // Returning true marks the long press as handled.
            return true
        }
        binding.ivFullImage.setOnLongClickListener { v -> onLongClickSave(v) }
        binding.suitPinCardFull.setOnLongClickListener { v -> onLongClickSave(v) }
    }

    /** 执行保存到相册 */
    private fun performSaveToGallery() {
        val context = requireContext()
        val item = wardrobeItem
        if (item != null && isSuitPin(item)) {
            val suitPinView = binding.suitPinCardFull
            // post runs the capture later on the UI thread; if the card still has zero width or
            // height, nothing can be drawn and the save is reported as failed.
            suitPinView.post {
                val w = suitPinView.width
                val h = suitPinView.height
                if (w <= 0 || h <= 0) {
                    Toast.makeText(context, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                    return@post
                }
                // The card is drawn into a bitmap on the main thread, and only the file write
                // moves to IO. The bitmap is recycled on success, on cancellation and on error.
                val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                val canvas = android.graphics.Canvas(bitmap)
                suitPinView.draw(canvas)
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val ok = withContext(Dispatchers.IO) {
                            // runCatching turns any error thrown by the save into false, so the
                            // user sees the failure toast.
                            runCatching { AlbumSaveHelper.saveBitmapWithWatermark(context, bitmap) }.getOrDefault(false)
                        }
                        if (!bitmap.isRecycled) bitmap.recycle()
                        Toast.makeText(context, getString(if (ok) R.string.tryon_saved_to_album else R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                    } catch (e: CancellationException) {
                        if (!bitmap.isRecycled) bitmap.recycle()
                    } catch (e: Exception) {
                        if (!bitmap.isRecycled) bitmap.recycle()
                        Toast.makeText(context, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return
        }
        // Same fallback order as onViewCreated, so the saved file is the image that was displayed.
        val url = imageUrl.ifEmpty {
            wardrobeItem?.modelWearImage?.url
                ?: wardrobeItem?.imgUrl
                ?: wardrobeItem?.wearImage?.url
                ?: wardrobeItem?.items?.firstOrNull()?.imgUrl
                ?: ""
        }
        if (url.isBlank()) {
            Toast.makeText(context, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
            return
        }
        // The coroutine lives in the view lifecycle scope and is cancelled when the view is
        // destroyed; cancellation is swallowed without a toast.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val ok = withContext(Dispatchers.IO) {
                    AlbumSaveHelper.saveImageFromUrlWithWatermark(context, url)
                }
                Toast.makeText(
                    context,
                    getString(if (ok) R.string.tryon_saved_to_album else R.string.tryon_download_failed),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: CancellationException) {
                // 静默处理
            } catch (e: Exception) {
                Toast.makeText(context, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 执行关闭：通知宿主 Activity，然后移除 Fragment */
    private fun dismiss() {
        (activity as? OnViewFullImageHost)?.hideViewFullImage()
        // The host is notified first, then the fragment is removed, which leads to onDestroyView
        // clearing the binding.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_IMAGE_URL = "image_url"
        private const val ARG_WARDROBE_ITEM = "wardrobe_item"

        /**
         * Requires both a non-empty items list and at least one frame from
         * SuitPinFrameStrategy.computeFrames. An item with children but no frames uses the plain
         * image path.
         */
        fun isSuitPin(item: PersonalWardrobeItem): Boolean =
            item.items?.isNotEmpty() == true && SuitPinFrameStrategy.computeFrames(item).isNotEmpty()

        fun newInstance(imageUrl: String, wardrobeItem: PersonalWardrobeItem? = null): ViewFullImageDialogFragment =
            ViewFullImageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IMAGE_URL, imageUrl)
                    // The item is stored only when non-null, so onCreate reads null otherwise.
                    if (wardrobeItem != null) putSerializable(ARG_WARDROBE_ITEM, wardrobeItem)
                }
            }

        /**
         * Adds the fragment over android.R.id.content without a back stack entry. Only a url is
         * passed, so fragments shown this way always take the plain image path.
         */
        fun show(fragmentManager: FragmentManager, imageUrl: String) {
            val dialog = newInstance(imageUrl)
            fragmentManager.beginTransaction()
                .add(android.R.id.content, dialog, "ViewFullImageDialogFragment")
                .commit()
        }
    }
}
