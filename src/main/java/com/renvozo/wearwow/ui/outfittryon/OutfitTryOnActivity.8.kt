package com.renvozo.wearwow.ui.outfittryon

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.BlurTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(), OnTryOnOutfitListener,
    OnOpenAlbumListener, OnInspoScanResultListener, OnViewFullImageHost, AddClothesFromAlbumFlowProvider {

    private var selectedTabIndex = 0 // 0=Outfit, 1=My clothes

    /** 保存主图加载 target，切换 URL 前需 clear 以取消旧请求，避免错图覆盖 */
    private var mainImageTarget: CustomTarget<Drawable>? = null

    /** Adjust Outfit 加载进度任务，隐藏 loading 时置空 */
    private var adjustOutfitLoadJob: Job? = null
    /** 当前是否为 Adjust outfit 加载（此时不显示进度文案） */
    private var isAdjustOutfitLoading: Boolean = false

    /** Inspo 单品模式 */
    private var isInspoItemMode: Boolean = false

    /** Lookbook outfit 单件试穿模式：不显示重新搭配按钮 */
    private var isSingleOutfitMode: Boolean = false

    /** 从衣柜单品进入：按钮文案为 Adjust outfit */
    private var isSingleItemMode: Boolean = false
    /** 单品模式下该衣服的 id，用于判断是否展示衣服栈 */
    private var clothesId: String? = null

    /** 监听 token 失效事件 */
    private fun observeTokenInvalid() {
        lifecycleScope.launch {
            AppEventBus.events.collect { event ->
                if (event is AppEvent.TokenInvalid) {
                    showTokenInvalidDialog()
                }
            }
        }
    }

    /** 加载试穿结果图：模糊背景叠层 + 主图，保留 mainImageTarget 处理成功/失败 */
    private fun loadTryOnImage(imageUrl: String, commitSnapshotOnSuccess: Boolean = false, rollbackOnFailure: Boolean = false) {
        // 模糊背景叠层
        Glide.with(this)
            .load(imageUrl)
            .transform(BlurTransformation(25, 8, Color.WHITE))
            .into(binding.viewBackgroundOverlay)

        val (targetW, targetH) = getMainImageLoadSize()
        // Clearing the old target cancels its request, so a slower earlier URL cannot overwrite
        // the new image. Glide then calls onLoadCleared, which nulls the field before it is
        // reassigned below.
        mainImageTarget?.let { Glide.with(this).clear(it) }
        mainImageTarget = object : CustomTarget<Drawable>(targetW, targetH) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The previous-image snapshot and the current outfit items are committed only once
                // the main image has actually loaded. A failed load can still roll back to the
                // earlier image.
                if (commitSnapshotOnSuccess) {
                    viewModel.commitPreviousImageSnapshot()
                    currentTryOnOutfitItems?.let { tryOnRepository.setCurrentTryOnOutfitItems(it) }
                }
                hideLoading()
                binding.ivResult.setImageDrawable(resource)
                // 按显示宽高比拉伸，避免方形图铺满 frameMainImage 时被裁切
                val baseOutfitId = sharedViewModel.getBaseOutfitId()
                // The aspect ratio is keyed by the URL path when one can be extracted, otherwise
                // by the full URL, together with the base outfit id.
                val key = tryOnRepository.getCacheKey(tryOnRepository.extractUrlPath(imageUrl) ?: imageUrl, baseOutfitId)
                tryOnRepository.setDisplayedImageAspectRatio(key, resource.intrinsicWidth, resource.intrinsicHeight)
                updateMatchImageVisibility()
                updateTryOnDependentUI()
                // Nulling the field after any terminal callback keeps the next load from clearing
                // a target that has already finished.
                mainImageTarget = null
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
                // Rollback happens before updateTryOnDependentUI, so the button and stack reflect
                // the restored image rather than the failed one.
                if (rollbackOnFailure) {
                    viewModel.rollbackToPreviousImage()
                    updateTryOnDependentUI()
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_load_image_failed), Toast.LENGTH_SHORT).show()
                } else {
                    updateMatchImageVisibility()
                    updateTryOnDependentUI()
                }
                binding.ivResult.setImageResource(R.drawable.img_placeholder)
                mainImageTarget = null
            }
            override fun onLoadCleared(placeholder: Drawable?) {
                mainImageTarget = null
            }
        }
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
        val urlPath = tryOnRepository.extractUrlPath(imageUrl)
        // With no extractable path, the URL is used as is and no loading is shown.
        if (urlPath == null) {
            onEffectiveUrl(imageUrl)
            return
        }
        // 先查缓存：若存在则直接使用，不展示 loading
        val cached = tryOnRepository.getCachedSrImageUrl(urlPath)
        // A cached super-resolution URL skips the loading overlay entirely.
        if (cached != null) {
            onEffectiveUrl(cached)
            return
        }
        if (useFullScreenLoading) {
            showLoading()
        }
        lifecycleScope.launch {
            // On success the loading is not hidden here; hiding it is left to whatever
            // onEffectiveUrl starts. On error it falls back to the original URL. Loading results
            // are ignored.
            when (val result = tryOnRepository.getEffectiveTryOnImageUrl(urlPath)) {
                is com.renvozo.wearwow.data.Result.Success -> onEffectiveUrl(result.data)
                is com.renvozo.wearwow.data.Result.Error -> {
                    if (useFullScreenLoading) hideLoading()
                    onEffectiveUrl(imageUrl)
                }
                is com.renvozo.wearwow.data.Result.Loading -> { }
            }
        }
    }

    /** 执行分享：后台下载带水印的图片，再回到主线程处理 */
    private fun performShareTryOnImage(imageUrl: String, shareLoadingDialog: LoadingDialog? = null) {
        lifecycleScope.launch(Dispatchers.IO) {
            val image = AlbumSaveHelper.downloadToCacheFileWithWatermark(this@OutfitTryOnActivity, imageUrl)
            withContext(Dispatchers.Main) {
                shareLoadingDialog?.dismiss()
                shareTryOnImageFile(image)
            }
        }
    }

    /** 执行保存（复用已有 loading 或创建新的），协程取消时关闭 dialog */
    private fun performSaveTryOnImage(imageUrl: String, existingDialog: LoadingDialog? = null) {
        // A dialog passed in by the caller is reused rather than stacking a second one; only a
        // newly created dialog is shown here.
        val dialog = existingDialog ?: LoadingDialog(this, getString(R.string.tryon_download_saving)).also { it.show() }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val saved = AlbumSaveHelper.saveImageFromUrlWithWatermark(this@OutfitTryOnActivity, imageUrl)
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    val messageRes = if (saved) R.string.tryon_download_success else R.string.tryon_download_failed
                    Toast.makeText(this@OutfitTryOnActivity, getString(messageRes), Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                withContext(Dispatchers.Main) { dialog.dismiss() }
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    Toast.makeText(this@OutfitTryOnActivity, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showLoading() {
        // Resetting this flag lets updateLoadingProgress write percentage text again.
        isAdjustOutfitLoading = false
        binding.tvLoadingProgress.text = getString(R.string.tryon_changing)
        binding.flLoading.visibility = android.view.View.VISIBLE
        binding.lottieTryon.playAnimation()
    }

    /** Adjust outfit 使用的 loading：显示对应文案并播放 loading 动画 */
    private fun showLoadingForAdjustOutfit() {
        isAdjustOutfitLoading = true
        binding.tvLoadingProgress.text = getString(R.string.adjust_outfit_loading)
        binding.flLoading.visibility = android.view.View.VISIBLE
        binding.lottieTryon.playAnimation()
    }

    /** 隐藏换装 loading，暂停 Lottie 动画；同时清空 Adjust outfit 的进度任务引用。 */
    private fun hideLoading() {
        isAdjustOutfitLoading = false
        // This only drops the reference; the job is not cancelled here.
        adjustOutfitLoadJob = null
        binding.flLoading.visibility = android.view.View.GONE
        binding.lottieTryon.pauseAnimation()
    }

    private fun updateLoadingProgress(progress: Int) {
        // During adjust-outfit loading the fixed adjust text is kept. Otherwise progress 40 shows
        // the changing text followed by " 40%".
        if (!isAdjustOutfitLoading) {
            binding.tvLoadingProgress.text = getString(R.string.tryon_changing) + " $progress%"
        }
    }

    private fun switchMainTab(index: Int) {
        selectedTabIndex = index
        updateMainTabContentVisibility()
        val highlightColor = android.graphics.Color.WHITE
        // ARGB white with alpha 0x66, about 40% opacity.
        val dimColor = android.graphics.Color.parseColor("#66FFFFFF")
        // Index 0 is Outfit; any other index is treated as My clothes.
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
    private fun updateTryOnDependentUI() {
        // An empty URL counts as no try-on result, the same as null.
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
            val first = displayItems.first()
            Glide.with(this)
                .load(first.imgUrl)
                .placeholder(R.color.background_gray)
                .error(R.color.background_gray)
                .into(binding.ivOutfitStackImage)
            binding.tvOutfitStackCount.text = displayItems.size.toString()
        }
    }

}
