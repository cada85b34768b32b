package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.Lifecycle
import com.renvozo.wearwow.utils.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Account change collector for the try-on records page: refreshes now while the page is started, otherwise marks a
 * refresh for when it is shown again.
 */
internal class TryOnRecordsAccountRefreshCollector(
    private val fragment: TryOnRecordsFragment
) : FlowCollector<AppEvent.AccountChanged> {

    override suspend fun emit(value: AppEvent.AccountChanged) {
        // Refresh now only while the view is at least STARTED, clearing any pending flag left by
        // an earlier deferral.
        if (fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fragment.pendingAccountChangeRefresh = false
            fragment.viewModel.refresh()
        } else {
            // Refresh later, once the view is started again
            fragment.pendingAccountChangeRefresh = true
        }
    }
}
