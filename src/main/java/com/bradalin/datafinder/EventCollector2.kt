/*
 * Turns tracked EventParam objects into rows of the app's event content provider. track posts an
 * EventTask to DataFinderJobEngine's scheduler, and trackSyncIfSameThread runs the task inline
 * when already on that thread. Each task drops events filtered by InternalCloudController, builds
 * an EventInfo and inserts it. It then records a limit of 500 for a source with no positive limit
 * and notifies the injected EventAddedObserver subject.
 */
package com.bradalin.datafinder

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ObserverOwner
import com.renvozo.library.analytics.base.observer.ObserverSubject
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.datafinder.cloud.InternalCloudController
import com.renvozo.library.datafinder.log.DataFinderLog

internal class EventCollector2 : EventTracker, ObserverOwner<EventAddedObserver> {

    /**
     * Set only through inject; while it is null, no observer is notified.
     */
    private var observerSubject: ObserverSubject<EventAddedObserver>? = null

    override fun track(eventParam: EventParam) {
        DataFinderJobEngine.engine.post(EventTask(eventParam))
    }

    override fun trackSyncIfSameThread(eventParam: EventParam) {
        // Checked by identity against the engine's scheduler thread; any other thread posts the
        // task and returns.
        val run = if (Thread.currentThread() == DataFinderJobEngine.engine.schedulerThread) {
            // 串行化执行
            EventTask(eventParam)
        } else { // 外线程直接post
            DataFinderJobEngine.engine.post(EventTask(eventParam))
            return
        }
        run.run()
    }

    private inner class EventTask internal constructor(param: EventParam) : Runnable {
        private val atom: ObserverAtom<EventParam>

        init {
            atom = ObserverAtom(param)
        }

        override fun run() {
            val application: Application = DataFinderContext.application ?: run {
                DataFinderLog.e(TAG, "fatal error, context not init!")
                return
            }
            val pa = atom.mParam ?: run {
                DataFinderLog.e(TAG, "fatal error, pa null")
                return
            }

            // Filtering applies only when the default sample is off and eventFilter has an entry
            // for the event's source; otherwise the event is kept.
            var discard: Boolean = InternalCloudController.useDefaultSample
                .not() && InternalCloudController.eventFilter.containsKey(pa.mSource)

            if (discard) {
                // The trailing not() binds only to the let block. With a filter list for the
                // source, an event is dropped when its name is in that list: a list holding
                // "click" drops "click" and keeps "scroll". With a null entry, the event is
                // dropped unless sampledEventIds for the source holds its name.
                discard = InternalCloudController.eventFilter[pa.mSource]?.contains(pa.mName) ?: let {
                    InternalCloudController.sampledEventIds[pa.mSource]?.contains(pa.mName) ?: false
                }.not()
            }

            if (discard) {
                DataFinderLog.d(TAG, "discard ${pa.mName}!")
                return
            }

            val eBuilder: EventInfo.Builder = EventInfo.Builder()
                .setEventId(pa.mName)
                .setTime(atom.mTime)
                .setEventType(pa.mType)
                .setEventSource(pa.mSource)
                .setDuration(pa.mDuration)

            pa.mParams?.also {
                for (p in it) {
                    // Parameters with a null entry, an empty key or an empty value are skipped
                    // silently.
                    if (p == null || TextUtils.isEmpty(p.mKey) || TextUtils.isEmpty(p.mValue)) {
                        continue
                    }
                    eBuilder.addParams(p.mKey, p.mValue)
                }
            }

            var ret = -1L
            try {
                val info: EventInfo = eBuilder.build()
                try {
                    val values = DataFinderStoreManager.buildEventValues(info)
                    val authority = application.packageName + ".mtdatafinder.EventDbProvider"
                    val uri = application.contentResolver.insert(Uri.parse("content://$authority/events"), values)
                    ret = if (uri != null) {
                        // the inserted row id is the second path segment
                        val rowId = uri.pathSegments[1]
                        if (!TextUtils.isEmpty(rowId)) rowId.toLong() else -1L
                    } else {
                        -1L
                    }
                } catch (e : Exception) {
                    DataFinderLog.e("DataFinderStoreManager", e.toString())
                    ret = -1L
                }
                // Only a row with a positive id counts. If the source has no positive limit yet,
                // 500 is written and the whole JSON is persisted under I_EVENT_COUNT_LIMIT, so
                // CaseCounterObserver's trim has a limit for that source.
                if (ret > 0) {
                    val jsonHelper = JsonHolder.jsonHelper
                    val key = pa.mSource.toString()
                    if (jsonHelper.getInt(key, 0) <= 0) {
                        jsonHelper.put(key, 500)
                        if (!DataFinderContext.isInitialized) {
                            DataFinderLog.e("CaseCounter", "flush failure!")
                        } else {
                            DataFinderContext.getStorageManager()?.put(Persistence.I_EVENT_COUNT_LIMIT, jsonHelper.toString())
                        }
                    }
                }
                DataFinderLog.d(TAG, "event added: %s, ret=%d", info.toString(), ret)
            } catch (thr: Throwable) {
                DataFinderLog.e(TAG, thr.toString())
            }
            observerSubject?.also {
                // Observers hear only of successful inserts; forced events pass 103, all others 0.
                if (ret > 0 && it.observerCount > 0) {
                    it.observerDelegate.onEventAdded(if (pa.isForce) 103 else 0)
                }
            }
        }
    }

    override fun inject(subject: ObserverSubject<EventAddedObserver>?) {
        observerSubject = subject
    }

    // region 常量定义
    private companion object {
        const val TAG = "CaseCollector"
    }
    // endregion

}
