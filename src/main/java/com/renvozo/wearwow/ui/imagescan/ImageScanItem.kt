/*
 * One image in a scan, from a local Uri or a remote URL, with its upload status and key.
 */
package com.renvozo.wearwow.ui.imagescan

import android.net.Uri

data class ImageScanItem(
    val id: String,
    val uri: Uri?,
    val url: String?,
    val uploadStatus: UploadStatus,
    val uploadedKey: String? = null,
    val hasScanned: Boolean = false  // 是否已执行过扫描
) {
    /**
     * Prefers uri and falls back to url. It is null when both are null, which the adapter shows as
     * no image.
     */
    val imageSource: Any?
        get() = uri ?: url
}
