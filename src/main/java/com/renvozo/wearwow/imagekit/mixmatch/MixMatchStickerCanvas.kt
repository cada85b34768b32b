/*
 * Hosts an image-kit display view and manager inside a FrameLayout and places stickers, loaded
 * from local image files, on a fixed square background. From there the stickers can be laid out,
 * repositioned, restored from JSON and exported as one composite bitmap. initCanvas must run
 * first: it builds the manager, registers its listener, sets the fixed source image and attaches
 * the display view. Until then most public methods return early with false, 0, null or an empty
 * list. A concurrent map from filter UUID to clothId is shared by the add, lookup, restore, delete
 * and clear paths, and release undoes initCanvas so it can run again.
 */
package com.renvozo.wearwow.imagekit.mixmatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renvozo.mtimagekit.MTIKManager
import com.renvozo.mtimagekit.cplusplusbase.Size
import com.renvozo.mtimagekit.filters.MTIKFilter
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter
import com.renvozo.mtimagekit.inOut.MTIKDisplayView
import com.renvozo.mtimagekit.listener.MTIKManagerListener
import com.renvozo.mtimagekit.param.MTIKAlignLine
import com.renvozo.mtimagekit.param.MTIKCapabilityType
import com.renvozo.mtimagekit.param.MTIKColor
import com.renvozo.mtimagekit.param.MTIKControlEventEnum
import com.renvozo.mtimagekit.param.MTIKEventType
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.mtimagekit.param.MTIKFilterMoveType
import com.renvozo.mtimagekit.param.MTIKManagerMode
import com.renvozo.mtimagekit.param.MTIKOutTouchType
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo
import com.renvozo.mtimagekit.param.MTIKViewCapabilityType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 贴纸画布：在 [FrameLayout] 内承载 [MTIKDisplayView] 与 [MTIKManager]，用于加载、布局、恢复与导出贴纸。
 * [initCanvas] 多次调用仅首次生效；关闭界面时调用 [release]。
 */
class MixMatchStickerCanvas @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Tag passed to the MTIKManager constructor in initCanvas.
         */
        private const val MANAGER_TAG = "wearwow_mix_match"

        /**
         * Side length of the square fixed background, used by both the init block and
         * applyCanvasBackgroundColor, so the size stays 2000 by 2000 after a color change.
         */
        private const val IMAGE_KIT_CANVAS_SIZE_PX = 2000

        /**
         * Called once from initCanvas, after setDisplayView and before setFEMode and setSrcImage,
         * so the flags are in place before the first source image is set.
         */
        private fun applyWearWowStickerCapabilities(manager: MTIKManager) {
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeMargin, true)
            manager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeBgClear, 1)
            manager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeAlphaBlend, 1)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeRenderControl, true)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeChangeSelect, true)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeHoverSelectFirst, true)
            manager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeSaveRenderSrcImage, 0)
            // 禁用背景平移与双击缩放。
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeBgMove, false)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeBgSignedMove, false)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeBgDoubleMove, false)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeDoubleClickShrink, false)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeRenderTextSubOutFrame, true)
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeEdgeAlign, true)
            manager.setEnablebuttonAnimator(true)
            // 禁用双击还原。
            manager.setFEViewCapability(MTIKViewCapabilityType.MTIKViewCapabilityTypeDoubleClickRestore, false)
        }
    }

    /**
     * Non-null only between a completed initCanvas and release; it is assigned only after every
     * setup step has run.
     */
    var manager: MTIKManager? = null
        private set

    /** 删除某贴纸后回调，参数为该贴纸的 clothId。 */
    var onStickerDeleted: ((clothId: String) -> Unit)? = null

    /**
     * Guard that makes initCanvas a no-op on repeat calls; release resets it so the canvas can be
     * rebuilt.
     */
    private var initialized = false
    /**
     * Kept so release can detach it from the manager, remove it from this layout and dispose it.
     */
    private var displayView: MTIKDisplayView? = null
    /** 固定底图：白底。 */
    val stickerFixInfo: MTIKStickerFixInfo
    /**
     * Keyed by filterUUID. Only stickers added with a non-empty clothId get an entry. Entries are
     * removed when a sticker is deleted through the delete button, and the map is cleared by
     * clearAllStickers and release.
     */
    private val stickerFilterUuidToClothId = ConcurrentHashMap<Long, String>()

    init {
        // Start and end colors are both opaque white, so the fixed background is one solid color
        // until applyCanvasBackgroundColor changes it.
        stickerFixInfo = MTIKStickerFixInfo().apply {
            mColorStart = MTIKColor(1f, 1f, 1f, 1f)
            mColorEnd = MTIKColor(1f, 1f, 1f, 1f)
            mRotate = 0f
            mSize = Size(IMAGE_KIT_CANVAS_SIZE_PX, IMAGE_KIT_CANVAS_SIZE_PX)
        }
    }

    /**
     * 以 ARGB `Int` 设置画布固定底色（0 视为白色），并重新设置底图与渲染。
     */
    fun applyCanvasBackgroundColor(argb: Int) {
        // An ARGB of 0 (fully transparent black) is replaced by white. Example: 0xFF336699 gives r
        // = 0x33/255 = 0.2, g = 0.4, b = 0.6, a = 1.
        val c = if (argb == 0) Color.WHITE else argb
        val r = Color.red(c) / 255f
        val g = Color.green(c) / 255f
        val b = Color.blue(c) / 255f
        val a = Color.alpha(c) / 255f
        // Despite the name, this holds whichever color was passed in.
        val white = MTIKColor(r, g, b, a)
        stickerFixInfo.apply {
            mColorStart = white
            mColorEnd = white
            mSize = Size(IMAGE_KIT_CANVAS_SIZE_PX, IMAGE_KIT_CANVAS_SIZE_PX)
        }
        // Without a manager these calls do nothing, but stickerFixInfo has already been updated,
        // so a later initCanvas starts with the new color.
        manager?.setSrcImage(stickerFixInfo, true)
        manager?.processEffect()
    }

    /**
     * Covers the layout from construction until shortly after the display view is attached, and is
     * shown again by release.
     */
    private val placeholderWhite = View(context).apply {
        setBackgroundColor(Color.WHITE)
        isClickable = false
        isFocusable = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    init {
        // Added at construction, so it is child 0 until initCanvas inserts the display view
        // beneath it.
        addView(
            placeholderWhite,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    /** 创建显示视图与管理器；多次调用仅首次生效。 */
    fun initCanvas() {
        if (initialized) {
            return
        }
        initialized = true

        // Both the view and the manager get the application context, not the view's own context.
        val mtikDisplay = MTIKDisplayView(context.applicationContext)
        displayView = mtikDisplay
        val mManager = MTIKManager(context.applicationContext, MANAGER_TAG)
        mManager.setListener(object : MTIKManagerListener {
            override fun onMTIKManagerEvent(
                eventType: MTIKEventType.MTIK_EVENT_TYPE?,
                filtersList: ArrayList<MTIKFilter>?,
                dstFilter: MTIKFilter?,
                filtersInfos: ArrayList<MTIKFilterLocateInfos>?,
                alignLines: ArrayList<MTIKAlignLine>?,
                downStatus: Boolean
            ) {
                // 本画布记录过的贴纸被选中时，将其置顶。
                if (dstFilter is MTIKStickerFilter) {
                    // Only stickers recorded in the map are moved to the top when the event names
                    // them as the target; other filters keep their place in the chain.
                    val uuid = dstFilter.filterUUID
                    if (uuid in stickerFilterUuidToClothId.keys) {
                        mManager.filterChain?.moveFilter(
                            uuid, MTIKFilterMoveType.MTIKFilterMoveTypeTop, true
                        )
                    }
                }
            }

            override fun onMTIKControlEvent(
                touchType: Int,
                eventEnum: MTIKControlEventEnum,
                eventId: Int,
                x: Float,
                y: Float
            ) {
                // 外部按钮事件 1001 抬起时，删除当前选中的贴纸并回调其 clothId。
                if (eventEnum != MTIKControlEventEnum.OutEvent) return
                // Only the up touch of the delete button is handled. Other events, or cases with
                // no chain, no selection or a non-sticker selection, leave the canvas unchanged.
                if (eventId != MixMatchStickerFilterButtons.EVENT_ID_DELETE) return
                if (touchType != MTIKOutTouchType.MTIKOutTouchTypeUp.ordinal) return
                val chain = mManager.filterChain ?: return
                val selected = chain.selectFilter ?: return
                if (selected !is MTIKStickerFilter) return
                val uuid = selected.filterUUID
                // The map entry is removed before the filter. An untracked sticker yields an empty
                // string, so it is removed from the chain but no callback fires.
                val clothId = stickerFilterUuidToClothId.remove(uuid) ?: ""
                chain.removeFilter(selected, true)
                if (clothId.isNotEmpty()) {
                    onStickerDeleted?.invoke(clothId)
                }
            }
        })
        // Setup order: display view, capabilities, sticker mode, frame color, source image, then
        // buttons, which must come after setSrcImage.
        mManager.setDisplayView(mtikDisplay, false)
        applyWearWowStickerCapabilities(mManager)
        mManager.setFEMode(MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_STICKER)
        mManager.setFrameColor(1f, 0f, 0f, 1f)
        mManager.setSrcImage(stickerFixInfo, true)
        // 在 setSrcImage 之后注册贴纸按钮
        val app = mManager.context.applicationContext
        MixMatchStickerFilterButtons.applyStickerButtons(mManager, app)
        // Published only after full setup, so callers that see a non-null manager get a configured
        // one.
        manager = mManager
        // Index 0 puts the display view under the placeholder, which hides it until the delayed
        // post below runs.
        addView(
            mtikDisplay,
            0,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // 稍后隐藏白色占位视图
        postDelayed({
            // Runs 100 ms after initCanvas; release makes it visible again.
            placeholderWhite.visibility = View.GONE
        }, 100)
    }

    /**
     * 从本地图片文件加入一张贴纸（`loadMaterialPath` 的 `defPath` 为 null），
     * 按批次位置布局并把中心钳位到画布内；`trackClothId` 非空时记录其与贴纸的对应关系。
     */
    fun addStickerFromLocalPath(
        absolutePath: String,
        indexInBatch: Int = 0,
        batchSize: Int = 1,
        reDraw: Boolean = true,
        trackClothId: String? = null
    ): Boolean {
        // A blank path is rejected before any filter is created.
        if (absolutePath.isBlank()) {
            return false
        }
        val mtikManager = manager ?: return false
        val chain = mtikManager.filterChain ?: return false
        val sticker = MTIKStickerFilter()
        // Loads the sticker material from the path with a null defPath.
        sticker.loadMaterialPath(absolutePath, null)
        val ls = MTIKFilterLocateStatus()
        // mWHRatio 取图片文件的像素宽高比
        val ratio = decodeWhRatioFromFile(absolutePath)
        // Destructures center x, center y and width ratio. A batch of one or fewer uses the
        // single-sticker default, and larger batches use the slot for indexInBatch.
        val (cx, cy, wR) = when {
            batchSize <= 1 -> MixMatchStickerLayout.singleStickerDefaultLayout()
            else -> MixMatchStickerLayout.layoutForBatchIndex(indexInBatch, batchSize)
        }
        // The center is clamped using the width ratio and the file's aspect ratio.
        val (absCx, absCy) = MixMatchStickerLayout.clampCenterToCanvas(
            cx, cy, wR, ratio
        )
        ls.apply {
            mCenterX = absCx; mCenterY = absCy; mWidthRatio = wR
            // New stickers start unrotated, fully opaque and unflipped.
            mWHRatio = ratio; mRotate = 0f; mAlpha = 1f
            mFlip = false; mVFlip = false; mBaseTexOrView = true
        }
        sticker.locateStatus = ls
        // reDraw is false for all but the last sticker in a batch, so a batch triggers only one
        // redraw from this call.
        chain.addFilter(sticker, reDraw)
        if (!trackClothId.isNullOrEmpty()) {
            stickerFilterUuidToClothId[sticker.filterUUID] = trackClothId
        }
        // Returns true once the filter is added; the result does not depend on whether the ratio
        // decode succeeded.
        return true
    }

    /**
     * 批量加载本地贴纸文件，按索引与批量大小布局；仅最后一张触发重绘。
     * `clothIds` 须与 `paths` 等长；管理器已初始化且 `paths` 非空时返回 true。
     */
    fun addStickersFromLocalPaths(paths: List<String>, clothIds: List<String>? = null): Boolean {
        if (paths.isEmpty()) return false
        val mTmpManager = manager ?: return false
        val n = paths.size
        // A null clothIds becomes a list of empty strings, so no sticker in the batch is tracked.
        val ids = clothIds ?: List(n) { "" }
        // Throws IllegalArgumentException on a size mismatch before any sticker is added.
        require(ids.size == n) {
            "clothIds.size (${ids.size}) must equal paths.size ($n)"
        }
        // Example: three paths give indices 0, 1 and 2 with batchSize 3, and only i = 2 passes
        // reDraw true. Per-path results are ignored, so the method still returns true if some
        // paths are blank.
        paths.forEachIndexed { i, absolutePath ->
            val last = i == n - 1
            // An empty id is passed as null, which leaves that sticker untracked.
            val trackClothId = if (ids[i].isEmpty()) null else ids[i]
            addStickerFromLocalPath(
                absolutePath, indexInBatch = i, batchSize = n, reDraw = last,
                trackClothId = trackClothId
            )
        }
        // 末尾取消选中。
        mTmpManager.filterChain?.selectFilter(-1)
        mTmpManager.processEffect()
        return true
    }

    /**
     * Reads only the image bounds, without decoding pixels, and returns width divided by height.
     * Example: a 1200×800 file gives 1.5.
     */
    private fun decodeWhRatioFromFile(absolutePath: String): Float {
        val o = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inScaled = false
        }
        BitmapFactory.decodeFile(absolutePath, o)
        val w = o.outWidth
        val h = o.outHeight
        // A missing or undecodable file leaves the bounds non-positive, so the ratio falls back to
        // 1.
        if (w <= 0 || h <= 0) return 1f
        return w / h.toFloat()
    }

    /**
     * 清空贴纸层（保留固定底图），之后重新 `setSrcImage` 并 `processEffect`。
     */
    fun clearAllStickers() {
        val m = manager ?: return
        val chain = m.filterChain ?: return
        // Only sticker filters are collected; other filters in the chain stay.
        val stickers = chain.getAllFilters()?.filterIsInstance<MTIKStickerFilter>() ?: emptyList()
        // With no stickers, the map is still cleared but no re-render happens.
        if (stickers.isEmpty()) {
            stickerFilterUuidToClothId.clear()
            return
        }
        // Stickers are removed in reverse chain order, and only the last removal passes true.
        // Example: for A, B, C the order is C, B, A, and only removing A requests a redraw.
        stickers.asReversed().forEachIndexed { i, f ->
            stickerFilterUuidToClothId.remove(f.filterUUID)
            chain.removeFilter(f, i == stickers.size - 1)
        }
        // Clears any entries that did not belong to a sticker still in the chain.
        stickerFilterUuidToClothId.clear()
        // Re-applies the current background, then renders the empty canvas.
        m.setSrcImage(stickerFixInfo, true)
        m.processEffect()
    }

    /**
     * Without a live manager only the map is cleared; otherwise every sticker is removed first.
     * The placeholder is shown and the delete callback is dropped in both cases.
     */
    fun release() {
        if (!initialized || manager == null) {
            stickerFilterUuidToClothId.clear()
        } else {
            clearAllStickers()
        }
        placeholderWhite.visibility = View.VISIBLE
        // 解除删除回调
        onStickerDeleted = null
        // If initCanvas never ran there is nothing more to tear down.
        val dv = displayView ?: return
        // The display view is detached from the manager before it is removed and disposed, and
        // only then is the manager uninitialized.
        manager?.setDisplayView(null, false)
        removeView(dv)
        dv.dispose()
        manager?.uninitialized()
        displayView = null
        manager = null
        // Resetting the flag lets a later initCanvas build a fresh view and manager.
        initialized = false
    }

    /**
     * 按 filterChain 中 `getAllFilters` 的顺序返回所有贴纸滤镜。
     */
    fun getStickerFiltersInOrder(): List<MTIKStickerFilter> {
        val m = manager ?: return emptyList()
        val chain = m.filterChain ?: return emptyList()
        val all = chain.allFilters ?: return emptyList()
        // Non-sticker filters are dropped while the chain's order is kept.
        return all.filterIsInstance<MTIKStickerFilter>()
    }

    /**
     * 返回贴纸滤镜对应的 clothId；未记录时为 null。
     */
    fun clothIdForStickerFilter(filter: MTIKStickerFilter): String? {
        // Untracked stickers, including those removed by clearAllStickers or release, give null.
        val id = stickerFilterUuidToClothId[filter.filterUUID]
        return id
    }

    /**
     * 按 clothId 用计算出的中心、宽度比与宽高比更新贴纸，
     * 保留原状态的 `mRotate/mAlpha/mFlip/mVFlip/mBaseTexOrView`；返回更新的贴纸数。
     */
    fun applyOneClickLocateUpdates(locateByClothId: Map<String, MTIKFilterLocateStatus>): Int {
        // Returns 0 without touching any sticker when there are no updates or no manager.
        if (locateByClothId.isEmpty()) return 0
        val m = manager ?: return 0
        var applied = 0
        // Stickers with no clothId, or with no entry in the map, are skipped. A single render
        // happens only if at least one sticker changed.
        getStickerFiltersInOrder().forEach { sticker ->
            val id = clothIdForStickerFilter(sticker) ?: return@forEach
            val computed = locateByClothId[id] ?: return@forEach
            val old = sticker.locateStatus
            sticker.locateStatus = mergeOneClickLocate(computed, old)
            applied++
        }
        if (applied > 0) m.processEffect()
        return applied
    }

    /**
     * 解析 JSON 数组中每项的 clothId 与定位字段，应用到对应贴纸，返回应用的贴纸数。
     * `intrinsicWhRatioByClothId` 中该 clothId 的正值优先于 JSON 的 `mWHRatio`，两者都无效时为 1。
     */
    fun applyRestoredCanvasDataJson(
        canvasDataJson: String,
        intrinsicWhRatioByClothId: Map<String, Float>? = null
    ): Int {
        // Blank input or text that fails to parse as a JSON array returns 0; the parse error is
        // swallowed.
        if (canvasDataJson.isBlank()) return 0
        val root = try { JSONArray(canvasDataJson) } catch (e: Exception) { return 0 }
        if (root.length() == 0) return 0

        val byClothId = LinkedHashMap<String, MTIKFilterLocateStatus>()
        val n = root.length()
        for (i in 0 until n) {
            // Entries that are not objects, or that have no usable clothId, are skipped.
            val o = root.optJSONObject(i) ?: continue
            val id = clothIdFromCanvasDataElement(o) ?: continue
            // A missing center coordinate defaults to 0.
            val centerX  = o.optDouble("mCenterX",  0.0).toFloat()
            val centerY  = o.optDouble("mCenterY",  0.0).toFloat()
            val widthR   = o.optDouble("mWidthRatio",  0.0).toFloat()
            // Entries whose width ratio is missing, zero or negative are skipped entirely.
            if (widthR <= 0f) continue
            // Example: an intrinsic ratio of 0.75 wins over a JSON value of 1.2. If the intrinsic
            // ratio is absent or 0, the JSON 1.2 is used. If both are missing, the ratio is 1.
            val wHRatio: Float = intrinsicWhRatioByClothId?.get(id)?.takeIf { it > 0f }
                ?: o.optDouble("mWHRatio",  0.0).toFloat().takeIf { it > 0f }
                ?: 1f
            // With a duplicate clothId, the later entry's values replace the earlier ones.
            byClothId[id] = MTIKFilterLocateStatus().apply {
                mCenterX = centerX
                mCenterY = centerY
                mWidthRatio = widthR
                mWHRatio = wHRatio
                mRotate = o.optDouble("mRotate", 0.0).toFloat()
                // Alpha defaults to 1 and is clamped, so 1.4 becomes 1 and -0.2 becomes 0. Flips
                // are always reset, whatever the JSON says.
                mAlpha = o.optDouble("mAlpha", 1.0).toFloat().coerceIn(0f, 1f)
                mFlip = false
                mVFlip = false
                mBaseTexOrView = true
            }
        }
        if (byClothId.isEmpty()) return 0

        val m = manager ?: return 0
        var applied = 0
        getStickerFiltersInOrder().forEach { sticker ->
            val id = clothIdForStickerFilter(sticker) ?: return@forEach
            val ls = byClothId[id] ?: return@forEach
            // The parsed status object is assigned directly, so stickers sharing a clothId share
            // one instance.
            sticker.locateStatus = ls
            applied++
        }
        if (applied > 0) m.processEffect()
        return applied
    }

    /**
     * A string clothId is trimmed and an empty one becomes null. A number is converted with
     * toString, so 42 becomes "42". Other types, and any exception, fall back to optString.
     */
    private fun clothIdFromCanvasDataElement(o: JSONObject): String? {
        if (!o.has("clothId")) return null
        return try {
            when (val any: Any? = o.get("clothId")) {
                is String -> any.trim().ifEmpty { null }
                is Number -> any.toString()
                else -> o.optString("clothId").trim().ifEmpty { null }
            }
        } catch (e: Exception) {
            o.optString("clothId").trim().ifEmpty { null }
        }
    }

    private fun mergeOneClickLocate(computed: MTIKFilterLocateStatus, old: MTIKFilterLocateStatus?): MTIKFilterLocateStatus {
        // With no previous status, the computed one is used as is.
        if (old == null) return computed
        // Position and size come from the computed status; rotation, alpha, flips and base mode
        // are kept from the old one.
        return MTIKFilterLocateStatus().apply {
            mCenterX = computed.mCenterX
            mCenterY = computed.mCenterY
            mWidthRatio = computed.mWidthRatio
            mWHRatio = computed.mWHRatio
            mRotate = old.mRotate
            mAlpha = old.mAlpha
            mFlip = old.mFlip
            mVFlip = old.mVFlip
            mBaseTexOrView = old.mBaseTexOrView
        }
    }

    /**
     * 重新渲染后在 IO 线程导出合成位图；管理器未初始化时返回 null。
     */
    suspend fun captureCompositeBitmap(): Bitmap? {
        // Returns null without a manager. Otherwise it renders on the calling thread, then reads
        // resultBitmap on the IO dispatcher.
        val m = manager ?: return null
        m.processEffect()
        return withContext(Dispatchers.IO) { m.resultBitmap }
    }
}
