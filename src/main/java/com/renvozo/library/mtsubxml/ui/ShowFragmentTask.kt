/*
 * Shows the presenter's dialog fragment on the activity's support fragment manager, tagged
 * "VipSubDialogFragment".
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.core.log.SSLog

class ShowFragmentTask(
    private val presenter: VipSubDialogPresenter,
) {

    fun run() {
        SSLog.d("Dispatchers.Main", "fragment.show(")
        presenter.fragment.show(presenter.activity.supportFragmentManager, "VipSubDialogFragment")
    }

}
