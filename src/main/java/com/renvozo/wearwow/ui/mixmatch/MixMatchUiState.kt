/*
 * Holds the screen's title text, whether save is shown, and where the screen was entered from.
 */
package com.renvozo.wearwow.ui.mixmatch

data class MixMatchUiState(
    val title: String = "",
    val saveVisible: Boolean = true,
    val entrySource: MixMatchEntrySource = MixMatchEntrySource.ClosetFab
)
