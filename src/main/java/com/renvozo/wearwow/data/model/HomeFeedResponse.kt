package com.renvozo.wearwow.data.model
import com.google.gson.JsonElement

/**
 * 首页Feed流响应模型
 */
data class HomeFeedResponse(
    val list: List<HomeFeedItem>? = null,
    val title: String? = null,
    val recommend_params: Map<String, String>? = null
)

/** Parses the non-blank `url` string. */
internal fun Map<String, JsonElement>?.parseUrl(): String? {
    val el = this?.get("url") ?: return null
    // A number or boolean under "url" yields null rather than its text, and a blank string also
    // counts as absent.
    if (el.isJsonPrimitive && el.asJsonPrimitive.isString) {
        val s = el.asJsonPrimitive.asString
        return s.takeIf { it.isNotBlank() }
    }
    return null
}

/** Parses the non-blank `key` string. */
internal fun Map<String, JsonElement>?.parseKey(): String? {
    val el = this?.get("key") ?: return null
    if (el.isJsonPrimitive && el.asJsonPrimitive.isString) {
        val s = el.asJsonPrimitive.asString
        return s.takeIf { it.isNotBlank() }
    }
    return null
}

/** Parses the `width` number. */
internal fun Map<String, JsonElement>?.parseWidth(): Float? {
    val el = this?.get("width") ?: return null
    // String-encoded numbers such as "120" are rejected, so only JSON numbers convert.
    return if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) {
        el.asJsonPrimitive.asFloat
    } else {
        null
    }
}

/** Parses the `height` number. */
internal fun Map<String, JsonElement>?.parseHeight(): Float? {
    val el = this?.get("height") ?: return null
    return if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) {
        el.asJsonPrimitive.asFloat
    } else {
        null
    }
}

/**
 * 日程・Pin 等の ID 照合に使う outfit ID。
 * [HomeFeedItem.ext] の `outfit_id` を優先し、無ければ 0 以外の id にフォールバックする。
 */
fun HomeFeedItem.outfitIdForScheduleMatch(): String? {
    // Only a string or number outfit_id counts. Strings are trimmed, so "  " falls back to id.
    val el = ext?.get("outfit_id")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
    val fromExt = el?.let {
        when {
            it.isString -> it.asString.trim()
            it.isNumber -> it.asNumber.toString()
            else -> null
        }
    }?.takeIf { it.isNotBlank() }
    if (fromExt != null) return fromExt
    // An id of 0 counts as missing and yields null.
    return id?.takeIf { it != 0 }?.toString()
}

/**
 * 日程 Pin 向けの [PersonalWardrobeItem] に変換する。
 *
 * 一覧表示用の画像 URL が空でなく、スーツ Pin を使わないか API 由来のキャンバスレイアウトがある場合は、
 * その URL を画像として差し替える。
 */
fun HomeFeedItem.toPersonalWardrobeItemForSchedulePin(): PersonalWardrobeItem {
    val base = toOutfitDetailResponse().toPersonalWardrobeItemForPin()
    val listSq = scheduleListDisplayImageUrl()?.takeIf { it.isNotBlank() }
    if (listSq != null) {
        // When suit pins are in use and the API gave no canvas layout, the base image is kept.
        if (!shouldUseScheduleSuitPin() || hasScheduleCanvasLayoutFromApi()) {
            return base.copy(
                imgUrl = listSq,
            )
        }
    }
    return base
}
