/*
 * Turns a possibly null UserInfo's numeric profile codes and values into localized display text,
 * each function resolving one field through Context.getString and falling back to the not-set
 * string when the user, the field or the code is missing or unknown. The style preference path
 * chains two private helpers: parseStyleIds turns the raw style text into id strings, and
 * buildStyleIdToName turns the config's two tag category lists into an id-to-name map that those
 * ids are looked up in. The object keeps no state, so its functions can be called in any order.
 */
package com.renvozo.wearwow.ui.settings

import android.content.Context
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClothsTagItemInfo
import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.model.UserInfo
import org.json.JSONArray

object ProfileDisplayHelper {

    fun genderDisplay(context: Context, user: UserInfo?): String {
        // A null user gives a null sex, so it lands in else along with any unlisted code such as 0
        // or 4.
        return when (user?.sex) {
            1 -> context.getString(R.string.profile_gender_male)
            2 -> context.getString(R.string.profile_gender_female)
            3 -> context.getString(R.string.profile_gender_prefer_not)
            else -> context.getString(R.string.profile_not_set)
        }
    }

    fun apparelTypeDisplay(context: Context, user: UserInfo?): String {
        return when (user?.clothingType) {
            1 -> context.getString(R.string.profile_clothing_men)
            2 -> context.getString(R.string.profile_clothing_women)
            3 -> context.getString(R.string.profile_clothing_both)
            else -> context.getString(R.string.profile_not_set)
        }
    }

    fun heightDisplay(context: Context, user: UserInfo?): String {
        // The elvis return covers both a null user and a null height, and only a present height
        // reaches the formatted string.
        val h = user?.height ?: return context.getString(R.string.profile_not_set)
        return context.getString(R.string.profile_height_value, h)
    }

    fun bodySizeDisplay(context: Context, user: UserInfo?): String {
        // The codes run regular, large, small for 1, 2, 3, so they are not ordered by size.
        return when (user?.size) {
            1 -> context.getString(R.string.profile_size_regular)
            2 -> context.getString(R.string.profile_size_large)
            3 -> context.getString(R.string.profile_size_small)
            else -> context.getString(R.string.profile_not_set)
        }
    }

    fun bodyShapeDisplay(context: Context, user: UserInfo?): String {
        return when (user?.bodyType) {
            1 -> context.getString(R.string.profile_body_hourglass)
            2 -> context.getString(R.string.profile_body_pear)
            3 -> context.getString(R.string.profile_body_apple)
            4 -> context.getString(R.string.profile_body_rectangle)
            5 -> context.getString(R.string.profile_body_inverted_triangle)
            else -> context.getString(R.string.profile_not_set)
        }
    }

    /**
     * Display value for the style preference: the user's style ids mapped to tag names
     * from config.userLikeCategoryM + userLikeCategoryF, joined with commas.
     */
    fun stylePreferenceDisplay(context: Context, user: UserInfo?, config: ConfigInfo?): String {
        // Without config no id can resolve to a name, so this returns before any parsing.
        if (config == null) return context.getString(R.string.profile_not_set)
        val style = user?.style?.trim()
        if (style.isNullOrEmpty()) return context.getString(R.string.profile_not_set)
        val styleIds = parseStyleIds(style)
        if (styleIds.isEmpty()) return context.getString(R.string.profile_not_set)
        val nameMap = buildStyleIdToName(config)
        // Ids with no matching tag are dropped, and duplicates and the user's order are kept; for
        // example "3,99" where only 3 is known yields one name.
        val names = styleIds.mapNotNull { nameMap[it] }
        if (names.isEmpty()) return context.getString(R.string.profile_not_set)
        return names.joinToString(",")
    }

    /** Parses user.style given as a single id, a comma-separated list or a JSON array of ids. */
    private fun parseStyleIds(style: String): List<String> {
        val trimmed = style.trim()
        if (trimmed.isEmpty()) return emptyList()
        // optString turns numeric JSON elements into text, so [3,5] yields "3" and "5", which
        // match the map keys built from item.id.toString().
        if (trimmed.startsWith("[")) {
            return try {
                val jsonArr = JSONArray(trimmed)
                (0 until jsonArr.length()).map { jsonArr.optString(it, "").trim() }.filter { it.isNotEmpty() }
            } catch (e: Exception) {
                // JSON parse fail; fallback to comma split
                trimmed.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            }
        }
        // A plain id such as "7" is a one-element comma list.
        return trimmed.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** Merges the items of config.userLikeCategoryM and F into an id->name map; an empty name falls back to the id. */
    private fun buildStyleIdToName(config: ConfigInfo): Map<String, String> {
        // The M list is merged first, so if an id appears in both lists, put keeps the F item's
        // name.
        val all = (config.userLikeCategoryM ?: emptyList()) + (config.userLikeCategoryF ?: emptyList())
        if (all.isEmpty()) return emptyMap()
        val tagItems = all.flatMap { it.items ?: emptyList<ClothsTagItemInfo>() }
        return buildMap {
            for (item in tagItems) {
                val key = item.id.toString()
                val displayName = item.name.takeIf { it.isNotEmpty() } ?: item.id.toString()
                put(key, displayName)
            }
        }
    }

    fun priceRangeDisplay(context: Context, user: UserInfo?): String {
        val min = user?.minPrice
        val max = user?.maxPrice
        // Zero and negative prices count as unset; for example min 0 and max 500 give the max-only
        // string.
        val hasMin = min != null && min > 0
        val hasMax = max != null && max > 0
        return when {
            hasMin && hasMax -> context.getString(R.string.profile_price_range_format, min, max)
            hasMin -> context.getString(R.string.profile_price_range_min_only, min)
            hasMax -> context.getString(R.string.profile_price_range_max_only, max)
            else -> context.getString(R.string.profile_not_set)
        }
    }
}
