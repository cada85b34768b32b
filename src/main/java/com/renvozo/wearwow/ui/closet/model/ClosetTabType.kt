package com.renvozo.wearwow.ui.closet.model

/**
 * 衣橱 Tab 枚举。
 */
enum class ClosetTabType(val title: String) {
    /**
     * title holds the displayed label for each tab.
     */
    SINGLE_ITEM("单品"),
    OUTFIT("套装")
}
