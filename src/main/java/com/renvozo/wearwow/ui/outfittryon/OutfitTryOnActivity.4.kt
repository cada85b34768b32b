package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener, OnOpenAlbumListener, OnInspoScanResultListener, OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    var outfitId: String = ""
    private var scheduleParsedItem: HomeFeedItem? = null
    var source: TryOnSourceType? = null
    var clothesId: String = ""
    var isSingleItemMode = false
    private var isSingleOutfitMode = false
    var isInspoItemMode = false
    var inspoImgKey: String? = null
    private var multiItemTryOnClothesIds: String? = null
    var currentOutfitWearImageKey: String? = null

    /** Initial bottom margins of the action buttons and main image container */
    private var initialLeftActionsMarginBottom = 0
    private var initialRightActionsMarginBottom = 0
    private var initialMainImageMarginBottom = 0
    var detailLoadJob: Job? = null

    /** Tracks which drawer tab is currently active: 0 = Outfit, 1 = My Clothes */
    private var selectedTabIndex: Int = 0

    /**
     * The default snapshot has no image, so restoring it before any commit clears the try-on.
     */
    private var committedTryOnSnapshot = TryOnUiSnapshot()

    /**
     * Shows either the Outfit sub-content or the My Clothes content, depending on the
     * selected tab, attaching that tab's fragment first. Only one is visible at a time.
     */
    private fun updateMainTabContentVisibility() {
        // Any index other than 0 shows My Clothes.
        if (selectedTabIndex == 0) {
            ensureOutfitTabFragment()
            binding.llOutfitSubContent.visibility = View.VISIBLE
            binding.llMyClothesContent.visibility = View.GONE
        } else {
            ensureMyClothesTabFragment()
            binding.llOutfitSubContent.visibility = View.GONE
            binding.llMyClothesContent.visibility = View.VISIBLE
        }
    }

    /** Ensures [OutfitTabFragment] is attached to [R.id.fragment_container_outfit_tab]. */
    private fun ensureOutfitTabFragment() {
        // Flushes pending transactions first so a fragment added by an earlier commit is found
        // below and not added a second time.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container_outfit_tab) == null) {
            // commitNow attaches the fragment before the container is made visible by the caller.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_outfit_tab, OutfitTabFragment())
                .commitNow()
        }
    }

    /** Ensures [MyClothesTabFragment] is attached to [R.id.fragment_container_my_clothes_tab]. */
    private fun ensureMyClothesTabFragment() {
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentById(R.id.fragment_container_my_clothes_tab) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_my_clothes_tab, MyClothesTabFragment())
                .commitNow()
        }
    }

    /**
     * Priority order: the shared selection, then clothesId in single-item mode, outfitId
     * otherwise, then the first comma-separated multi-item id. For "a,b" this returns "a"; for
     * ",b" the first entry is blank and the result is null.
     */
    private fun currentSelectedIdForUi(): String? {
        sharedViewModel.selectedOutfitId.value?.let { selected ->
            if (selected.isNotBlank()) {
                return selected
            }
        }

        if (isSingleItemMode && clothesId.isNotBlank()) {
            return clothesId
        }

        if (!isSingleItemMode && outfitId.isNotBlank()) {
            return outfitId
        }

        multiItemTryOnClothesIds?.let { multiIds ->
            if (multiIds.isNotBlank()) {
                multiIds.split(",").firstOrNull()?.takeIf { it.isNotBlank() }?.let { return it }
            }
        }

        return null
    }

    private fun captureCurrentTryOnSnapshot(
        tryOnImageUrl: String? = viewModel.tryOnImageUrl.value
    ): TryOnUiSnapshot {
        val normalizedTryOnImageUrl = tryOnImageUrl?.takeIf { it.isNotBlank() }
        // A selection is only recorded alongside a try-on image, so a snapshot without an image
        // always has a null selectedOutfitId.
        val selectedId = if (normalizedTryOnImageUrl != null) currentSelectedIdForUi() else null
        return TryOnUiSnapshot(
            tryOnImageUrl = normalizedTryOnImageUrl,
            selectedOutfitId = selectedId,
            isSingleItemMode = isSingleItemMode,
            isSingleOutfitMode = isSingleOutfitMode,
            isInspoItemMode = isInspoItemMode,
            inspoImgKey = inspoImgKey,
            outfitId = outfitId,
            clothesId = clothesId,
            multiItemTryOnClothesIds = multiItemTryOnClothesIds,
            wearImageKey = currentOutfitWearImageKey,
            outfitItems = sharedViewModel.currentOutfitItems.value,
            isCollected = viewModel.isCollected.value
        )
    }

    fun commitCurrentTryOnSnapshot(tryOnImageUrl: String? = viewModel.tryOnImageUrl.value) {
        committedTryOnSnapshot = captureCurrentTryOnSnapshot(tryOnImageUrl)
    }

    private fun commitNoTryOnSnapshot() {
        committedTryOnSnapshot = TryOnUiSnapshot()
    }

    private fun clearCurrentSelectionState() {
        sharedViewModel.setSelectedOutfitId(null)
        sharedViewModel.setCurrentOutfitItems(null)
        sharedViewModel.setCurrentItemIsCollected(false)
        viewModel.setOutfitCollectedState("", false)
    }

    /**
     * Re-captures only when the committed snapshot describes the same image and selection as now.
     * A different result is left alone so it stays restorable.
     */
    fun refreshCommittedTryOnSnapshotIfNeeded() {
        val currentTryOnUrl = viewModel.tryOnImageUrl.value?.takeIf { it.isNotBlank() } ?: return
        if (committedTryOnSnapshot.tryOnImageUrl != currentTryOnUrl) return
        if (committedTryOnSnapshot.selectedOutfitId != currentSelectedIdForUi()) return
        commitCurrentTryOnSnapshot(currentTryOnUrl)
    }

    private fun applyTryOnSnapshot(
        snapshot: TryOnUiSnapshot,
        modelUrlOverride: String? = null
    ) {
        isSingleItemMode = snapshot.isSingleItemMode
        isSingleOutfitMode = snapshot.isSingleOutfitMode
        isInspoItemMode = snapshot.isInspoItemMode
        inspoImgKey = snapshot.inspoImgKey
        outfitId = snapshot.outfitId
        clothesId = snapshot.clothesId
        multiItemTryOnClothesIds = snapshot.multiItemTryOnClothesIds
        currentOutfitWearImageKey = snapshot.wearImageKey

        sharedViewModel.setSelectedOutfitId(snapshot.selectedOutfitId)
        sharedViewModel.setCurrentOutfitItems(snapshot.outfitItems)
        sharedViewModel.setCurrentItemIsCollected(snapshot.isCollected)

        // The inspo check comes before the single-item check, so when both flags are set the inspo
        // collected state wins.
        when {
            snapshot.isInspoItemMode && snapshot.clothesId.isNotBlank() -> {
                viewModel.setInspoCollectedState(snapshot.clothesId, snapshot.isCollected)
            }
            snapshot.isSingleItemMode && snapshot.clothesId.isNotBlank() -> {
                viewModel.setClothesCollectedState(snapshot.clothesId, snapshot.isCollected)
            }
            snapshot.outfitId.isNotBlank() -> {
                viewModel.setOutfitCollectedState(snapshot.outfitId, snapshot.isCollected)
            }
            else -> {
                viewModel.setOutfitCollectedState("", false)
            }
        }

        val normalizedTryOnImageUrl = snapshot.tryOnImageUrl?.takeIf { it.isNotBlank() }
        // With no image, the try-on result and the whole selection are cleared. The model image
        // then comes from modelUrlOverride if it is non-blank, otherwise from mock data.
        if (normalizedTryOnImageUrl != null) {
            viewModel.restoreTryOnResult(normalizedTryOnImageUrl)
            loadTryOnImage(normalizedTryOnImageUrl)
        } else {
            viewModel.clearTryOnResult()
            clearCurrentSelectionState()
            if (!modelUrlOverride.isNullOrBlank()) {
                updateModelImage(modelUrlOverride)
            } else {
                loadMockData()
            }
        }
        updateTryOnDependentUI()
    }

    private fun restoreCommittedTryOnSnapshot(modelUrlOverride: String? = null) {
        applyTryOnSnapshot(committedTryOnSnapshot, modelUrlOverride)
    }

    /**
     * Unified right_id JSON:
     * - Single item: {"clothes_ids":"id"}
     * - Outfit:      {"outfit_id":"id"}
     */
    private fun currentTryOnRightId(): String = when {
        // The clothes_ids form is used only in single-item mode. Otherwise outfitId is used, and
        // the result is "" when neither applies. For example, clothesId "42" gives
        // {"clothes_ids":"42"}.
        isSingleItemMode && clothesId.isNotEmpty() -> """{"clothes_ids":"$clothesId"}"""
        outfitId.isNotEmpty() -> """{"outfit_id":"$outfitId"}"""
        else -> ""
    }

    /**
     * Loads the outfit detail on the IO dispatcher, then updates the single-outfit mode,
     * optionally the collected state, and the drawer's current outfit items.
     *
     * @param outfitId The outfit ID to fetch detail for
     */
    private fun loadOutfitDetailAndSetItems(
        outfitId: String,
        skipSetItemsFromDetail: Boolean = false,
        fallbackCollectedFromDetail: Boolean = false
    ) {
        // Cancels any earlier detail load, including a clothes detail load, since both share
        // detailLoadJob. This keeps a late response from overwriting newer state.
        detailLoadJob?.cancel()
        detailLoadJob = lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.getOutfitDetail(outfitId)
                }
                if (response.isSuccess && response.data != null) {
                    val detail = response.data!!
                    isSingleOutfitMode = detail.isSingleOutfit
                    // The parameter shadows the property, so this compares the requested id with
                    // the activity's current outfitId. A response for an outfit that is no longer
                    // shown does not touch the collected state.
                    if (
                        fallbackCollectedFromDetail &&
                        this@OutfitTryOnActivity.outfitId == outfitId &&
                        !isSingleItemMode
                    ) {
                        // A missing is_collected counts as not collected.
                        val fallbackCollected = (detail.is_collected ?: 0) == 1
                        sharedViewModel.setCurrentItemIsCollected(fallbackCollected)
                        viewModel.setOutfitCollectedState(outfitId, fallbackCollected)
                    }
                    if (!skipSetItemsFromDetail) {
                        detail.items?.let { items ->
                            sharedViewModel.setCurrentOutfitItems(items.map { it.toSingleItemData() })
                        }
                    }
                }
            } catch (e: Exception) {
                // Silently fail; keep the current items
            }
        }
    }

    /** 拉取单品详情并刷新收藏状态。 */
    private fun loadClothesDetailAndSetCollectedState(clothesId: String) {
        if (clothesId.isBlank()) return
        detailLoadJob?.cancel()
        detailLoadJob = lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.getClothesDetail(clothesId)
                }
                if (response.isSuccess && response.data != null) {
                    // The selection may have changed while the request ran, so stale or
                    // non-single-item responses are dropped.
                    if (this@OutfitTryOnActivity.clothesId != clothesId) return@launch
                    if (!isSingleItemMode || isInspoItemMode) return@launch
                    val collected = response.data!!.isCollected == 1
                    sharedViewModel.setCurrentItemIsCollected(collected)
                    viewModel.setClothesCollectedState(clothesId, collected)
                }
            } catch (_: Exception) {
                // 保留当前列表/ViewModel 中的收藏展示
            }
        }
    }

    /** Preloads the personal wardrobe cache and the My Clothes list */
    private fun preloadOutfitData() {
        // The personal wardrobe cache load runs unless the home view model asks to defer it. The
        // My Clothes preload below is decided independently.
        if (!homeViewModel.shouldDeferPersonalWardrobeCacheLoad()) {
            homeViewModel.loadPersonalWardrobeFromCache()
        }

        // Skip the My Clothes preload for liked single items (FAVORITES source with data_type 4)
        // and, outside FAVORITES, for items without a sub-tab id.
        val parsed = scheduleParsedItem
        if (parsed != null) {
            if (source == TryOnSourceType.FAVORITES && (parsed.data_type ?: 0) == 4) return
            if (source != TryOnSourceType.FAVORITES && parsed.effectiveIdForSubTab() == 0L) return
        }
        myClothesViewModel.loadClothes(-1, isPreload = true)
    }

    /**
     * Saves the initial margin bottom values of buttons and main image container.
     */
    private fun saveInitialButtonPositions() {
        // The dp values are converted to pixels and truncated. For example, at density 2.75, 50dp
        // gives 137 px and 16dp gives 44 px.
        val density = resources.displayMetrics.density
        initialLeftActionsMarginBottom = (50 * density).toInt() // 50dp
        initialRightActionsMarginBottom = (50 * density).toInt() // 50dp
        initialMainImageMarginBottom = (16 * density).toInt() // 16dp
    }
}
