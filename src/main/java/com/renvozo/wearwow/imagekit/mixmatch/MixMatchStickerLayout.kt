/*
 * Computes sticker placement on a 0..1 canvas as triples of (centerX, centerY, widthRatio). A
 * single sticker gets a fixed center, a batch is laid out in a near-square grid around the center,
 * and clamping keeps a sticker's box inside the canvas.
 */
package com.renvozo.wearwow.imagekit.mixmatch

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

object MixMatchStickerLayout {

    private const val BATCH_CENTER_STEP_X = 0.10f
    private const val BATCH_CENTER_STEP_Y = 0.10f
    private const val DEFAULT_WIDTH_RATIO_SINGLE = 0.20f

    private fun batchWidthRatio(batchSize: Int): Float {
        // For a batch of 2, 0.26/1.414 ≈ 0.184. For a batch of 4, 0.26/2 = 0.13, which is raised
        // to 0.14.
        val raw = 0.26f / sqrt(batchSize.toFloat()).coerceAtLeast(1f)
        return raw.coerceIn(0.14f, 0.28f)
    }

    fun singleStickerDefaultLayout(): Triple<Float, Float, Float> =
        Triple(0.5f, 0.5f, DEFAULT_WIDTH_RATIO_SINGLE)

    fun layoutForBatchIndex(indexInBatch: Int, batchSize: Int): Triple<Float, Float, Float> {
        require(batchSize >= 2)
        require(indexInBatch in 0 until batchSize)
        // For a batch of 5: cols = 3 and rows = 2. Index 4 is row 1, col 1, in a row of 2, so cx =
        // (1 − 0.5)·0.1 + 0.5 = 0.55 and cy = 0.55.
        val cols = ceil(sqrt(batchSize.toDouble())).toInt().coerceAtLeast(1)
        val rows = (batchSize + cols - 1) / cols
        val row = indexInBatch / cols
        val col = indexInBatch % cols
        // The last row may be short. Centering on its own count keeps it horizontally centered.
        val colsInThisRow = min(cols, batchSize - row * cols)
        val gridCx = (col.toFloat() - (colsInThisRow - 1) / 2f) * BATCH_CENTER_STEP_X + 0.5f
        val gridCy = (row.toFloat() - (rows - 1) / 2f) * BATCH_CENTER_STEP_Y + 0.5f
        val w = batchWidthRatio(batchSize)
        return Triple(gridCx, gridCy, w)
    }

    fun clampCenterToCanvas(
        cx: Float,
        cy: Float,
        widthRatio: Float,
        whRatio: Float,
    ): Pair<Float, Float> {
        val wr = whRatio.coerceIn(0.01f, 100f)
        val halfW = widthRatio / 2f
        // whRatio is clamped first, so a zero or extreme ratio cannot make the height infinite or
        // vanish.
        val halfH = widthRatio / wr / 2f
        return clampAxis(cx, halfW) to clampAxis(cy, halfH)
    }

    private fun clampAxis(center: Float, half: Float): Float {
        val lo = half
        val hi = 1f - half
        // If the half-size exceeds 0.5, the box cannot fit on this axis, so it is centered at 0.5.
        return if (lo <= hi) center.coerceIn(lo, hi) else 0.5f
    }
}
