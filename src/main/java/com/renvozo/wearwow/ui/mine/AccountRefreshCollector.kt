package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.Lifecycle
import com.renvozo.wearwow.utils.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Account change event collector helper.
 * Handles pending refresh when account changes.
 */
class AccountRefreshCollector(
    private val fragment: MyFavoritesFragment
) : FlowCollector<AppEvent.AccountChanged> {
    
    override suspend fun emit(value: AppEvent.AccountChanged) {
        val lifecycleState = fragment.viewLifecycleOwner.lifecycle.currentState
        // Refresh at once only while the view is at least STARTED. Otherwise the flag stays set so
        // the fragment can refresh once it is shown.
        if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
            fragment.pendingAccountChangeRefresh = false
            fragment.viewModel.refresh()
        } else {
            // Fragment not visible, mark pending refresh
            fragment.pendingAccountChangeRefresh = true
        }
    }
}
