/*
 * Declares the callback contract the library uses to hand one analytics event and its string
 * parameters to the host.
 */
package com.renvozo.library.mtsub

/**
 * AnalyticsService 接口
 *
 * 用于统计埋点
 */
interface IMTSAnalyticsService {
    fun postEventData(
        eventId: String,
        eventSource: Int,
        eventType: Int,
        duration: Long,
        flags: Int,
        eventParams: Map<String, String>
    )
}
