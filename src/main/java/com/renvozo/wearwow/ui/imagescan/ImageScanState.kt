/*
 * Screen state for scanning: the images, single or multiple mode, and scan and API progress.
 */
package com.renvozo.wearwow.ui.imagescan

data class ImageScanState(
    val items: List<ImageScanItem> = emptyList(),
    val isSingleImage: Boolean = true,        // 是否单图模式
    val totalCount: Int = 0,                  // 总图片数
    val currentScanIndex: Int = 0,            // 当前扫描图片索引
    val isScanning: Boolean = false,          // 是否正在扫描
    val isCallingApi: Boolean = false         // 是否正在请求 API
) {
    /**
     * currentScanIndex is zero-based, so index 0 of 3 reads as 1/3.
     */
    val progressText: String
        get() = "扫描中（${currentScanIndex + 1}/$totalCount）"
}
