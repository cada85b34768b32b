/*
 * A debug kit whose onClickWithReturn throws a RuntimeException instead of returning, so the
 * exception escapes the debug screen's click handler.
 */
package com.renvozo.wearwow.ui.debug.kit

import android.app.Activity
import com.renvozo.wearwow.R

/**
 * 端内模拟 Crash。
 * 点击后抛出 RuntimeException，用于验证 AppCIA / 灵问异常上报。
 */
class CrashSimulateKit : AbstractKit() {
    override val name: Int
        get() = R.string.settings_debug_simulate_crash_for_appcia

    override val icon: Int
        get() = R.drawable.ic_info

    override fun onClickWithReturn(activity: Activity): Boolean {
        throw RuntimeException("WearWow DEBUG intentional crash for AppCIA/灵问异常上报测试")
    }
}
