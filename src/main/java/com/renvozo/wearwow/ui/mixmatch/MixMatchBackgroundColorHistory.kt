/*
 * Keeps a most-recent-first list of up to eight nonzero ARGB colors in private shared preferences,
 * stored as one comma-separated string.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context

/**
 * 背景取色面板「已保存颜色」MRU，与 [android.graphics.Color.HSVToColor]（ARGB Int）一致。
 */
object MixMatchBackgroundColorHistory {

    private const val PREFS = "mix_match_prefs"
    private const val KEY_COLORS = "mix_match_saved_bg_colors"

    fun loadArgbList(context: Context): List<Int> {
        val raw =
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_COLORS, null) ?: return emptyList()
        // Unparseable entries and zero are dropped before the cap of eight.
        return raw.split(',').mapNotNull { it.toIntOrNull() }.filter { it != 0 }.take(8)
    }

    fun saveColor(context: Context, argb: Int) {
        if (argb == 0) return
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Move-to-front: saving B over A,B,C stores B,A,C, and a ninth distinct color pushes out
        // the oldest.
        val list = (listOf(argb) + loadArgbList(app).filter { it != argb }).take(8)
        prefs.edit().putString(KEY_COLORS, list.joinToString(",")).apply()
    }
}
