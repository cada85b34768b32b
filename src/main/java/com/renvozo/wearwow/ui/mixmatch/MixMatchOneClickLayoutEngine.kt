/*
 * Turns a canvas snapshot into layout updates. Snapshot entries become ClothesSuitModel inputs,
 * and the strategy's frames are filtered and keyed by clothId. pinFrameRectToLocateStatus then
 * converts each frame from reference-canvas units into the normalized center, width and aspect
 * ratio that the canvas applies. The object holds no state between calls.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.RectF
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas
import com.renvozo.wearwow.ui.home.suitpin.ClothesSuitModel
import com.renvozo.wearwow.ui.home.suitpin.SuitPinFrameStrategy

/**
 * 一键排版：用 [SuitPinFrameStrategy] 根据画布数据快照计算各单品位置，再调
 * [MixMatchStickerCanvas.applyOneClickLocateUpdates] 应用。
 *
 * - [Result.Success] 表示至少有一个位置更新已应用；
 * - 排除无品类单品后没有可用位置、且存在无品类单品时，包含无品类单品再算一次；
 * - 仍无可用位置或未应用任何更新时，返回 [Result.DuplicateCategoryCannotLayout]。
 */
object MixMatchOneClickLayoutEngine {

    /**
     * Side length of the reference canvas the strategy's frames are expressed in; dividing by it
     * normalizes position and width.
     */
    private const val CANVAS_REF = 280f
    private const val FRAME_OFFSET = 12f

    enum class Result {
        Success,
        CanvasNotReady,
        NeedAtLeastOneItem,
        DuplicateCategoryCannotLayout
    }

    fun apply(
        canvas: MixMatchStickerCanvas,
        canvasDataSnapshot: List<MixMatchCanvasData>
    ): Result {
        // Checked before any work, so a canvas without a manager reports CanvasNotReady rather
        // than an empty layout.
        if (canvas.manager == null) return Result.CanvasNotReady
        // Entries with clothId "0" or clothing 9999 are left out of both the layout and the item
        // count.
        val clothing = canvasDataSnapshot.filter { it.clothId != "0" && it.clothing != 9999 }
        if (clothing.isEmpty()) return Result.NeedAtLeastOneItem

        val toSuit = clothing.map { d ->
            ClothesSuitModel(
                d.clothId,
                d.localImagePath.orEmpty(),
                d.clothing,
                d.part,
                d.imageWidth,
                d.imageHeight
            )
        }

        val flatForStrategy = SuitPinFrameStrategy.computeRemainingForMixMatchFlatItems(toSuit)

        val hasUncategorized = clothing.any { it.clothing <= 0 }
        // The first pass skips models with category 0. The second pass runs only when the first
        // produced nothing and some item has clothing <= 0.
        var updates = buildLocateMap(flatForStrategy, clothing, includeInvalidCategory = false)
        if (updates.isEmpty() && hasUncategorized) {
            updates = buildLocateMap(flatForStrategy, clothing, includeInvalidCategory = true)
        }
        if (updates.isEmpty()) {
            return Result.DuplicateCategoryCannotLayout
        }

        val applied = canvas.applyOneClickLocateUpdates(updates)
        // Updates were built but the canvas applied none; this is reported with the same result as
        // having no usable frames.
        return if (applied > 0) Result.Success else Result.DuplicateCategoryCannotLayout
    }

    private fun buildLocateMap(
        flatForStrategy: List<ClothesSuitModel>,
        clothing: List<MixMatchCanvasData>,
        includeInvalidCategory: Boolean
    ): LinkedHashMap<String, MTIKFilterLocateStatus> {
        // LinkedHashMap keeps the strategy's order, and a repeated clothesId overwrites the
        // earlier frame.
        val updates = LinkedHashMap<String, MTIKFilterLocateStatus>()
        for (m in flatForStrategy) {
            if (!includeInvalidCategory && m.categroy == 0) continue
            val frame = m.showFrame
            // Empty or inverted frames produce no update.
            if (frame.width() <= 0f || frame.height() <= 0f) continue
            // Image size is taken from the snapshot entry, not from the suit model.
            val d = clothing.firstOrNull { it.clothId == m.clothesId } ?: continue
            updates[m.clothesId] = pinFrameRectToLocateStatus(frame, d.imageWidth, d.imageHeight)
        }
        return updates
    }

    /**
     * 将 280 参考画布上的排版框 [r]（偏移 12）换算为 [MTIKFilterLocateStatus]：
     * 图片按比例适配到框内，中心与宽度按参考尺寸归一化。
     */
    internal fun pinFrameRectToLocateStatus(r: RectF, imageWidth: Float, imageHeight: Float): MTIKFilterLocateStatus {
        val displayLeft = r.left + FRAME_OFFSET
        val displayTop = r.top + FRAME_OFFSET
        val displayCenterX = displayLeft + r.width() / 2f
        val displayCenterY = displayTop + r.height() / 2f
        val frameW = r.width()
        val frameH = r.height()
        val imgW = imageWidth
        // A non-positive height is treated as 1 to avoid dividing by zero.
        val imgH = if (imageHeight > 0f) imageHeight else 1f
        // This is a fit-inside scale. For example, a 140x70 frame at the origin with a 200x100
        // image gives scale 0.7 and a 140x70 display. Its center is (82,47)/280 ≈ (0.293,0.168),
        // its width ratio is 0.5 and its aspect ratio is 2.
        val scale = minOf(frameW / imgW, frameH / imgH)
        val displayW = imgW * scale
        val displayH = imgH * scale
        val centerXUv = displayCenterX / CANVAS_REF
        val centerYUv = displayCenterY / CANVAS_REF
        val widthRatio = displayW / CANVAS_REF
        val whRatioLoc = if (displayH > 0f) displayW / displayH else 1f
        return MTIKFilterLocateStatus().apply {
            this.mCenterX = centerXUv
            this.mCenterY = centerYUv
            this.mWidthRatio = widthRatio
            this.mWHRatio = whRatioLoc
            this.mRotate = 0f
            this.mAlpha = 1f
            this.mFlip = false
            this.mVFlip = false
            this.mBaseTexOrView = true
        }
    }
}
