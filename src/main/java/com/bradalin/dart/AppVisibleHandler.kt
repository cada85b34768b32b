/*
 * Reacts to app visibility changes: every change flushes pending reports through GidHelper, and
 * each switch to visible disables the server, while only the first visible switch seen by this
 * handler instance also calls onAppForeground.
 */
package com.bradalin.dart

import android.app.Application
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.gid.core.GidHelper

internal class AppVisibleHandler(
    private val application: Application,
    private val server: GidServer2
) : ActivityLifecycleFactory.AppVisibleCallback {

    private var firstVisible = true

    override fun onAppVisibleChange(isVisible: Boolean) {
        GidHelper.flushReport(isVisible)

        if (isVisible) {
            server.setEnabled(false)

            if (firstVisible) {
                firstVisible = false
                // 首次切换为前台时触发响应事件
                server.onAppForeground()
            }
        }
    }
}
