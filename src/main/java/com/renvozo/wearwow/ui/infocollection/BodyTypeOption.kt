/*
 * Holds one body-type option: a numeric value, an icon as resource id or URL, and text given
 * directly or as string resources resolved through a Context.
 */
package com.renvozo.wearwow.ui.infocollection

import android.content.Context

// ── 选项数据 ───────────────────────────────────────────────────────────────────

data class BodyTypeOption(
    val value: Int,
    val iconRes: Int = 0,
    val iconUrl: String? = null,
    val name: String? = null,
    val desc: String? = null,
    val nameRes: Int? = null,
    val descRes: Int? = null
) {
    fun displayName(context: Context): String {
        // A non-null name wins over nameRes, and with neither set the result is an empty string;
        // displayDesc resolves desc and descRes the same way.
        return name ?: (nameRes?.let { context.getString(it) } ?: "")
    }

    fun displayDesc(context: Context): String {
        return desc ?: (descRes?.let { context.getString(it) } ?: "")
    }
}
