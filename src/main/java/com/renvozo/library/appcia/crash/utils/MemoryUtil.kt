/*
 * Answers two memory questions for crash reporting. The first is whether the memory monitor
 * service reports monitoring as open, given as a 1 or 0 flag that is cached once known. The second
 * is whether the device or the app heap is close to running out.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.content.Context
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import com.renvozo.library.appcia.crash.core.GlobalParams

object MemoryUtil {
    const val HINT = "The current available memory is insufficient"
    private const val sysMemLimited = 50 //系统内存小于50M,则认为系统内存可能不足
    private const val appMemLimited = 10 //应用可用内存小于10M,则认为应用内存可能不足
    /**
     * Null means not yet decided; it is set only once the monitor service has been found.
     */
    private var isOpenMemoryMonitor: Int? = null
    private const val DEFAULT_NOT_OPEN_VALUE = 0

    fun getMemoryFlag(): Int {
        // The local shadows the field, so the field is written only through the qualified
        // MemoryUtil name below.
        var isOpenMemoryMonitor = isOpenMemoryMonitor
        if (isOpenMemoryMonitor != null) {
            return isOpenMemoryMonitor
        }
        // While the service is not registered, 0 is returned but not cached, so later calls look
        // it up again.
        val memoryMonitorService =
            MtCIAServiceManager.getService("MEMORY_MONITOR_SERVICE") as IMemoryMonitorService?
        isOpenMemoryMonitor = if (memoryMonitorService != null) {
            // only cache the flag once the service is available
            val flag = if (memoryMonitorService.isOpenMemoryMonitor()) 1 else DEFAULT_NOT_OPEN_VALUE
            MemoryUtil.isOpenMemoryMonitor = flag
            flag
        } else {
            DEFAULT_NOT_OPEN_VALUE
        }
        return isOpenMemoryMonitor
    }

    /**
     * Returns false when there is no valid context or no memory info. Example: 40 MB of free
     * system memory is below the 50 MB threshold, so it returns true at once.
     */
    fun isLowLimitMemory(): Boolean {
        if (!GlobalParams.isValidContext()) {
            return false
        }
        val activityManager = GlobalParams.application!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = activityManager.getMemoryInfo() ?: return false
        val sysMemInMB = memoryInfo.availMem / 1024 / 1024
        if (sysMemInMB < sysMemLimited) {
            return true
        }

        // 真实可用内存
        val memInMB =
            (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024 / 1024
        return memInMB < appMemLimited
    }

}
