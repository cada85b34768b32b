/*
 * Serializes the sticker canvas into a JSON array string of per-sticker layout and clothing
 * entries, and formats an ARGB colour as a hex parameter string.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.Color
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.wearwow.imagekit.mixmatch.MixMatchStickerCanvas
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** 按 `stickerFiltersInOrder` 的顺序输出各素材的位置状态与衣物数据；缺少位置状态、clothId 或对应数据的素材被跳过。 */
internal fun MixMatchStickerCanvas.buildCanvasDataJsonString(orderedCanvasData: List<MixMatchCanvasData>): String {
    val inOrder = getStickerFiltersInOrder()
    // An empty canvas returns right away, so the cloth list is never read.
    if (inOrder.isEmpty()) return "[]"
    // If two entries share a clothId, associateBy keeps the last one, so earlier duplicates never
    // reach the output.
    val byClothId = orderedCanvasData.associateBy { it.clothId }
    val arr = JSONArray()
    for (f in inOrder) {
        val loc: MTIKFilterLocateStatus = f.locateStatus ?: continue
        val cid = clothIdForStickerFilter(f) ?: continue
        val cloth = byClothId[cid] ?: continue
        arr.put(
            JSONObject().apply {
                put("mCenterX", loc.mCenterX)
                put("mCenterY", loc.mCenterY)
                put("mWidthRatio", loc.mWidthRatio)
                put("mWHRatio", loc.mWHRatio)
                put("mRotate", loc.mRotate)
                put("mAlpha", loc.mAlpha)
                put("clothId", cid)
                // The clothing value goes in through toString(), so each entry holds it as a
                // string, not as a nested object.
                put("clothing", cloth.clothing.toString())
            },
        )
    }
    return arr.toString()
}

/** 返回大写 RRGGBB 串，如 `000000`；argb 为 0 时返回空串。 */
internal fun canvasColorParamFromArgb(argb: Int): String = when (argb) {
    // Only argb exactly 0 gives an empty string; opaque black 0xFF000000 is nonzero and gives
    // 000000, and alpha is always dropped, e.g. 0x8012AB34 gives 12AB34.
    0 -> ""
    else -> String.format(
        Locale.US,
        "%02X%02X%02X",
        Color.red(argb),
        Color.green(argb),
        Color.blue(argb),
    )
}
