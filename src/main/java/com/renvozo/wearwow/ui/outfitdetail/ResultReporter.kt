/*
 * Passes the stored success flag to the optional callback on the caller's thread, or skips
 * reporting when the callback is null.
 */
package com.renvozo.wearwow.ui.outfitdetail

/** 回调保存结果（成功/失败），供 [OutfitDetailViewModel.saveOutfitWithClothesIds] 使用。 */
internal class ResultReporter(
    private val onResult: ((Boolean) -> Unit)?,
    private val success: Boolean,
) {
    suspend fun execute() {
        onResult?.invoke(success)
    }
}
