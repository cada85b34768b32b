package com.renvozo.wearwow.ui.imagescan

// ── 图片上传状态 ─────────────────────────────────────────────────────────────

enum class UploadStatus {
    /**
     * Ordinals follow this order, so add new states at the end.
     */
    Pending,    // 待上传
    Uploading,  // 上传中
    Success,    // 成功
    Failed      // 失败
}
