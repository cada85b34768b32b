/*
 * Sends events through the solo handler from `MTDataFinder.getSoloHandler`. It builds the params
 * either by reflecting over an object's declared fields or from a string map, and in both cases
 * adds `project_build` and `build_path`. On a thread other than the main thread, the handler is
 * called inline unless `useNewThread` is set. Otherwise it runs on a new "mtciacrash" thread,
 * which the caller waits on for up to `THREAD_JOIN_TIME` when
 * `GlobalParams.enableThreadJoinWhenUpload` is true.
 */
package com.renvozo.library.appcia.crash.utils

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.datafinder.MTDataFinder
import java.util.LinkedList

object UploadUtil {
    /**
     * Upper bound, in milliseconds, on how long the caller blocks on the worker thread.
     */
    private const val THREAD_JOIN_TIME = 3000L

    /**
     * Zero means the main looper's thread id has not been read yet.
     */
    private var mMainThreadId: Long = 0

    fun getMainThreadID(): Long {
        if (mMainThreadId == 0L) {
            mMainThreadId = Looper.getMainLooper().thread.id
        }
        return mMainThreadId
    }

    /**
     * Each field declared directly on the value's class, private ones included, becomes a param
     * named after the field. Its value is the field serialized by `GsonHelper`, or "" when that
     * gives null. Build params are then always appended, with `build_path` derived from an empty
     * build string.
     */
    fun traceEvent(eventId: String, value: Any, useNewThread: Boolean = false) {
        val type = value.javaClass
        val fieldList = type.declaredFields
        val paramList = LinkedList<EventParam.Param>()
        for (field in fieldList) {
            field.isAccessible = true
            paramList.add(
                EventParam.Param(
                    field.name,
                    GsonHelper.toString(field.get(value)) ?: ""
                )
            )
        }
        paramList.add(
            EventParam.Param(
                "build_path",
                BuildInfoUtils.getBuildPath(GlobalParams.application, "")
            )
        )
        paramList.add(
            EventParam.Param(
                "project_build",
                BuildInfoUtils.getBuildNumber(GlobalParams.application)
            )
        )
        // Timing is measured only when the log level is DEBUG or lower; otherwise `startTime`
        // stays 0 and nothing is logged.
        val debugMode = AppCIALog.getLogLevel() <= Log.DEBUG
        val startTime = if (debugMode) SystemClock.uptimeMillis() else 0L
        val runnable = MTDataFinder.getSoloHandler(
            2,
            1,
            eventId,
            103,
            *paramList.toTypedArray()
        )
        // Off the main thread the upload runs inline; otherwise it is handed to a worker thread
        if (!useNewThread && Thread.currentThread().id != getMainThreadID()) {
            runnable.call()
        } else {
            val thread = Thread({ runnable.call() }, "mtciacrash")
            thread.start()
            if (GlobalParams.enableThreadJoinWhenUpload) {
                try {
                    // After the timeout the caller goes on while the thread keeps running.
                    thread.join(THREAD_JOIN_TIME)
                } catch (e: Throwable) {
                    AppCIALog.w1("MtCrashCollector", e.toString())
                }
            }
        }
        if (debugMode) {
            AppCIALog.d1(
                "",
                "soloTrackThread track: ${SystemClock.uptimeMillis() - startTime}"
            )
        }
    }

    /**
     * With `appendCommonParams`, a non-empty `project_build` in the map is kept and only
     * `build_path` is derived from it. Otherwise both are filled in. For example,
     * {"project_build": "42"} gains `build_path` computed from "42", while an empty map gains both
     * keys.
     */
    fun trackEventMap(
        eventId: String,
        map: Map<String, String>,
        appendCommonParams: Boolean = true,
        useNewThread: Boolean = false
    ) {
        // Common params are written into a copy of the caller's map, so a read-only map is sent
        // with them too.
        val map = if (appendCommonParams) HashMap(map) else map
        if (appendCommonParams && map is MutableMap<String, String>) {
            val projectBuild = map["project_build"]
            if (!projectBuild.isNullOrEmpty()) {
                map["build_path"] =
                    BuildInfoUtils.getBuildPath(GlobalParams.application, projectBuild)
            } else {
                map["project_build"] =
                    BuildInfoUtils.getBuildNumber(GlobalParams.application)
                map["build_path"] =
                    BuildInfoUtils.getBuildPath(GlobalParams.application, "")
            }
        }
        val runnable = MTDataFinder.getSoloHandler(
            2,
            1,
            eventId,
            103,
            map
        )
        // Logged before and after dispatch; on the worker-thread path without join, "after-call"
        // can appear before the upload finishes.
        AppCIALog.d1("", "soloTH pre-call")
        // Off the main thread the upload runs inline; otherwise it is handed to a worker thread
        if (!useNewThread && Thread.currentThread().id != getMainThreadID()) {
            runnable.call()
        } else {
            val thread = Thread({ runnable.call() }, "mtciacrash")
            thread.start()
            if (GlobalParams.enableThreadJoinWhenUpload) {
                try {
                    thread.join(THREAD_JOIN_TIME)
                } catch (e: Throwable) {
                    AppCIALog.w1("MtCrashCollector", e.toString())
                }
            }
        }
        AppCIALog.d1("", "soloTH after-call")
    }
}
