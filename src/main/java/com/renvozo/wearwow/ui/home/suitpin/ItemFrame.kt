package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF

/**
 * 布局结果
 */
data class ItemFrame(
    val imageUrl: String,
    val rect: RectF,
)
