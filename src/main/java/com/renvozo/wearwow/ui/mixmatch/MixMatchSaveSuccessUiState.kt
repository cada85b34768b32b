/*
 * Holds the schedule days shown after saving and whether they are still loading.
 */
package com.renvozo.wearwow.ui.mixmatch

data class MixMatchSaveSuccessUiState(
    val scheduleDays: List<MixMatchScheduleDayUi> = emptyList(),
    val scheduleLoading: Boolean = false,
)
