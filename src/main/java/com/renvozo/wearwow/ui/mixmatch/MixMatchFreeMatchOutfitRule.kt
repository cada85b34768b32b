/*
 * Decides, from the stickers' clothing values alone, whether the canvas forms enough of an outfit
 * to save.
 */
package com.renvozo.wearwow.ui.mixmatch

/**
 * 自由搭配「是否构成一套搭配」的保存门槛。
 *
 * 满足任一：
 * - 包含 clothing 为 9999 或 [CATEGORY_DRESS] 的单品；或
 * - 同时包含上装/外套（[CATEGORY_TOP]/[CATEGORY_JACKET]）与下装（[CATEGORY_BOTTOM]）。
 */
object MixMatchFreeMatchOutfitRule {
    private const val CATEGORY_TOP = 15

    private const val CATEGORY_JACKET = 17
    private const val CATEGORY_BOTTOM = 16
    private const val CATEGORY_DRESS = 18

    /**
     * Examples: clothing values {15, 16} pass; {15, 17} fail because there is no bottom; {18}
     * passes alone; an empty list fails before any other check.
     */
    fun meetsMinimumSaveComposition(snapshot: List<MixMatchCanvasData>): Boolean {
        if (snapshot.isEmpty()) return false
        if (snapshot.any { it.clothing == 9999 }) return true
        val categoryIds = snapshot.asSequence().map { it.clothing }.toSet()
        if (categoryIds.contains(CATEGORY_DRESS)) return true
        val hasTopOuter = categoryIds.contains(CATEGORY_TOP) || categoryIds.contains(CATEGORY_JACKET)
        val hasBottom = categoryIds.contains(CATEGORY_BOTTOM)
        return hasTopOuter && hasBottom
    }
}
