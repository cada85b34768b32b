/*
 * Immutable UI state for the mix-and-match content area, which MixMatchContentViewModel replaces
 * via copy. The schedule restore fields hold data only until they are consumed once.
 */
package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.ui.closet.model.ClothingItem

data class MixMatchContentUiState(
    val selectedBottomToolIndex: Int? = null,
    val bottomPanel: MixMatchBottomPanel = MixMatchBottomPanel.None,
    val closetPreselectedClothingItems: List<ClothingItem> = emptyList(),
    val requestedAddSinglePanelCategoryRid: Long? = null,
    val canvasBackgroundColorArgb: Int = android.graphics.Color.WHITE,
    val backgroundPreviewArgb: Int? = null,
    val pendingScheduleAutoOneClickLayout: Boolean = false,
    val scheduleRestoreCanvasDataJson: String? = null,
    val scheduleRestoreCanvasColorArgb: Int? = null,
) {
    /**
     * True only for -1L. Null or any other category id gives false.
     */
    val shouldSelectAllCategoryInAddSinglePanel: Boolean
        get() = requestedAddSinglePanelCategoryRid == -1L
}
