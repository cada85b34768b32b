/*
 * Interface that receives statistics events, each with an id, type, source, time and optional
 * string parameters.
 */
package com.renvozo.library.abtesting

import android.content.Context

interface ABTestingEventHandler {

    fun onStaticsEvent(context: Context, eventId: String, eventType: Int, eventSource: Int, time: Long, params: Map<String, String>?)
}
