/*
 * Reports data-indicator events to MTDataFinder and holds back early actions until A/B info is
 * present. preInitActionToDF queues actions under lock. The first action added to an empty queue
 * posts a PreInitActionRunnable to the DataFinder job thread. In the main process that runnable
 * polls ab_info and reposts itself on MtThreadUtils.commonHandler until the info appears, the
 * retries run out or waiting is turned off. The queue is then copied onto a background thread and
 * its actions run in insertion order.
 */
package com.renvozo.library.appcia.base.utils

import android.os.SystemClock
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.datafinder.MTDataFinder
import java.util.LinkedList

object MtTrackUtil {

    const val TAG = "DTU"

    private const val DEFAULT_PRE_INIT_WAIT_AB_LOOP_NUM = 3 // wait abt loop number
    private const val PRE_INIT_WAIT_AB_TESTING_DELAY = 50L // wait ab testing delay ms

    private val lock = Any()

    private val preInitActionRunnables = LinkedList<Runnable>()
    private var isPreInitWaitABTesting = true

    init {
        // Waiting is on by default. setPreInitWaitABT(false) lets the next check run the queue at
        // once.
        setPreInitWaitABT(true)
    }

    // 事件来源
    const val EVENT_SOURCE = 1

    // 事件类型
    const val EVENT_TYPE = 2

    // 数据指标事件类型
    const val DATA_INDICATOR_EVENT_TYPE = 1

    fun setPreInitWaitABT(isWait: Boolean) {
        safelyAction({
            isPreInitWaitABTesting = isWait
        }) {
            // If the assignment throws, waiting is turned off.
            isPreInitWaitABTesting = false
        }
    }

    /**
     * 事件数据上报
     */
    @Throws(IllegalAccessException::class)
    fun trackEvent(eventId: String, value: Any) {
        // declaredFields lists every field declared on the runtime class, including private and
        // static ones but not inherited ones. Each value is converted by GsonHelper, and a null
        // result becomes "".
        val fields = value.javaClass.declaredFields
        val paramList = LinkedList<EventParam.Param>()
        for (field in fields) {
            field.isAccessible = true
            val param = EventParam.Param(field.name, GsonHelper.toString(field.get(value)) ?: "")
            paramList.add(param)
        }
        MTDataFinder.trackEvent(EVENT_TYPE, DATA_INDICATOR_EVENT_TYPE, eventId, 103, *paramList.toTypedArray())
    }

    fun trackEvent(eventId: String, value: Map<String, String>) {
        val param = LinkedList<EventParam.Param>()
        value.entries.forEach {
            val p = EventParam.Param(it.key, it.value)
            param.add(p)
        }
        MTDataFinder.trackEvent(EVENT_TYPE, DATA_INDICATOR_EVENT_TYPE, eventId, 103, *param.toTypedArray())
    }

    private class PreInitActionRunnable(private var retry: Int = DEFAULT_PRE_INIT_WAIT_AB_LOOP_NUM) : Runnable {

        override fun run() {
            // With the default of 3, the runs see retry values of 3, 2 and 1 and repost each time.
            // The fourth run sees 0 and proceeds, so waiting lasts at most about 150 ms. Outside
            // the main process, retry is not touched and the queue runs at once.
            if (AppUtil.isMainProcess(BasicConfig.application) && isPreInitWaitABTesting && retry-- > 0) { // only wait in main process!
                val abParam = EventDeviceInfoHelper.getCopyJSONObject().optString("ab_info", "")
                val isEmpty = abParam.isNullOrEmpty()
                AppCIALog.d1(TAG, "loop $retry is $isEmpty")
                if (isEmpty) {
                    MtThreadUtils.commonHandler.postDelayed(this, PRE_INIT_WAIT_AB_TESTING_DELAY)
                    return
                }
            }
            runActionInternal()
        }

        private fun runActionInternal() {
            AppCIALog.d1(TAG, "run-a-i enter")
            safeCallAppCIABackgroundThread {
                val enableLog = AppCIALog.isEnableLog()
                var start = 0L
                if (enableLog) {
                    AppCIALog.d1(TAG, "run-a-i s")
                    start = SystemClock.elapsedRealtime()
                }

                val list = LinkedList<Runnable>()

                // The queue is copied and cleared under the lock, so actions run outside it and
                // new actions can be added meanwhile.
                synchronized(lock) {
                    list.addAll(preInitActionRunnables)
                    preInitActionRunnables.clear()
                }

                list.forEach { action -> action.run() }

                if (enableLog) {
                    AppCIALog.d1(TAG, "run-a-i e=" + (SystemClock.elapsedRealtime() - start))
                }
            }
        }
    }

    fun preInitActionToDF(action: Runnable) {
        val isEmpty: Boolean
        synchronized(lock) {
            isEmpty = preInitActionRunnables.isEmpty()
            preInitActionRunnables.add(action)
        }
        // Only an add that finds the queue empty schedules a drain, and later adds wait for that
        // pending drain. Once a drain empties the queue, the next add schedules a new one.
        if (isEmpty) {
            MTDataFinder.postActionIntoJobThread(PreInitActionRunnable())
        }
    }
}
