/*
 * Holds memory figures for the running app; memoryRecord stays null until filled, and each field
 * starts at zero.
 */
package com.renvozo.library.appcia.bean

/**
 * MTAC 的运行状态数据
 */
class MtAppStateInfo {

    var memoryRecord : MemoryRecord ? = null

    class MemoryRecord {
        var total_pss = 0L
        var dalvik_pss = 0L
        var native_pss = 0L
        var vm_size = 0L
        var code_size = 0L
        var graphics = 0L
        var java_heap = 0L
        var java_heap_rate = 0.0
    }
}
