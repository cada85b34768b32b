/*
 * Result of a save attempt: idle, in progress, succeeded, or failed with a message to show.
 */
package com.renvozo.wearwow.ui.infocollection

sealed class InfoCollectionSubmitState {
    object Idle : InfoCollectionSubmitState()
    object Loading : InfoCollectionSubmitState()
    object Success : InfoCollectionSubmitState()
    data class Error(val message: String) : InfoCollectionSubmitState()
}
