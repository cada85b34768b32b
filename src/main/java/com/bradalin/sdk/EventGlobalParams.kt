/*
 * Holds a process-wide map of app global parameters and copies them onto events. loadGlobalParams
 * replaces the map from the event store. applyGlobalParams adds each entry with a non-empty key
 * and value to an event builder, under an "@"-prefixed key. The map reference is written and read
 * under the class lock, and iteration runs on the reference taken.
 */
package com.bradalin.sdk

import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.util.HashMap
import java.util.HashSet

object EventGlobalParams {
    /**
     * Starts empty, so applyGlobalParams adds nothing until loadGlobalParams has run successfully.
     */
    private var globalParams: MutableMap<String?, String?> = HashMap(0)

    fun loadGlobalParams(){
        val tContext: TeemoContext? = TeemoContext.instance()
        if (tContext == null) {
            TeemoLog.e("EventProviderObserver", "fatal error, tcontext is " +
                tContext + " when r abo")
            return
        }
        val context = tContext.context
        if (context == null) {
            TeemoLog.e("EventProviderObserver", "fatal error, context is " +
                context + " when r abo")
            return
        }
        // The new map replaces the old reference instead of being merged, so keys missing from the
        // store disappear.
        synchronized(EventGlobalParams::class.java) {
            globalParams =
                EventStoreManager.getAppGlobalParams(tContext, context, false)
        }
        // Dumps the map only at VERBOSE or DEBUG level, which are below INFO.
        if (TeemoLog.getLevel() < Log.INFO) {
            TeemoLog.d("EventProviderObserver", GsonHelper.toString(globalParams))
        }
    }

    fun applyGlobalParams(builder: EventInfo.Builder, excludeKeys: Set<String?>?) {
        val excludedParams: Set<String?>? =
            if (excludeKeys == null) HashSet(0) else excludeKeys
        var appGlobalParams: Map<String?, String?>?
        synchronized(EventGlobalParams::class.java) { appGlobalParams = globalParams }
        if (appGlobalParams!!.isNotEmpty()) {
            for ((k, v) in appGlobalParams!!) {
                // Entries with an empty or null key or value are skipped.
                if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                    continue
                }
                val mangledKey = "@$k"
                if (excludedParams!!.contains(mangledKey)) {
                    continue
                }
                builder.addParams(mangledKey, v)
            }
        }
    }
}
