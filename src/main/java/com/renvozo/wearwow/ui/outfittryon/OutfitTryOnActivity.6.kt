package com.renvozo.wearwow.ui.outfittryon

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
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
import com.renvozo.wearwow.ui.widget.ThreeStateBottomSheetBehavior
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This file shows one part of the OutfitTryOnActivity class. This part sets up the bottom sheet,
// the click listeners of the action buttons, and the small helpers they rely on.
// Members of the class used here but declared in other parts:
//   val viewModel: TryOnViewModel
//   val originalModelImageUrl: String?
//   fun commitNoTryOnSnapshot()
//   fun restoreCommittedTryOnSnapshot(modelUrlOverride: String? = null)
//   fun rollbackTryOnEquityIfNeeded()
//   fun showSingleItemFragment()
//   fun runWithEffectiveImageUrl(imageUrl: String, useFullScreenLoading: Boolean, onEffectiveUrl: (String) -> Unit)
//   fun performShareTryOnImage(imageUrl: String, shareLoadingDialog: LoadingDialog)
//   fun performSaveTryOnImage(imageUrl: String, existingDialog: LoadingDialog)
//   fun hideLoading()
//   fun switchMainTab(index: Int)
//   fun showModelSelectSheet()
// permissionHintOverlay and downloadPermissionLauncher are initialized in other parts of the class.
class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    internal var adjustOutfitLoadJob: Job? = null

    // 底部弹窗 Behavior
    internal var bottomSheetBehavior: ThreeStateBottomSheetBehavior<View>? = null

    // 试衣详情加载任务（用于取消）
    internal var detailLoadJob: kotlinx.coroutines.Job? = null

    /**
     * URL waiting for the storage or media permission result.
     */
    private var downloadPendingUrl: String? = null

    // BottomSheet 初始状态时控制按钮组 marginBottom
    private var initialLeftActionsMarginBottom = 0

    /**
     * Chosen by cancel to decide between stopping only the adjustment and a full rollback.
     */
    private var isAdjustOutfitLoading = false

    internal var isInspoItemMode = false

    internal var isSingleItemMode = false

    private var modelSwitchJob: Job? = null

    /**
     * Non-null only while a model switch is pending. Cancel uses it as the model image to restore.
     */
    internal var pendingModelUrlOnSwitch: String? = null

    // 记录上一次的 bottom sheet 状态
    private var lastBottomSheetState = 0

    private val permissionHintOverlay: PermissionHintOverlayManager

    private val downloadPermissionLauncher: ActivityResultLauncher<Array<String>>

    internal var outfitId: String = ""

    internal var clothesId: String = ""

    /**
     * Chooses which tab container receives the scroll request.
     */
    private var selectedTabIndex = 0 // 0-套装, 1-我的衣橱

    private fun setupBottomSheet() {
        val params = binding.bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        // Null if the sheet uses another behavior. Then neither listener is set.
        bottomSheetBehavior = params.behavior as? ThreeStateBottomSheetBehavior<View>
        val behavior = bottomSheetBehavior

        behavior?.setStateChangeListener(object : ThreeStateBottomSheetBehavior.OnStateChangeListener {
            override fun onStateChanged(newState: Int) {
                when (newState) {
                    0 -> {
                        binding.btnExpandSheet.visibility = View.GONE
                    }
                    1 -> {
                        // 隐藏展开箭头按钮
                        binding.btnExpandSheet.visibility = View.GONE

                        // 由状态 0 切换过来时，滚动到选中项
                        if (lastBottomSheetState == 0) {
                            scrollSelectedItemIntoViewAfterCollapse()
                        }
                    }
                    2 -> {
                        // 显示展开箭头按钮
                        binding.btnExpandSheet.visibility = View.VISIBLE
                    }
                }
                // Updated after the when, so the check above still sees the previous state.
                lastBottomSheetState = newState
            }
        })

        // 设置滑动监听，实时更新按钮位置（向上滑动）
        behavior?.setSlideListener(object : ThreeStateBottomSheetBehavior.OnSlideListener {
            override fun onSlide(slideOffset: Float) {
                // slideOffset: 0.0（折叠）到 1.0（展开）
                updateButtonPositions(slideOffset)

                // 控制展开箭头按钮的显示/隐藏与透明度渐变
                // 未拖动（offset=0）：alpha=1；拖动后逐渐淡出；offset>=0.3 后隐藏
                val threshold = 0.3f
                // Example: at offset 0.15 the alpha is 1 - 0.15 / 0.3 = 0.5. From 0.3 upward the
                // arrow is gone.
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
        // Finds the tab container, asks it for a target tag, then looks that fragment up by tag.
        // Any missing step yields null and no scroll.
        val fragment = when (selectedTabIndex) {
            0 -> {
                // 套装 Tab
                supportFragmentManager.findFragmentById(R.id.fragment_container_outfit_tab)
                    ?.let { (it as? OutfitTabFragment)?.getCurrentScrollTargetTag() }?.let {
                        supportFragmentManager.findFragmentByTag(it)
                    }
            }
            1 -> {
                // 我的衣橱 Tab
                supportFragmentManager.findFragmentById(R.id.fragment_container_my_clothes_tab)
                    ?.let { (it as? MyClothesTabFragment)?.getCurrentScrollTargetTag() }?.let {
                        supportFragmentManager.findFragmentByTag(it)
                    }
            }
            else -> null
        }

        // 延迟执行滚动
        (fragment as? ScrollSelectedIntoView)?.let { target ->
            binding.bottomSheet.post {
                target.scrollSelectedIntoView()
            }
        }
    }

    /**
     * 主图加载尺寸（屏幕宽高）
     */
    internal val mainImageLoadSize: Pair<Int, Int>
        get() {
            val displayMetrics = resources.displayMetrics
            // Screen pixels, not the image view's size.
            return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

    /**
     * 动态更新按钮与主图的 marginBottom
     * @param slideOffset 0.0（折叠）到1.0（展开）
     */
    private fun updateButtonPositions(slideOffset: Float) {
        val screenHeight = resources.displayMetrics.heightPixels
        val density = resources.displayMetrics.density
        // Example: height 2400px and density 3 give an image offset of 800 and an extra 45. At
        // offset 0.25 the buttons rise 422 and the image rises 400. From 0.5 on they stay at 845
        // and 800.
        val mainImageMaxOffset = screenHeight / 3
        val extraOffset = (15 * density).toInt()
        // 前半段线性上移，超过 0.5 后固定为最大偏移
        val leftMove = if (slideOffset <= 0.5f) {
            (slideOffset / 0.5f * (extraOffset + mainImageMaxOffset)).toInt()
        } else {
            extraOffset + mainImageMaxOffset
        }
        // The buttons move from their initial margin, not from zero, and stay 15dp further up than
        // the image.
        val newMarginBottom = initialLeftActionsMarginBottom + leftMove

        val leftParams = binding.llLeftActions.layoutParams as FrameLayout.LayoutParams
        leftParams.bottomMargin = newMarginBottom
        binding.llLeftActions.layoutParams = leftParams

        val rightParams = binding.llActionButtons.layoutParams as FrameLayout.LayoutParams
        rightParams.bottomMargin = newMarginBottom
        binding.llActionButtons.layoutParams = rightParams

        // If the image's params are not margin params, only the buttons move.
        val mainParams = binding.ivMainImage.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val mainImageBottomMargin = if (slideOffset <= 0.5f) {
            (slideOffset / 0.5f * mainImageMaxOffset).toInt()
        } else {
            mainImageMaxOffset
        }
        mainParams.bottomMargin = mainImageBottomMargin
        binding.ivMainImage.layoutParams = mainParams
    }

    /**
     * 当前试衣类型，用于按钮点击上报
     */
    private fun currentClothesType(): String {
        // Inspo mode is checked first, so it wins when single-item mode is also set.
        return when {
            isInspoItemMode -> "try_on_same_style"
            isSingleItemMode -> "single"
            else -> "suit"
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            val clothesType = currentClothesType()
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
                MotionEvent.ACTION_DOWN -> {
                    val clothesType = currentClothesType()
                    MainReporter.trackTryonPageButtonClick(clothesType, "\u5bf9\u6bd4")
                    val tryOnUrl = viewModel.tryOnImageUrl.value
                    val originalUrl = originalModelImageUrl
                    // Returning false leaves the event to the view's own handling. UP and CANCEL
                    // reach this listener only if something in the chain consumes DOWN. Without
                    // both URLs nothing is swapped.
                    if (tryOnUrl.isNullOrEmpty() || originalUrl.isNullOrEmpty()) false
                    else {
                        val (w, h) = mainImageLoadSize
                        // Loaded at screen size with no animation so the swap shows at once. The
                        // empty onLoadCleared keeps the current drawable in the image view.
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
                // CANCEL is handled like UP so an interrupted press still returns to the try-on
                // image.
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
            val clothesType = currentClothesType()
            // Taken before the toggle, so it reports the state at the time of the click.
            val clickContent = if (viewModel.isCollected().value == true) "取消收藏" else "收藏"
            MainReporter.trackTryonPageButtonClick(clothesType, clickContent)
            // Without a try-on image, collecting is refused with a toast.
            if (viewModel.tryOnImageUrl.value.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (isSingleItemMode) {
                if (clothesId.isEmpty()) return@setOnClickListener
                // In inspo single mode the item ID is sent as inspireId, with clothesId null.
                if (isInspoItemMode) {
                    viewModel.toggleCollect(
                        outfitId = "",
                        clothesId = null,
                        inspireId = clothesId,
                        currentCollected = viewModel.isCollected().value
                    )
                } else {
                    viewModel.toggleCollect(
                        outfitId = "",
                        clothesId = clothesId,
                        currentCollected = viewModel.isCollected().value
                    )
                }
            } else {
                if (outfitId.isEmpty()) return@setOnClickListener
                viewModel.toggleCollect(
                    outfitId = outfitId,
                    clothesId = null,
                    currentCollected = viewModel.isCollected().value
                )
            }
        }

        // 分享按钮
        binding.btnShare.setOnClickListener {
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u5206\u4eab")
            // Single-item mode reports the clothes ID, otherwise the outfit ID.
            val channelId = if (isSingleItemMode) clothesId else outfitId
            MainReporter.trackShareClick(resourceId = channelId, channelType = "1", resourcePos = "\u4fa7\u8fb9\u680f")
            val tryOnUrl = viewModel.tryOnImageUrl.value
            if (tryOnUrl.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog is handed on, so the share step works with this same instance.
            val loadingDialog = LoadingDialog(this, null)
            loadingDialog.show()
            runWithEffectiveImageUrl(tryOnUrl, false) { url -> performShareTryOnImage(url, loadingDialog) }
        }

        // 下载按钮
        binding.btnDownload.setOnClickListener {
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u4fdd\u5b58")
            val tryOnUrl = viewModel.tryOnImageUrl.value
            if (tryOnUrl.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.tryon_please_select_clothes), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // From Android 13 on, image access is requested as media-images permission instead of
            // storage.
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
                // Kept so the save can continue with this URL once the permission result arrives.
                downloadPendingUrl = tryOnUrl
                permissionHintOverlay.show(this, getString(R.string.permission_storage_toast_message))
                PermissionHelper.requestPermissions(downloadPermissionLauncher, this, permissionType)
            }
        }

        // 重新搭配
        binding.btnRematch.setOnClickListener {
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u91cd\u65b0\u642d\u914d")
            MainReporter.trackAiMatchClick("\u8bd5\u8863\u9875")
            // rematchTryOn runs in lifecycleScope, so it is cancelled with the activity.
            lifecycleScope.launch {
                rematchTryOn(this@OutfitTryOnActivity)
            }
        }

        // 更换模特按钮
        binding.frameChangeModel.setOnClickListener {
            val clothesType = currentClothesType()
            MainReporter.trackTryonPageButtonClick(clothesType, "\u9009\u62e9\u6a21\u7279")
            showModelSelectSheet()
        }

        // 单品叠层区域：切换单品 Fragment 的显示
        binding.frameOutfitStack.setOnClickListener {
            if (isSingleItemFragmentShowing()) {
                hideSingleItemFragment()
            } else {
                showSingleItemFragment()
            }
        }

        // 取消按钮：中断加载，按入口（更换模特 vs 其它）恢复 UI 快照
        binding.btnCancelTryon.setOnClickListener {
            // While an outfit adjustment is loading, cancel stops only that job and the loading
            // UI. No snapshot is restored and no equity is rolled back.
            if (isAdjustOutfitLoading) {
                adjustOutfitLoadJob?.cancel()
                hideLoading()
                return@setOnClickListener
            }

            // 取消本轮任务，回滚到该入口的快照
            val oldUrl = pendingModelUrlOnSwitch
            modelSwitchJob?.cancel()
            modelSwitchJob = null
            pendingModelUrlOnSwitch = null

            // Cancel the detail load as well, so a late result cannot overwrite the restored
            // snapshot.
            detailLoadJob?.cancel()
            detailLoadJob = null

            viewModel.cancelTryOn()

            if (oldUrl != null) {
                // 更换模特：按原模特图恢复快照
                commitNoTryOnSnapshot()
                restoreCommittedTryOnSnapshot(oldUrl)
            } else {
                // 其它入口：恢复已提交的快照
                restoreCommittedTryOnSnapshot()
            }

            // Runs on both entry paths, after the snapshot restore and before the loading UI is
            // hidden.
            rollbackTryOnEquityIfNeeded()
            hideLoading()
        }

        // 主标签切换
        binding.tvTabOutfit.setOnClickListener {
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
        // Moves the sheet to state 1 with animation.
        bottomSheetBehavior?.setState(
            binding.coordinatorLayout,
            binding.bottomSheet,
            1,
            true
        )
    }

    /**
     * 检查单品 Fragment 是否正在显示
     */
    private fun isSingleItemFragmentShowing(): Boolean {
        // Counts as showing only if the container is visible and holds a fragment.
        return binding.llMySingleClothes.visibility == View.VISIBLE &&
               supportFragmentManager.findFragmentById(R.id.fragment_container_my_single_clothes) != null
    }
    
    /**
     * 隐藏单品 Fragment
     */
    private fun hideSingleItemFragment() {
        // Pops entries up to and including the one named "single_item". If no such entry exists,
        // nothing is popped.
        supportFragmentManager.popBackStack("single_item", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

}
