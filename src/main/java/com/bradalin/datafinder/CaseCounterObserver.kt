/*
 * When the process starts, reads the per-source count limits held in JsonHolder.jsonHelper into a
 * map and asks DataFinderStoreManager to trim stored events beyond those limits. It returns early
 * when DataFinderContext is not initialised. With debug logging on (level below 4), it times the
 * trim and rethrows any error instead of only logging it.
 */
package com.bradalin.datafinder

import android.os.SystemClock
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.datafinder.log.DataFinderLog

internal class CaseCounterObserver : ProcessObserver {

    override fun onProcessStart(atom: ObserverAtom<String?>?) {
        val jsonHelper = JsonHolder.jsonHelper
        if (!DataFinderContext.isInitialized) {
            DataFinderLog.e("CaseCounter", "clean failure!")
            return
        }
        try {
            val jsonKeyIt = jsonHelper.get().keys()
            val availableSet = HashMap<String, Int>(8)
            while (jsonKeyIt.hasNext()) {
                val key = jsonKeyIt.next()
                // 500 is passed as the default, the same limit EventCollector2 writes when a
                // source gets its first stored event.
                availableSet[key] = jsonHelper.getInt(key, 500)
            }

            if (DataFinderLog.level < 4) {
                // measure the trim only when debug logging is on
                val c = SystemClock.elapsedRealtime()
                DataFinderContext.application?.also {
                    DataFinderStoreManager.trimOverflow(it, availableSet)
                }
                DataFinderLog.d("CaseCounter", "clean cost: ${SystemClock.elapsedRealtime() - c}")
            } else {
                DataFinderContext.application?.also {
                    DataFinderStoreManager.trimOverflow(it, availableSet)
                }
            }
        } catch (e : Throwable) {
            if (DataFinderLog.level < 4) {
                throw e
            } else {
                DataFinderLog.e("CaseCounter", "", e)
            }
        }
    }
}
