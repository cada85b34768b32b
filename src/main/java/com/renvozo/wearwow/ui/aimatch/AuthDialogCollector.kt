/*
 * When the finish flag is true, clears it in the view model, then posts the auth-dialog finish
 * callback to the root view.
 */
package com.renvozo.wearwow.ui.aimatch

/** 需以授权弹窗结束时先 clear 再回调。 */
internal class AuthDialogCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(finish: Boolean) {
        if (finish) {
            controller.viewModel.clearFinishWithAuthDialog()
            controller.binding.root.post { controller.onFinishWithAuthDialog.invoke() }
        }
    }
}
