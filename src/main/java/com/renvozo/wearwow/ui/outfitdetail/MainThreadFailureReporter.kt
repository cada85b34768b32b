/*
 * Reports false through the optional callback on the main dispatcher, suspending the caller until
 * the callback returns.
 */
package com.renvozo.wearwow.ui.outfitdetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在主线程回调失败结果，供 [OutfitDetailViewModel.saveOutfitWithClothesIds] 使用。 */
internal class MainThreadFailureReporter(
    private val onResult: ((Boolean) -> Unit)?,
) {
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            onResult?.invoke(false)
        }
    }
}
