/*
 * Switches to the main dispatcher so onResult receives null there.
 */
package com.renvozo.wearwow.ui.outfitdetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun notifyResultOnMain(onResult: (String?) -> Unit) {
    withContext(Dispatchers.Main) { onResult(null) }
}
