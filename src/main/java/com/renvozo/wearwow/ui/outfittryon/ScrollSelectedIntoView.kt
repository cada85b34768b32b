/*
 * Lets a page scroll its list to the currently selected item.
 */
package com.renvozo.wearwow.ui.outfittryon

/**
 * 实现此接口的页面可将对应列表滚动到当前选中项。
 */
interface ScrollSelectedIntoView {
    fun scrollSelectedIntoView()
}
