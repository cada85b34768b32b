/*
 * Detects main-thread stalls with a probe posted to the handler. sendTask records the uptime and
 * posts this runnable, and run() marks the probe as executed. While the probe is pending,
 * taskWaitingTime keeps growing, and dumpStack can store stack snapshots in a bounded list.
 * getSlowMethodList hands out recent snapshots per tag and marks each one so the same tag never
 * receives it twice.
 */
package com.renvozo.library.appcia.base.collect

import android.os.Handler
import android.os.SystemClock
import com.renvozo.library.appcia.base.collect.bean.SlowMethodRecord
import java.util.ArrayList
import java.util.LinkedList

/**
 * 用于主线程卡顿的监控
 */
internal class MainThreadMonitorRunnable(private var mMainHandler: Handler?) : Runnable {

    companion object {
        private const val TAG = "MTMR"

        private const val MAX_STACK_SIZE = 32
    }

    /**
     * 任务的发送时间
     */
    private var mStartTaskTime: Long = 0

    /**
     * 收集栈的列表
     */
    private val mStackList: MutableList<SlowMethodRecord> = LinkedList()

    /**
     * 任务是否执行过
     */
    @Volatile
    private var mIsTaskExecuted: Boolean = true

    /**
     * 发送检测消息
     */
    fun sendTask() {
        // Only one probe is in flight at a time. While the previous probe has not run, later calls
        // keep the original start time, so the waiting time keeps growing.
        if (mIsTaskExecuted) {
            mIsTaskExecuted = false
            mStartTaskTime = SystemClock.uptimeMillis()
            mMainHandler?.post(this)
        }
    }

    /**
     * 任务实际的执行，执行即为没有卡顿
     */
    override fun run() {
        mIsTaskExecuted = true
    }

    /**
     * 任务的等待时间
     */
    fun taskWaitingTime(): Long {
        return SystemClock.uptimeMillis() - mStartTaskTime
    }

    /**
     * 获取在时间范围内的栈列表
     */
    fun getSlowMethodList(maxTime: Long, tag: String): List<SlowMethodRecord> {
        val dest: List<SlowMethodRecord>
        val currentTime = System.currentTimeMillis()
        synchronized(mStackList) {
            dest = ArrayList<SlowMethodRecord>(mStackList.size)
            for (i in mStackList.indices) {
                val record = mStackList[i]
                // For example, with maxTime 5000 a record stamped 6 s ago is skipped, and one
                // stamped 2 s ago is returned if this tag has not taken it yet. Wall-clock time is
                // used because dumpStack stamps records with currentTimeMillis.
                if (!record.isProcessed(tag) && currentTime - record.getStackTime() < maxTime) {
                    dest.add(record)
                    record.updateProcessState(true, tag)
                }
            }
        }
        return dest
    }

    /**
     * 获取主线程调用栈
     */
    fun dumpStack() {
        val stackTrace: String = MtDumpStack.getStackTrace("watchDog")
        val record = SlowMethodRecord()
        record.setStackInfo(stackTrace, System.currentTimeMillis())
        record.setThreadName(mMainHandler?.looper?.thread?.name ?: "main")
        synchronized(mStackList) {
            // Drops the oldest records first, so at most 32 are kept.
            while (mStackList.size >= MAX_STACK_SIZE) {
                mStackList.removeAt(0)
            }
            mStackList.add(record)
        }
    }
}
