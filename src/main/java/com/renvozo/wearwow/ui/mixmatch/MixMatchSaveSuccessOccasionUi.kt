/*
 * Occasion tag and remark data that the save-success controller binds.
 */
package com.renvozo.wearwow.ui.mixmatch

data class MixMatchSaveSuccessOccasionUi(
    val sceneRid: Long,
    val sceneShow: String,
    val remark: String
)
