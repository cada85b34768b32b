package com.renvozo.library.analytics.sdk.collection

import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.observer.param.EventParam

/**
 * 拓展 EventTracker, 保留出一个 if same thread do sync track.
 */
interface TeemoEventTracker : EventTracker {

    /**
     * 与跟踪线程在同一线程, 直接 run,否则,提交到跟踪线程.
     */
    fun trackSyncIfSameThread(params: EventParam, time: Long)
}
