/*
 * Receives one memory record for each round of periodic collection.
 */
package com.renvozo.library.appcia.memory

import com.renvozo.library.appcia.memory.bean.MtMemoryBean

/**
 * 周期采集内存回调
 */
interface MtMemoryLoopListener {

    fun onCollectLoopMemory(record: MtMemoryBean.MemoryRecord)
}
