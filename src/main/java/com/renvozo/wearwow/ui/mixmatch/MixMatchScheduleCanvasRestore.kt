/*
 * Reads canvas fields of a HomeFeedItem. It checks whether the canvas_data JSON array holds an
 * element whose clothId reads as "0", returns the raw canvas JSON, and converts canvas_color to an
 * opaque color. Blank data or "[]" yields false or null, and the clothId check also yields false
 * when parsing fails.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.Color
import com.renvozo.wearwow.data.model.HomeFeedItem
import org.json.JSONArray
import org.json.JSONObject

/** 从 Feed 行中解析排期草稿所需信息（画布 JSON、背景色等）。 */
object MixMatchScheduleCanvasRestore {

    fun canvasDataContainsOutfitImageClothId(feed: HomeFeedItem): Boolean {
        val raw = feed.canvas_data?.trim().orEmpty()
        if (raw.isBlank() || raw == "[]") return false
        return try {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val cid = clothIdFromCanvasJsonObject(o)
                // A clothId given as the number 0, or as the string "0" after trimming, matches. A
                // value parsed as 0.0 reads as "0.0" and does not match.
                if (cid != null && cid == "0") return true
            }
            false
        } catch (_: Exception) {
            false
        }
    }

    private fun clothIdFromCanvasJsonObject(o: JSONObject): String? {
        if (!o.has("clothId")) return null
        return try {
            when (val v = o.get("clothId")) {
                is String -> v.trim().takeIf { it.isNotEmpty() }
                is Number -> v.toString()
                else -> o.optString("clothId").trim().takeIf { it.isNotEmpty() }
            }
        } catch (_: Exception) {
            o.optString("clothId").trim().takeIf { it.isNotEmpty() }
        }
    }

    fun canvasDataJsonOrNull(feed: HomeFeedItem): String? {
        val raw = feed.canvas_data?.trim() ?: return null
        if (raw.isBlank() || raw == "[]") return null
        return raw
    }

    fun parseCanvasBackgroundArgb(feed: HomeFeedItem): Int? {
        val hex = feed.canvas_color?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val s = hex.removePrefix("#")
        if (s.length != 6) return null
        // For example, "#FF8800" gives r 255, g 136, b 0. Eight-digit forms that include alpha
        // fail the length check and return null.
        val v = s.toLongOrNull(16) ?: return null
        val r = ((v shr 16) and 0xFFL).toInt()
        val g = ((v shr 8) and 0xFFL).toInt()
        val b = (v and 0xFFL).toInt()
        return Color.rgb(r, g, b)
    }
}
