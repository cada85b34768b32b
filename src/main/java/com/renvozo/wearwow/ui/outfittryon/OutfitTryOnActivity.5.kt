package com.renvozo.wearwow.ui.outfittryon

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.ImageScanFragment
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.tryon.TryOnViewModel
import com.renvozo.wearwow.utils.PickedMediaCacheHelper
import com.renvozo.wearwow.utils.ToastUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    /** 目前试穿的套装 Key */
    var currentOutfitWearImageKey: String? = null

    /** 单品是否来自上传灵感 (UP_INSPO)，用于区分我的衣柜单品与灵感单品 */
    var isInspoItemMode = false
    var isSingleItemMode = false
    lateinit var outfitId: String
    lateinit var clothesId: String
    var inspoImgKey: String? = null

    lateinit var source: TryOnSourceType

    private var multiItemTryOnClothesIds: String? = null
    var detailLoadJob: Job? = null
    /** 切换套装/单品时待显示的 model_url */
    var pendingModelUrlOnSwitch: String? = null
    /** VIP 开通成功后待继续执行的试穿 */
    var pendingTryOnAfterVip: PendingTryOnAfterVipHolder? = null
    private var isSingleOutfitMode = false

    fun currentTryOnCacheKey(): String = TryOnViewModel.buildTryOnCacheKey(
        isSingleItemMode, isInspoItemMode, clothesId, outfitId,
        multiItemTryOnClothesIds, currentOutfitWearImageKey, source
    )

    /**
     * 将已扣权益回滚给用户。
     */
    private fun rollbackTryOnEquityIfNeeded() {
        // This is fire-and-forget in lifecycleScope. If the activity is destroyed first, the undo
        // call is cancelled with it.
        lifecycleScope.launch {
            userRepository.equityUndo("3", currentTryOnRightId())
        }
    }

    /**
     * 生成失败时退回到上一次提交的试穿快照，并关闭当前 Loading。
     * @param modelUrlOverride 无待切换 model_url 时用于恢复的图片
     */
    private fun rollbackToCommittedTryOnSnapshot(modelUrlOverride: String? = null) {
        // Read the pending URL before it is cleared a few lines below, because the branches after
        // that still need it.
        val pendingUrl = pendingModelUrlOnSwitch
        // 取消详情加载并清理当前状态
        detailLoadJob?.cancel()
        detailLoadJob = null
        pendingModelUrlOnSwitch = null
        viewModel.clearTryOnResult()

        when {
            // A pending switch URL wins over modelUrlOverride. The no-try-on snapshot is committed
            // first, so the restore shows the image being switched to instead of the last try-on.
            pendingUrl != null -> {
                // 有待切换的 model_url：提交无试穿快照后恢复到该图
                commitNoTryOnSnapshot()
                restoreCommittedTryOnSnapshot(modelUrlOverride = pendingUrl)
            }
            modelUrlOverride != null -> {
                restoreCommittedTryOnSnapshot(modelUrlOverride = modelUrlOverride)
            }
            else -> {
                restoreCommittedTryOnSnapshot()
            }
        }
        hideLoading()
        viewModel.hideLoading()
        // 回滚权益（已扣则返还）
        rollbackTryOnEquityIfNeeded()
        ToastUtil.showTop("\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u5176\u4ed6\u670d\u88c5\u5c1d\u8bd5")
    }

    override fun onTryOnOutfit(clothesId: String, isSingleItem: Boolean, isCollected: Boolean?, wearImageKey: String?, isInspoItem: Boolean, inspoImgKey: String?, isSingleOutfit: Boolean) {
        // An empty id is ignored, and no mode or selection state changes.
        if (clothesId.isEmpty()) return
        // A new selection drops any switch image left from an earlier one, so a later failure
        // rollback cannot restore it.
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
            if (isInspoItem) {
                viewModel.setInspoCollectedState(clothesId, isCollected ?: false)
                viewModel.tryOnWithClosetId(
                    ClosetClothItem(id = clothesId, inspoImgKey = inspoImgKey),
                    TryOnSourceType.UP_INSPO
                )
            } else {
                viewModel.setClothesCollectedState(clothesId, isCollected ?: false)
                viewModel.tryOnWithClothesId(clothesId, source)
                // Details are fetched only when the caller did not know the collected state. Until
                // then the item is shown as not collected.
                if (isCollected == null) loadClothesDetailAndSetCollectedState(clothesId)
            }
        } else {
            outfitId = clothesId
            isSingleItemMode = false
            isSingleOutfitMode = isSingleOutfit
            isInspoItemMode = false
            this.inspoImgKey = null
            // A blank wear image key is stored as null, and it then selects the plain tryOn path
            // below.
            currentOutfitWearImageKey = wearImageKey?.takeIf { it.isNotBlank() }
            sharedViewModel.setSelectedOutfitId(clothesId)
            viewModel.setOutfitCollectedState(clothesId, isCollected ?: false)
            if (!wearImageKey.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(clothesId, wearImageKey, source)
            } else {
                viewModel.tryOn(clothesId, source)
            }
            // When the caller passed no collected flag, the detail load keeps the collected state
            // it finds instead of overwriting it.
            loadOutfitDetailAndSetItems(clothesId, preserveCollectedWhenNull = isCollected == null)
        }
        updateTryOnDependentUI()
    }

    /** 开通 VIP 成功后继续执行之前挂起的试穿 */
    fun performTryOnAfterVipSuccess() {
        val pending = pendingTryOnAfterVip
        // A null or invalid holder is left untouched. A valid one is cleared before use, so a
        // second call does not repeat the try-on.
        if (pending == null || !pending.isValid()) return
        pendingTryOnAfterVip = null
        val id = pending.id
        val singleItem = pending.isSingleItem
        val inspo = pending.isInspo
        val pendingInspoImgKey = pending.inspoImgKey
        val wearImageKey = pending.wearImageKey
        val collected = pending.isCollected
        val outfitItems = pending.outfitItems
        val pendingSource = pending.source
        sharedViewModel.setSelectedOutfitId(id)
        sharedViewModel.setCurrentItemIsCollected(collected)
        if (outfitItems != null) {
            sharedViewModel.setCurrentOutfitItems(outfitItems)
        }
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
                    ClosetClothItem(id = id, inspoImgKey = pendingInspoImgKey),
                    TryOnSourceType.UP_INSPO
                )
            } else {
                viewModel.setClothesCollectedState(id, collected)
                viewModel.tryOnWithClothesId(id, pendingSource)
                // The collected flag is never null here, yet details are always reloaded for a
                // wardrobe item.
                loadClothesDetailAndSetCollectedState(id)
            }
        } else {
            outfitId = id
            // Both ids are assigned, so currentTryOnCacheKey never reads an uninitialized lateinit
            // property.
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

    override fun onOpenAlbum() {
        addClothesFromAlbumFlow.openAlbumPickerSingle { uri ->
            openImageScanForInspo(uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001 && data != null) {
                handleSelectedImages(data)
            }
        }
    }

    private fun handleSelectedImages(data: Intent) {
        val uris = mutableListOf<Uri>()
        // A multi-select result arrives in clipData and a single pick in data. Items without a URI
        // are skipped.
        if (data.clipData != null) {
            val clipData = data.clipData!!
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else if (data.data != null) {
            data.data?.let { uris.add(it) }
        }
        // The list is empty when neither field is set, for example when the picker returns no
        // image.
        if (uris.isEmpty()) {
            // 从相册选择：未选择任何图片（如用户取消选择）
            Toast.makeText(this, getString(R.string.error_no_image_selected), Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // Only the first selected image is used. A null cache result shows an error, and the
            // scan page is not opened.
            val cachedUri = PickedMediaCacheHelper.cachePickedUri(this@OutfitTryOnActivity, uris.first())
            if (cachedUri == null) {
                Toast.makeText(this@OutfitTryOnActivity, getString(R.string.error_some_images_unavailable), Toast.LENGTH_SHORT).show()
                return@launch
            }
            openImageScanForInspo(cachedUri)
        }
    }


    private fun openImageScanForInspo(imageUri: Uri) {
        // The fullscreen container is made visible before the fragment is placed into it.
        binding.fragmentContainerFullscreen.visibility = View.VISIBLE
        val fragment = ImageScanFragment.newInstanceForInspo(imageUri, source = "试衣页上传卡片")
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

    override fun onInspoScanSuccess(clothItem: com.renvozo.wearwow.data.model.ClosetClothItem) {
        handleUploadInspoSuccess(clothItem)
    }

    private fun observeUploadState() {
        lifecycleScope.launch {
            uploadViewModel.uploadState.collect { state ->
                when (state) {
                    is UiState.Loading -> {
                        // Cancelling resets the upload state. Only the activity's loading is shown
                        // while tags are extracted.
                        showLoading(
                            message = "正在提取标签…",
                            showCancelButton = true,
                            onCancel = { uploadViewModel.resetUploadState() }
                        )
                        viewModel.hideLoading()
                    }
                    is UiState.Success -> {
                        hideLoading()
                        viewModel.hideLoading()
                        // The state is reset after success or error, so the same result is not
                        // handled again.
                        uploadViewModel.resetUploadState()
                    }
                    is UiState.Error -> {
                        ToastUtil.showTop(state.message)
                        hideLoading()
                        viewModel.hideLoading()
                        uploadViewModel.resetUploadState()
                    }
                    else -> hideLoading()
                }
            }
        }
    }

    private fun handleUploadInspoSuccess(newCloth: ClosetClothItem) {
        switchMainTab(1)
        val addSwitchKey = newCloth.displayId
        myClothesViewModel.addClothToAllTabOnly(newCloth)
        myClothesViewModel.setHomeInspoFirstItem(newCloth)
        sharedViewModel.setSelectedOutfitId(addSwitchKey)
        sharedViewModel.requestSwitchToAllCategorySubTab()
        // An empty displayId still switches the tab and adds the item to the lists, but no try-on
        // starts.
        if (addSwitchKey.isNotEmpty()) {
            clothesId = addSwitchKey
            outfitId = ""
            isSingleItemMode = true
            isInspoItemMode = true
            inspoImgKey = newCloth.key
            currentOutfitWearImageKey = null
            sharedViewModel.setCurrentItemIsCollected(newCloth.isCollected)
            viewModel.setInspoCollectedState(addSwitchKey, newCloth.isCollected)
            // Mode fields are set at once, but the try-on request runs 300 ms later, after the tab
            // switch requested above.
            binding.root.postDelayed({
                viewModel.tryOnWithClosetId(newCloth, TryOnSourceType.UP_INSPO)
            }, 300L)
        }
    }

    /** 内容延伸到状态栏下方，状态栏透明 */
    private fun setupFullScreen() {
        // Content draws behind the system bars, so views must apply their own insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }
}
