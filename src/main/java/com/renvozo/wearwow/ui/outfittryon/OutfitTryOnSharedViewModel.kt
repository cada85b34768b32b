package com.renvozo.wearwow.ui.outfittryon

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Outfit Try On 模块内共享的 ViewModel
 *
 * 保存 Tab 位置、当前选中的 Outfit、当前 outfit 单品、收藏状态等跨页面共享状态。
 */
class OutfitTryOnSharedViewModel : ViewModel() {

    // =====================================================================
    // Tab 导航共享状态
    // =====================================================================

    /** 当前选中的主 Tab 索引 */
    var initialMainTabIndex: Int = 0

    /** 当前选中的 Outfit 子 Tab 索引 */
    var initialOutfitSubTabIndex: Int = 0

    // =====================================================================
    // 当前选中的 Outfit ID
    // =====================================================================

    private val _selectedOutfitId = MutableStateFlow<String?>(null)

    /** 当前选中的 Outfit ID 流 */
    val selectedOutfitId: StateFlow<String?> = _selectedOutfitId.asStateFlow()

    /**
     * 当前选中单品的收藏状态
     */
    private val _currentItemIsCollected = MutableStateFlow(false)

    /** 当前选中单品的收藏状态流 */
    val currentItemIsCollected: StateFlow<Boolean> = _currentItemIsCollected.asStateFlow()

    /**
     * 当前 outfit 的所有单品数据
     */
    private val _currentOutfitItems = MutableStateFlow<List<SingleItemData>?>(null)

    /** 当前 outfit 单品数据流（全部） */
    val currentOutfitItems: StateFlow<List<SingleItemData>?> = _currentOutfitItems.asStateFlow()

    /**
     * Closet 是否仍在主 Tab 中显示。
     */
    private val _closetTabVisible = MutableStateFlow(false)

    /** 为 true 时表示 Closet 主 Tab 已显示 */
    val closetTabVisible: StateFlow<Boolean> = _closetTabVisible.asStateFlow()

    /**
     * 待 MyClothes 页面预选的分类 rid。
     * 可选；消费时调用 [consumePendingInitialMyClothesCategoryRid]，读取后置空。
     */
    private val _pendingInitialMyClothesCategoryRid = MutableStateFlow<Long?>(null)
    /**
     * The rid stays here until consumePendingInitialMyClothesCategoryRid is called; collecting
     * this flow alone never clears it.
     */
    val pendingInitialMyClothesCategoryRid: StateFlow<Long?> = _pendingInitialMyClothesCategoryRid.asStateFlow()

    fun setPendingInitialMyClothesCategoryRid(rid: Long?) {
        _pendingInitialMyClothesCategoryRid.value = rid
    }

    /**
     * Returns the rid once and resets it to null, so a second call returns null until a new rid is
     * set.
     */
    fun consumePendingInitialMyClothesCategoryRid(): Long? {
        val v = _pendingInitialMyClothesCategoryRid.value
        _pendingInitialMyClothesCategoryRid.value = null
        return v
    }

    // =====================================================================
    // 主页切换 Outfit 子 Tab 请求
    // =====================================================================

    /**
     * 切换到 Outfit 子 Tab 的请求标记
     */
    private val _requestSwitchToOutfitSubTab = MutableStateFlow(false)

    /** 切换 Outfit 子 Tab 请求流 */
    val requestSwitchToOutfitSubTab: StateFlow<Boolean> = _requestSwitchToOutfitSubTab.asStateFlow()

    /**
     * 请求切换到 Outfit 子 Tab
     */
    fun requestSwitchToOutfitSubTab() {
        // StateFlow drops a write equal to its current value, so a repeat request while the flag
        // is still true emits nothing; consumers must call clearSwitchToOutfitSubTabRequest after
        // acting on it.
        _requestSwitchToOutfitSubTab.value = true
    }

    /**
     * 清除切换 Outfit 子 Tab 的请求（消费后调用）
     */
    fun clearSwitchToOutfitSubTabRequest() {
        _requestSwitchToOutfitSubTab.value = false
    }

    // =====================================================================
    // 主页切换 "ALL" 子 Tab 请求
    // =====================================================================

    /**
     * 切换到 ALL 子 Tab 的请求标记
     */
    private val _requestSwitchToAllCategorySubTab = MutableStateFlow(false)

    /** 切换 ALL 子 Tab 的请求流 */
    val requestSwitchToAllCategorySubTab: StateFlow<Boolean> =
        _requestSwitchToAllCategorySubTab.asStateFlow()

    /** 请求切换到 ALL 子 Tab */
    fun requestSwitchToAllCategorySubTab() {
        // Same one-shot rule as the Outfit request: clear it after handling, or the next request
        // will not emit.
        _requestSwitchToAllCategorySubTab.value = true
    }

    /** 清除切换 ALL 子 Tab 的请求（消费后调用） */
    fun clearSwitchToAllCategorySubTabRequest() {
        _requestSwitchToAllCategorySubTab.value = false
    }

    // =====================================================================
    // 替换后待自动试穿的 Outfit
    // =====================================================================

    private val _pendingTryOnFirstOutfitAfterReplace = MutableStateFlow(false)

    /**
     * Kept outside any flow: it is read only through consumePendingTryOnOutfitIdAfterReplace and
     * can be cleared without touching the flag.
     */
    private var pendingTryOnOutfitIdAfterReplace: String? = null

    /** 是否有待自动试穿的 Outfit */
    val pendingTryOnFirstOutfitAfterReplace: StateFlow<Boolean> =
        _pendingTryOnFirstOutfitAfterReplace.asStateFlow()

    /**
     * 设置待自动试穿标记，并暂存对应的 newOutfitId
     */
    fun setPendingTryOnFirstOutfitAfterReplace(value: Boolean, newOutfitId: String? = null) {
        _pendingTryOnFirstOutfitAfterReplace.value = value
        // Always overwritten, so calling with the default null drops any id stored before.
        pendingTryOnOutfitIdAfterReplace = newOutfitId
    }

    fun clearPendingTryOnFirstOutfitAfterReplace() {
        _pendingTryOnFirstOutfitAfterReplace.value = false
        pendingTryOnOutfitIdAfterReplace = null
    }

    /**
     * 消费并清空暂存的 new outfitId。
     */
    fun consumePendingTryOnOutfitIdAfterReplace(): String? {
        // Clears the id only; the pending flag stays set until
        // clearPendingTryOnFirstOutfitAfterReplace or a new set call.
        val id = pendingTryOnOutfitIdAfterReplace
        pendingTryOnOutfitIdAfterReplace = null
        return id
    }

    /**
     * 设置当前单品的收藏状态
     * @param value 是否已收藏
     */
    fun setCurrentItemIsCollected(value: Boolean) {
        _currentItemIsCollected.value = value
    }

    /**
     * Closet Tab 可见性变更。
     */
    fun setClosetTabVisible(visible: Boolean) {
        _closetTabVisible.value = visible
    }

    /**
     * 主动设置选中的 Outfit ID
     * @param id Outfit ID；null 表示未指定
     */
    fun setSelectedOutfitId(id: String?) {
        // Ids compare with equals, so setting the same id again emits nothing.
        if (_selectedOutfitId.value == id) return
        _selectedOutfitId.value = id
    }

    /**
     * 设置当前 outfit 的所有单品数据
     * @param items 当前 outfit 的完整单品列表；null 表示清空
     */
    fun setCurrentOutfitItems(items: List<SingleItemData>?) {
        _currentOutfitItems.value = items
    }

    /**
     * 记录当前 Tab 位置
     */
    fun setInitialTab(mainTab: Int, outfitSubTab: Int = 0) {
        // Plain fields, so nothing is notified on change; the sub tab falls back to 0 when not
        // given.
        initialMainTabIndex = mainTab
        initialOutfitSubTabIndex = outfitSubTab
    }
}
