/*
 * Takes a snapshot of the app's memory figures from MtMemoryUtil and wraps it in an
 * MtAppStateInfo, setting only memoryRecord.
 */
package com.renvozo.library.appcia.utils

import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.appcia.bean.MtAppStateInfo

object MtAppStateInfoHelper {

    fun dumpAppStateInfo(): MtAppStateInfo {
        return MtAppStateInfo().apply {
            memoryRecord = collectMemory()
        }
    }

    private fun collectMemory(): MtAppStateInfo.MemoryRecord {
        return MtAppStateInfo.MemoryRecord().apply {
            java_heap = MtMemoryUtil.getJavaHeap()
            // The PSS, graphics and code figures all come from this single getLWMemoryInfo call.
            val lwMemoryInfo = MtMemoryUtil.getLWMemoryInfo()
            dalvik_pss = lwMemoryInfo.dalvikPss
            graphics = lwMemoryInfo.graphics
            code_size = lwMemoryInfo.codeSize
            native_pss = lwMemoryInfo.nativePss
            total_pss = lwMemoryInfo.totalPss
            vm_size = MtMemoryUtil.getVmSize()
            // Passes the heap value already read above, so the heap and its rate come from the
            // same reading.
            java_heap_rate = MtMemoryUtil.getJavaHeapRate(java_heap)
        }
    }
}
