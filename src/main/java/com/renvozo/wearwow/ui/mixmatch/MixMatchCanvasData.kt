/*
 * Holds one clothing item's id, category, part and image size for placing it on the canvas.
 */
package com.renvozo.wearwow.ui.mixmatch

data class MixMatchCanvasData(
    val clothId: String,
    val clothing: Int,
    // 服饰 part，缺省为 0
    val part: Int = 0,
    val imageWidth: Float,
    val imageHeight: Float,
    val localImagePath: String? = null,
)
