/*
 * Shows a save failure, then clears it.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.wearwow.utils.ToastUtil

/** 保存错误：吐司 + 清除错误 */
internal class SaveErrorHandler(private val controller: ClothingDetailController) {
    suspend operator fun invoke(error: String?) {
        // Null errors are skipped. The view model's save error is cleared after each toast.
        error?.let {
            ToastUtil.showTop(it)
            controller.viewModel.clearSaveError()
        }
    }
}
