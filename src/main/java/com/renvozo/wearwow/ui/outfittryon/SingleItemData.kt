/*
 * Immutable value holder for one item; omitted taobaoUrl defaults to empty, categoryId to 0.
 */
package com.renvozo.wearwow.ui.outfittryon

data class SingleItemData(val id: String, val title: String, val imgUrl: String, val taobaoUrl: String = "", val categoryId: Int = 0)
