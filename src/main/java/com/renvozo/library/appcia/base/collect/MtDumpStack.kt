/*
 * Captures the main thread's stack as text behind several guards and keeps a log of capture
 * requests for one-time reporting. getStackTrace returns a notice instead of a stack in four
 * cases: canCollectStack refuses, the last attempt was within mDumpStackInternal ms, a debugger is
 * awaited, or reading thread CPU time took over 1 ms. Otherwise it counts the request and logs its
 * source. It reads the stack from the service from MtCIAServiceManager when custom dumping is
 * enabled and that service reports a successful init, and from the main Looper's thread in every
 * other case. trackDumpStackLog sends the count and the logged requests as a single event, at most
 * once.
 */
package com.renvozo.library.appcia.base.collect

import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.datafinder.MTDataFinder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

object MtDumpStack {

    private const val TAG = "MtDumpStack"

    /**
     * 切后台后仍可采集堆栈的默认时间阈值(ms)
     */
    private const val MAX_START_ACTIVITY_SHOW_TIME_SPAN_IN_MS = 5000L
    private val mSimpleDateHasMs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    /**
     * Counts requests that passed every guard before the stack read; trackDumpStackLog reports
     * this count.
     */
    private var mCount = 0
    /**
     * Uptime of the last attempt that passed the background check. It is set in finally, so
     * attempts stopped by a debugger, a busy VM or an exception also restart the interval.
     */
    private var mLastDumpStackTime = 0L
    private var mDumpStackLogList = LinkedList<String>()

    @Volatile
    private var isReported = false

    /**
     * 每次dump至少间隔的时间(ms)
     */
    private var mDumpStackInternal = 1000

    /**
     * 最近一次切后台敏感时间
     */
    private var mBackgroundDumpStackThreshold = MAX_START_ACTIVITY_SHOW_TIME_SPAN_IN_MS

    private var mEnableCustomDumpStack: Boolean = false

    /**
     * 设置dump堆栈的间隔
     *
     * @param internal 间隔 ms
     */
    fun setDumpStackInternal(internal: Int, backgroundDumpStackThreshold: Long = MAX_START_ACTIVITY_SHOW_TIME_SPAN_IN_MS) {
        mDumpStackInternal = internal
        mBackgroundDumpStackThreshold = backgroundDumpStackThreshold
    }

    fun enableCustomDumpStack(enable: Boolean) {
        mEnableCustomDumpStack = enable
    }

    /**
     * Always true in foreground. In background the allowed window after
     * enterBackgroundElapsedRealTime is 500 ms when appStartState is not -1, and
     * mBackgroundDumpStackThreshold (default 5000 ms) otherwise. For example, 3 s after going to
     * background only the second case allows collection.
     */
    fun canCollectStack(): Boolean {
        if (MTActivityMonitor.isApplicationForeground) {
            return true
        } else {
            val state = MTActivityMonitor.appStartState
            if (state != -1) {
                return SystemClock.elapsedRealtime() < MTActivityMonitor.enterBackgroundElapsedRealTime + (500)
            } else {
                return SystemClock.elapsedRealtime() < MTActivityMonitor.enterBackgroundElapsedRealTime + mBackgroundDumpStackThreshold
            }
        }

    }

    fun getStackTrace(source: String): String {
        return getStackTrace(source, StringBuilder(1024))
    }

    /**
     * 获取当前 Stack 堆栈信息
     *
     * @param: cache 可以外部传入一个cache, 避免每次都需要重新new一个StringBuilder
     * @return: 返回 StackTrace 字符串
     */
    fun getStackTrace(source: String, cache: StringBuilder): String {
        if (!canCollectStack()) {
            return "can't collect because in background"
        } else {
            val curr = SystemClock.uptimeMillis()
            // With the default of 1000 ms, a call 800 ms after the last attempt only gets the "too
            // frequently" note, while a call 1200 ms after it proceeds.
            if (curr - mLastDumpStackTime <= mDumpStackInternal) {
                cache.append("Dump Stack too frequently").append(",").append("the interval is less than ").append(mDumpStackInternal).append(" ms")
                        .append(".").append("\n")
                return cache.toString()
            } else {
                try {
                    // 如果 Debug 已连接，或执行等待调试器 停止Dump
                    if (Debug.waitingForDebugger()) {
                        cache.append("stop dump, as connected or waiting for debugger.\n")
                        return cache.toString()
                    }
                    val time = SystemClock.elapsedRealtimeNanos()
                    // The result is ignored; the call is only timed to see how busy the VM is.
                    Debug.threadCpuTimeNanos() //尝试获取线程Cpu时间
                    val cost = SystemClock.elapsedRealtimeNanos() - time
                    // 获取线程Cpu时间耗时超过1ms，认为vm忙碌，停止Dump
                    if (cost > 1000000L) {
                        cache.append("stop dump, vm is busy, cputime cost=").append(cost).append(".\n")
                        return cache.toString()
                    }
                    // The net effect is one increment.
                    mCount = ++mCount
                    saveDumpStackLog(source)
                    val stackTraceElementArr: Array<out Any>
                    //判断服务是否已经初始化
                    val mightyKitService = MtCIAServiceManager.getMightyKitService()
                    if (mEnableCustomDumpStack && mightyKitService != null && mightyKitService.isInitSuccess) {
                        stackTraceElementArr = mightyKitService.getStackTraceElement(Looper.getMainLooper().thread) as Array<out Any>
                    } else {
                        //获取当前主线程堆栈
                        stackTraceElementArr = Looper.getMainLooper().thread.stackTrace as Array<out Any>
                    }
                    if (stackTraceElementArr.isEmpty()) {
                        cache.append("Thread does not have stack trace.\n")
                        return cache.toString()
                    } else {
                        // Each frame is written on its own line with an "  at " prefix, appended
                        // to whatever the cache already holds.
                        for (element in stackTraceElementArr) {
                            cache.append("  at ").append(element).append("\n")
                        }

                        return cache.toString()
                    }
                } catch (e: Throwable) {
                    cache.append("getStackTrace() encountered:\n").append(e.message).append("\n")
                    AppCIALog.d1(TAG, e.toString())
                    return cache.toString()
                } finally {
                    mLastDumpStackTime = curr
                }
            }
        }
    }

    private fun saveDumpStackLog(src: String?) {
        // Caps the log at 100 entries by removing the oldest one before adding.
        if (mDumpStackLogList.size == 100) {
            mDumpStackLogList.pop()
        }
        val str = "t:" + formatTime(System.currentTimeMillis()) + ", src:" + (if (src != null) src else "null") + "\n"
        mDumpStackLogList.add(str)
    }

    private fun readStackLog(): String {
        val sb = StringBuilder()
        for (log in mDumpStackLogList) {
            sb.append(log)
        }

        return sb.toString()
    }

    private fun formatTime(timeStamp: Long): String {
        return mSimpleDateHasMs.format(Date(timeStamp))
    }

    fun trackDumpStackLog() {
        var log = "count:" + mCount + "\n"
        log += readStackLog()
        trackDumpStackLog(log)
    }

    private fun trackDumpStackLog(log: String) {
        if (log.isEmpty()) return
        // Only the first call reports; later calls return here.
        if (isReported) return
        isReported = true
        val param = EventParam.Param("dumpStackLog", log)
        MTDataFinder.trackEvent(
            2,
            1, "appcia_stack_log", 103, param
        )
    }

}
