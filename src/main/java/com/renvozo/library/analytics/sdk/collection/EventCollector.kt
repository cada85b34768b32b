/*
 * Turns EventParam objects into EventInfo records and stores them, running the work as an
 * EventTask on the JobEngine scheduler thread. track always posts the task, while
 * trackSyncIfSameThread runs it inline when the caller already is the scheduler thread and posts
 * it otherwise. Each task drops disallowed debug events, copies the parameters into a
 * TEventInfoBuilderWrapper, builds the event and inserts it through EventStoreManager.
 */
package com.renvozo.library.analytics.sdk.collection

import android.os.SystemClock
import android.text.TextUtils
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ObserverOwner
import com.renvozo.library.analytics.base.observer.ObserverSubject
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.utils.TeemoLog

/**
 * 事件收集中心
 *
 */
class EventCollector : TeemoEventTracker, ObserverOwner<EventAddedObserver> {

    companion object {
        private const val TAG = "EventCollector"
    }

    override fun trackSyncIfSameThread(params: EventParam) {
        // -1 means no explicit time, so EventTask takes the branch that builds ObserverAtom from
        // the param alone.
        trackSyncIfSameThread(params, -1)
    }

    override fun trackSyncIfSameThread(params: EventParam, time: Long) {
        // Running inline on the scheduler thread means the event is stored before this call
        // returns; from any other thread the task is only queued.
        if (Thread.currentThread() == JobEngine.scheduler().schedulerThread) {
            EventTask(param = params, time = time).run()
        } else {
            JobEngine.scheduler().post(EventTask(param = params, time = time))
        }
    }

    override fun track(params: EventParam) {
        JobEngine.scheduler().post(EventTask(param = params))
    }

    @Deprecated("")
    override fun inject(subject: ObserverSubject<EventAddedObserver>) {
    }

    /**
     * A time of zero or below builds the atom from the param alone; a positive time is passed
     * along with SystemClock.elapsedRealtime() read when the task is created, not when it runs.
     */
    private inner class EventTask(param: EventParam, time: Long = -1L) : Runnable {
        private val atom: ObserverAtom<EventParam> = if (time <= 0) ObserverAtom(param)
        else ObserverAtom(param, time, SystemClock.elapsedRealtime())

        override fun run() {
            val teemoContext = TeemoContext.instance()
            // 类型 2 为 debug 事件
            if (atom.mParam.mType == 2 && !teemoContext.getCloudControlCenter().isAllowDebug(atom.mParam.mName)) {
                TeemoLog.i(TAG, "Disallow track debug event:%s", atom.mParam.mName)
                return
            }

            val builder = TEventInfoBuilderWrapper()
                .setEventId(atom.mParam.mName)
                .setTime(atom.mTime)
                .setEventType(atom.mParam.mType)
                .setEventSource(atom.mParam.mSource)
                .setDuration(atom.mParam.mDuration)

            /**
             * 记录已经添加的事件 Key
             */
            val paramKeys = HashSet<String>(8)

            // A null or empty mParams adds nothing, and entries that are null or have an empty key
            // or value are skipped.
            atom.mParam.mParams?.takeIf {
                it.isNotEmpty()
            }?.forEach { tempParam ->
                if (tempParam != null && !TextUtils.isEmpty(tempParam.mKey) && !TextUtils.isEmpty(tempParam.mValue)) {
                    paramKeys.add(tempParam.mKey)
                    builder.addParams(tempParam.mKey, tempParam.mValue)
                }
            }

            // Failures from building or inserting are logged and swallowed, so they never leave
            // run() or reach the scheduler.
            try {
                val info: EventInfo = builder.build()
                // isForce picks 103 instead of 0 as the last insert argument; the returned result
                // is only logged.
                val result = EventStoreManager.insert(
                    teemoContext.getContext(),
                    info,
                    false,
                    if (atom.mParam.isForce) 103 else 0
                )
                TeemoLog.d(TAG, "event added: %s, ret=%d", info.toString(), result)
            } catch (e: Exception) {
                TeemoLog.e(TAG, "", e)
            }
        }
    }
}
