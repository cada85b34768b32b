/*
 * Reads the default Locale: isCN tests the first subtag of its language tag, such as "zh" from
 * "zh-Hans-CN", and the country comes from the Locale directly.
 */
package com.renvozo.wearwow.utils

import java.util.Locale

object LanguageManager {
    private const val ZH = "zh"
    private const val EN = "en"

    fun getSystemLanguageCode(): String {
        return Locale.getDefault().toLanguageTag().split("-").firstOrNull() ?: EN
    }

    fun isCN(): Boolean {
        val lang = getSystemLanguageCode()
        return lang == ZH || lang == ZH.uppercase()
    }

    fun getCountryCode(): String {
        return Locale.getDefault().country ?: ""
    }
}
