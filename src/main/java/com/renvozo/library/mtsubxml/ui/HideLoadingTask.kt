/*
 * Hides the loading dialog for the presenter's activity.
 */
package com.renvozo.library.mtsubxml.ui

class HideLoadingTask(
    private val presenter: VipSubDialogPresenter,
) {

    fun run() {
        VipSubLoadingDialog.hide(presenter.activity)
    }

}
