/*
 * Reports whether the calling process is the app's main process, meaning the one whose process
 * name equals the package name.
 */
package com.renvozo.chaos.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.SparseBooleanArray

class ProcessUtils {

    private val array = SparseBooleanArray()

    fun getProcessState(context: Context): Boolean {
        val pid = Process.myPid()
        // The answer is cached per pid in this instance, and false is cached too, so only the
        // first call queries ActivityManager.
        if (array.indexOfKey(pid) > -1) {
            return array[pid]
        }
        val am = (context.applicationContext).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list falls through to false.
        am.runningAppProcesses?.let {
            it.forEach { processInfo ->
                if (processInfo.pid == pid && context.packageName == processInfo.processName) {
                    array.put(pid, true)
                    return true
                }
            }
        }
        array.put(pid, false)
        return false
    }
}
