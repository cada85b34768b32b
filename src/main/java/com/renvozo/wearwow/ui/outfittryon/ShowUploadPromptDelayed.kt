/*
 * Waits 500 milliseconds without blocking, then shows the upload prompt fragment.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.delay

internal suspend fun OutfitTryOnActivity.showUploadPromptAfterDelay() {
    delay(500)
    showUploadPromptFragment()
}
