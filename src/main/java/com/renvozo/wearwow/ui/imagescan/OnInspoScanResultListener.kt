/*
 * Receives the result of an inspiration scan: a closet item, or cancellation.
 */
package com.renvozo.wearwow.ui.imagescan

import com.renvozo.wearwow.data.model.ClosetClothItem

interface OnInspoScanResultListener {
    fun onInspoScanSuccess(clothItem: ClosetClothItem)
    fun onInspoScanCancelled()
}
