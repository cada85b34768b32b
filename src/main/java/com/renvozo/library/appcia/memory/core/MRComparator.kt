/*
 * Orders records by lastRssPage from largest to smallest, so a sort puts the biggest first; equal
 * page counts compare as zero.
 */
package com.renvozo.library.appcia.memory.core

import com.renvozo.library.appcia.memory.bean.MtMemoryBean

/**
 * 峰值内存排序：RSS 页数大的在前，最小的在队尾被淘汰
 */
internal class MRComparator : Comparator<MtMemoryBean.MemoryRecord> {

    override fun compare(o1: MtMemoryBean.MemoryRecord, o2: MtMemoryBean.MemoryRecord): Int {
        return o2.lastRssPage.compareTo(o1.lastRssPage)
    }
}
