/*
 * Waits 800 milliseconds, then asks ClosetViewModel for a refresh.
 */
package com.renvozo.wearwow.ui.closet

import kotlinx.coroutines.delay

private suspend fun detailLauncherRefreshAction() {
    delay(800L)
    ClosetViewModel.requestRefresh()
}
