/*
 * Value holder with fourteen fields; the first seven must be given, and the last seven default to
 * empty, false or null, so callers can omit them.
 */
package com.renvozo.wearwow.ui.mixmatch

data class MixMatchFreeMatchSaveSuccess(
    val sceneRid: Long,
    val sceneShow: String,
    val remark: String,
    val coverImageKey: String,
    val coverImageAccessUrl: String?,
    val outfitId: String?,
    val fromScheduleEntry: Boolean,
    val clothesIds: List<String> = emptyList(),
    val wearImage: String = "",
    val canvasDataJson: String = "",
    val canvasColorHex: String = "",
    val finishToSchedule: Boolean = false,
    val editedScheduleDate: String? = null,
    val directFinishWithoutSheet: Boolean = false,
)
