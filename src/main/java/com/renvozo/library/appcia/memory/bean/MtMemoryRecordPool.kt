/*
 * Keeps up to ten free MemoryRecord and ten SceneRecord objects in two singly linked stacks
 * threaded through each object's next field, with one shared lock guarding both. The obtain calls
 * pop the top object or build a new one when a stack is empty; the records' recycle methods reset
 * them and then push them here.
 */
package com.renvozo.library.appcia.memory.bean

/**
 * [MtMemoryBean.MemoryRecord]和[MtMemoryBean.SceneRecord]的对象池
 */
class MtMemoryRecordPool {
    companion object {
        private const val MAX_POOL_SIZE = 10

        private val sPoolSync = Any()
        private var sRecordPool: MtMemoryBean.MemoryRecord? = null
        private var sRecordPoolSize = 0
        private var sSceneRecordPool: MtMemoryBean.SceneRecord? = null
        private var sSceneRecordPoolSize = 0

        fun obtainRecord(): MtMemoryBean.MemoryRecord {
            synchronized(sPoolSync) {
                if (sRecordPool != null) {
                    // Pops the most recently recycled record and clears its link so it no longer
                    // points into the stack.
                    val memoryRecord = sRecordPool!!
                    sRecordPool = memoryRecord.next
                    memoryRecord.next = null
                    sRecordPoolSize--
                    return memoryRecord
                }
            }
            // Empty pool: a new record is built outside the lock.
            return MtMemoryBean.MemoryRecord()
        }

        fun obtainSceneRecord(): MtMemoryBean.SceneRecord {
            synchronized(sPoolSync) {
                if (sSceneRecordPool != null) {
                    val sceneRecord = sSceneRecordPool!!
                    sSceneRecordPool = sceneRecord.next
                    sceneRecord.next = null
                    sSceneRecordPoolSize--
                    return sceneRecord
                }
            }
            return MtMemoryBean.SceneRecord()
        }

        fun recycleSceneRecord(record: MtMemoryBean.SceneRecord) {
            synchronized(sPoolSync) {
                // When ten are already pooled, the object is not linked and is left for garbage
                // collection.
                if (sSceneRecordPoolSize < MAX_POOL_SIZE) {
                    record.next = sSceneRecordPool
                    sSceneRecordPool = record
                    sSceneRecordPoolSize++
                }
            }
        }

        fun recycleMemoryRecord(record: MtMemoryBean.MemoryRecord) {
            synchronized(sPoolSync) {
                if (sRecordPoolSize < MAX_POOL_SIZE) {
                    record.next = sRecordPool
                    sRecordPool = record
                    sRecordPoolSize++
                }
            }
        }
    }
}
