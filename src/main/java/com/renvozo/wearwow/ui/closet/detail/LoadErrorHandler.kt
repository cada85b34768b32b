/*
 * Reports a load failure and closes the screen.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.wearwow.utils.ToastUtil

/** 错误时：吐司 + 退出界面 */
internal class LoadErrorHandler(private val controller: ClothingDetailController) {
    suspend operator fun invoke(error: String?) {
        // A null error is ignored. A non-null one is toasted before leaving.
        error?.let {
            ToastUtil.showTop(it)
            controller.onBackClick()
        }
    }
}
