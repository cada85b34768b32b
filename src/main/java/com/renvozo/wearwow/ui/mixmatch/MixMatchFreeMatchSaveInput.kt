/*
 * Bundles what a free-match save needs: canvas JSON and colour, clothing ids, the wearImage value
 * and the composite image file.
 */
package com.renvozo.wearwow.ui.mixmatch

import java.io.File

data class MixMatchFreeMatchSaveInput(
    val sceneRid: Long,
    val remark: String,
    val canvasDataJson: String,
    val canvasColorHex: String,
    val clothesIds: List<String>,
    val wearImage: String,
    val compositeImageFile: File,
)
