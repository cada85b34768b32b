/*
 * Receives the newly recorded peak along with the current list of peak records.
 */
package com.renvozo.library.appcia.memory

import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import java.util.LinkedList

/**
 * 内存峰值更新回调
 */
interface MtMemoryPeakListener {

    fun onUpdatePeakMemory(record: MtMemoryBean.MemoryRecord, peakList: LinkedList<MtMemoryBean.MemoryRecord>)
}
