/*
 * Plain holder for one memory snapshot, filled by MtMPCommonPreBean.collectMemoryInfo and sent
 * inside it as JSON.
 */
package com.renvozo.library.appcia.crash.bean

class MtMemoryRecord {
    var vm_size: Long = 0
    var java_heap: Long = 0
    var dalvik_pss: Long = 0
    var graphics: Long = 0
    var code_size: Long = 0
    var native_pss: Long = 0
    var total_pss: Long = 0
    var java_heap_rate: Double = 0.0
}
