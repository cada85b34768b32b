/*
 * Adds a clone to RectF that builds a new RectF with the same four edges; Java callers see it as a
 * static method of MTIKStickerAllDataKt.
 */
@file:JvmName("MTIKStickerAllDataKt")

package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter

import android.graphics.RectF

fun RectF.clone(): RectF {
    return RectF(left, top, right, bottom)
}
