/*
 * Leaves the detail screen once a delete succeeds, through the controller's back handling.
 */
package com.renvozo.wearwow.ui.closet.detail

/** 删除成功后直接退出界面 */
internal class DeleteSuccessHandler(private val controller: ClothingDetailController) {
    suspend operator fun invoke() {
        controller.onBackClick()
    }
}
