package com.renvozo.wearwow.ui.imagescan

// ── 扫图入口模式 ─────────────────────────────────────────────────────────────

/**
 * 扫图入口模式
 */
enum class ScanMode {
    /**
     * Ordinals follow declaration order, so reordering constants changes them.
     */
    ADD_CLOSET,   // 存入衣橱
    TRY_INSPO     // 试试灵感
}
