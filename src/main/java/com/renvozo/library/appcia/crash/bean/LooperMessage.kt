/*
 * Holds one looper message record (times, count, kind, stack, target) and reuses instances through
 * a shared pool of at most 100 objects: obtain takes one from the pool or creates a new one, and
 * recycleUnchecked resets the fields and returns the object to the pool.
 */
package com.renvozo.library.appcia.crash.bean

class LooperMessage {


    /**
     * 调用时间的时间
     */
    var wallTime =0

    /**
     * cpu时间
     */
    var cpuTime = -1

    /**
     * 执行次数
     */
    var count =0

    /**
     * 种羣：1-普通，2-idel，3-运行中
     */
    var type = Type.NORMAL_MSG

    /**
     * 执行msg的id
     */
    var id =0

    var blockTime =0

    var obj = ""

    var stack = ""

    var what = -1

    var callback = ""

    var mCallback = ""

    var target=""



    override fun toString(): String {
        return "{wallTime:$wallTime, cpuTime:$cpuTime, count:$count, type:$type, id:$id,blockTime:$blockTime, obj:$obj, what:$what,target:$target,stack:$stack}"
    }

    @Transient
    private var next: LooperMessage? = null

    /**
     * Resets every field except id to its initial default, then pushes this object onto the pool
     * under the lock if the pool holds fewer than 100; when the pool is full the object is not
     * kept. The caller must not use the object after this call.
     */
    fun recycleUnchecked() {
        cpuTime=-1;
        wallTime=0
        count =0
        type = Type.NORMAL_MSG
        blockTime =0
        obj = ""
        stack = ""
        what = -1
        callback = ""
        mCallback = ""
        target=""
        synchronized(sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool
                sPool = this@LooperMessage
                sPoolSize++
            }
        }
    }


    companion object {
        private val sPoolSync = Any()
        private var sPool: LooperMessage? = null
        private var sPoolSize = 0
        private const val MAX_POOL_SIZE = 100

        /**
         * Pops the head of the singly linked pool under the lock and clears its next link; when
         * the pool is empty, a new object is created outside the lock.
         */
        fun obtain(): LooperMessage {
            synchronized(sPoolSync) {
                if (sPool != null) {
                    val m = sPool
                    sPool = m!!.next
                    m.next = null
                    sPoolSize--
                    return m
                }
            }
            return LooperMessage()
        }

    }


    /**
     * Values stored in type; 1 is the default.
     */
    class Type {
        companion object {
            val NORMAL_MSG = 1
            val IDLE_MSG = 2
            val CURRENT_MSG = 3
            val PENDDING_MSG = 4
            val SYSTEM_MSG = 5
            val CURRENT_MSG_IDLE = 6
        }
    }

}
