/*
 * Orders ClothesSuitModel elements by descending width-to-height ratio.
 */
package com.renvozo.wearwow.ui.home.suitpin

/**
 * 排序：宽高比降序（宽而扁的在前）
 */
class SuitPinFrameStrategySuitWithTopComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // The swapped arguments give descending order: a ratio of 2.0 precedes 0.75. Any element
        // that is not a non-null ClothesSuitModel makes the cast throw.
        val aSuit = b as ClothesSuitModel
        val ratioA = aSuit.imageWidth / (aSuit.imageHeight.takeIf { it > 0f } ?: 1f)
        val bSuit = a as ClothesSuitModel
        val ratioB = bSuit.imageWidth / (bSuit.imageHeight.takeIf { it > 0f } ?: 1f)
        return compareValues(ratioA, ratioB)
    }
}
