/*
 * Reports failure by invoking the optional callback with false; a null callback does nothing.
 */
package com.renvozo.wearwow.ui.outfitdetail

/** 回调失败结果，供 [OutfitDetailViewModel.saveOutfitWithClothesIds] 使用。 */
internal class FailureReporter(
    private val onResult: ((Boolean) -> Unit)?,
) {
    suspend fun execute() {
        onResult?.invoke(false)
    }
}
