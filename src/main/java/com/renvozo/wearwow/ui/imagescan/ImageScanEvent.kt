/*
 * One-off outcomes of the image scan flow: go to selection with clothes and upload keys, scan at
 * an index, show an error, deliver an inspiration result, or cancel.
 */
package com.renvozo.wearwow.ui.imagescan

import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClothesItem

sealed class ImageScanEvent {
    data class NavigateToSelect(
        val clothes: List<ClothesItem>,
        val uploadKeys: List<String>
    ) : ImageScanEvent()
    data class StartScanAt(val index: Int) : ImageScanEvent()
    data class ShowError(val message: String) : ImageScanEvent()
    data class InspoSuccess(val clothItem: ClosetClothItem) : ImageScanEvent()
    object Cancelled : ImageScanEvent()
}
