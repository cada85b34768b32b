/*
 * Samples main-thread responsiveness from one dedicated background thread. startWatch builds the
 * monitor runnable on the main looper and starts the thread; run then, once per sleepSpanMs, calls
 * sendTask and reads taskWaitingTime. When stacks may be collected, it asks the runnable to
 * dumpStack on a backoff schedule. setEnable must come first, because a false stack switch makes
 * startWatch refuse, and stopWatch ends the loop through mIsStop, an interrupt and clearing
 * mRunnable. SlowMethodHelper turns the collected records into a text report.
 */
package com.renvozo.library.appcia.base.collect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.bean.SlowMethodRecord
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.LinkedList
import kotlin.math.abs

object WatchDogThread : Thread("mt_cia_watchdog") {

    private var mRunnable: MainThreadMonitorRunnable? = null
    private var TAG = "WatchDogThread"

    private var mIsStop = false
    private var mIsEnableRecordStack = true
    /**
     * Backoff counter for waits over 5 s; it is reset to 1 only when a wait falls in the 2 s to 5
     * s band.
     */
    private var mSampleFactor = 1
    internal var mLowDeviceSw = true
    private var sleepSpanMs = 500L

    /**
     * Applies the control-state switches and lengthens the sampling interval on low-end devices.
     */
    fun setEnable(isEnable: Boolean, controlState: MTControlState, context: Context?) {
        mIsEnableRecordStack = controlState.watchDogSw(isEnable)
        val isLowDevice = controlState.lowDeviceSw(true)
        AppCIALog.d1(TAG, "set r s t s:$isEnable, final :$mIsEnableRecordStack, low device: $isLowDevice")

        // The period is reset to 500 before the async check so that each call starts from the
        // default; the longer period applies only after the background task has run.
        val isPreLowDevice = controlState.lowDeviceSw(mLowDeviceSw)
        sleepSpanMs = 500L

        safeCallAppCIABackgroundThread {
            if (isPreLowDevice && DeviceLevelCollector.getDeviceLevel(context) <= 2) {
                sleepSpanMs = 500L * 3
            }
        }
    }

    /**
     * Manual stop the watchDog to unregister the main handler checker.
     */
    fun stopWatch(): Boolean {
        mIsStop = true
        if (!isAlive) {
            return false
        }
        try {
            // Interrupt thread.
            interrupt()
        } catch (e: Exception) {
            AppCIALog.d1(TAG, e.toString())
        }
        AppCIALog.d1(TAG, "MainHandlerChecker is reset to null.")
        mRunnable = null
        return true
    }

    /**
     * Manual start the watchDog to monitor the main thread status.
     */
    fun startWatch(): Boolean {
        if (!mIsEnableRecordStack) {
            return false
        }

        val mainHandler = Handler(Looper.getMainLooper())
        if (mRunnable == null) {
            mRunnable = MainThreadMonitorRunnable(mainHandler)
        }
        // A Thread can be started only once, so a running watchdog returns false, and after the
        // thread ends start throws and the catch returns false.
        if (isAlive) {
            return false
        }
        try {
            start()
            return true
        } catch (e: Exception) {
            AppCIALog.d1(TAG, e.toString())
        }
        return false
    }

    override fun run() {
        val initSleepTime = SystemClock.elapsedRealtime()

        while (!mIsStop) {
            try {
                // Read once into a local so that a concurrent stopWatch clearing mRunnable cannot
                // change it mid-pass.
                val runnable = mRunnable
                if (runnable == null) {
                    AppCIALog.d1(TAG, "Main handler checker is null. Stop thread monitor.")
                    break
                }
                runnable.sendTask()

                if (MtDumpStack.canCollectStack()) {
                    var canRecord = false
                    val taskWaitingSpanTime = runnable.taskWaitingTime()
                    // Only waits from 2000 ms up to, but not including, 200000 ms can trigger a
                    // dump.
                    if (taskWaitingSpanTime in 2000L until 200000L) {
                        if (taskWaitingSpanTime <= 5000L) {
                            canRecord = true
                            mSampleFactor = 1
                            AppCIALog.d1(TAG, "timeSinceMsgSent in [2s, 5s], record stack")
                        } else {
                            // Back off: record only when the incremented counter is a power of two.
                            canRecord = mSampleFactor++ and mSampleFactor == 0
                            if (canRecord) {
                                AppCIALog.d1(TAG, "timeSinceMsgSent in (5s, 200s), should record stack:$canRecord")
                            }
                        }
                    }
                    if (canRecord) {
                        runnable.dumpStack()
                    }
                }

                // Keep the wake-ups aligned to multiples of the sampling interval.
                sleep(sleepSpanMs - (SystemClock.elapsedRealtime() - initSleepTime) % sleepSpanMs)
            } catch (e: Throwable) {
                // Catches everything, including the interrupt from stopWatch, so a failing pass
                // never ends the loop; only mIsStop or a null runnable does.
                AppCIALog.w1(TAG, e.toString())
            }
        }
    }

    fun getSlowMethodList(tag: String): List<SlowMethodRecord> =
        mRunnable?.getSlowMethodList(200000L, tag) ?: LinkedList()

    object SlowMethodHelper {

        fun getSlowMethodRecord(list: List<SlowMethodRecord>?, anrTime: Long): String {
            if (list.isNullOrEmpty()) {
                return ""
            }
            val result = StringBuilder(4096)

            result.append("\n>>>>> \u4ee5\u4e0b\u4e3aanr\u8fc7\u7a0b\u4e2d\u4e3b\u7ebf\u7a0b\u5806\u6808\u8bb0\u5f55\uff0c\u53ef\u6839\u636e\u5806\u6808\u51fa\u73b0\u6b21\u6570\u63a8\u6d4b\u5728\u8be5\u5806\u6808\u963b\u585e\u7684\u65f6\u95f4\uff0c\u51fa\u73b0\u6b21\u6570\u8d8a\u591a\u5bf9anr\u8d21\u732e\u8d8a\u5927\uff0c\u8d8a\u53ef\u80fd\u662f\u9020\u6210anr\u7684\u539f\u56e0 >>>>>\n\n>>>>> Thread Stack Traces Records Start >>>>>\n")

            for (i in 0 until list.size) {
                val record = list[i]
                result.append("Thread name:").append(record.getThreadName()).append("\n")
                // Example: a stack at 10000 and an anr at 12500 give -2500, printed as "Got before
                // anr:2500ms"; an offset of zero also counts as before.
                val stackTime = record.getStackTime() - anrTime
                result.append("Got ").append(if (stackTime <= 0L) "before " else "after ")
                result.append("anr:").append(abs(stackTime)).append("ms\n")
                result.append(record.getStack()).append("\n")
                // Doubled length is checked after appending, so the record that crosses 101376 is
                // kept and the result can exceed it.
                if (result.length shl 1 >= 101376) {
                    break
                }
            }
            return result.append("\n<<<<< Thread Stack Traces Records End <<<<<\n").toString()
        }
    }
}
