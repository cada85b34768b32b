/*
 * Keeps a process-wide record of activity lifecycle, foreground state, custom page events and
 * running jobs as diagnostic text. initialize registers this object once with the Application.
 * Each lifecycle callback appends a timestamped line to the activity history, updates the
 * foreground counters or the current activity, then relays the call to every registered callback.
 * Callers feed recordCustomPage and recordJobs, which keep bounded lists that the getters turn
 * into newline-joined text or JSON. Activity history, page history and jobs each use their own
 * lock.
 */
package com.renvozo.library.appcia.base.activitytask

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

object MTActivityMonitor : Application.ActivityLifecycleCallbacks {

    const val PAGE_BEGIN_ACTION = "onBegin"
    const val PAGE_END_ACTION = "onEnd"


    private const val INIT_ITEM_STRING_BUILDER_LEN = 64
    private const val INIT_LIST_STRING_BUILDER_LEN = 512
    private const val TAG = "AM"

    /**
     * Taken from the last stopped activity and read by the next onActivityStarted, so a
     * configuration change does not toggle foreground. The old activity stops with the flag true
     * and the count goes 1→0, so the state stays. The new one starts with the count going 0→1, and
     * since the flag is still true, nothing changes.
     */
    private var isActivityChangingConfigurations = false
    /**
     * Number of activities currently between started and stopped.
     */
    private var activityReferences = 0
    @Volatile
    private var isInitialized = false


    var currentActivity: WeakReference<Activity> = WeakReference(null)
        private set

    /**
     *  -1 未获取到状态
     *  其他为 AppUtil.getLastProcessState() 返回的进程状态
     * */
    var appStartState = -1

    var enterBackgroundElapsedRealTime = SystemClock.elapsedRealtime()

    @Volatile
    var isApplicationForeground = false
        private set


    fun initialize(application: Application, getAppProcessState: Boolean = true) {
        // The flag is checked and set under sLock so that concurrent calls register the callbacks
        // only once; later calls return without using their arguments.
        synchronized(sLock) {
            if (isInitialized) return
            isInitialized = true
        }

        application.registerActivityLifecycleCallbacks(this)
        AppCIALog.d1(TAG, "mt-a-m init")
        if (getAppProcessState) {
            safeCallAppCIABackgroundThread {
                fetchAppProcessState()
            }
        }
    }

    fun fetchAppProcessState(): Int {
        // Reads the process state only if hidden-API access is already open or unsealAll succeeds;
        // otherwise it returns -1 and both fields keep their values. A state equal to 2 sets
        // isApplicationForeground to true.
        if ((ReflectionHelper.isUnsealSuccess || ReflectionHelper.unsealAll())) {
            val lastProcessState = AppUtil.getLastProcessState()
            //是否回到前台
            isApplicationForeground = lastProcessState == 2
            appStartState = lastProcessState
            return lastProcessState
        }
        return -1
    }


    //注册回调
    private val activityLifecycleCallbacks by lazy {
        CopyOnWriteArraySet<Application.ActivityLifecycleCallbacks>()
    }

    fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        // Callbacks are relayed in the order they were added, and a duplicate add is ignored.
        if (activityLifecycleCallbacks.contains(callback))
            return

        activityLifecycleCallbacks.add(callback)
    }

    fun unRegisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        if (activityLifecycleCallbacks.contains(callback))
            activityLifecycleCallbacks.remove(callback)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        addHistory(activity, "onCreated")
        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        addHistory(activity, "onStarted")
        activityReferences++
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            isApplicationForeground = true
        }

        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityStarted(activity)
        }


    }

    override fun onActivityResumed(activity: Activity) {
        addHistory(activity, "onResumed")
        // Each resume replaces the weak reference. Clearing mDefaultActivityFlag means that once
        // any activity has resumed, a collected reference yields an empty name instead of the
        // startup marker.
        currentActivity = WeakReference(activity)
        mDefaultActivityFlag = ""
        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityResumed(activity)
        }

    }

    override fun onActivityPaused(activity: Activity) {
        addHistory(activity, "onPaused")
        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityPaused(activity)
        }

    }

    override fun onActivityStopped(activity: Activity) {
        addHistory(activity, "onStopped")

        isActivityChangingConfigurations = activity.isChangingConfigurations
        val isActivityChangingConfigurations = isActivityChangingConfigurations
        activityReferences--
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            isApplicationForeground = false
            // Recorded only on a real move to background, giving an elapsed-time base that is not
            // affected by wall-clock changes.
            enterBackgroundElapsedRealTime = SystemClock.elapsedRealtime()
        }

        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityStopped(activity)
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        addHistory(activity, "onSaveInstanceState")

        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        addHistory(activity, "onDestroyed")

        for (callbacks in activityLifecycleCallbacks) {
            callbacks.onActivityDestroyed(activity)
        }
    }


    /**
     * Reused for every history line so no builder is allocated per callback; the text is copied to
     * a String before it is stored.
     */
    private val mCacheStringBuilder = StringBuilder(INIT_ITEM_STRING_BUILDER_LEN)

    private val mActivityHistoryLock = Any()
    /**
     * Capped at the same number of entries as the page history; the oldest entry is dropped first.
     */
    private val mActivityHistory: LinkedList<String> = LinkedList()

    /*
        尚无 Activity resumed 时 getCurrentActivityName() 返回的标记
     */
    private var mDefaultActivityFlag = "startApp"

    private fun addHistory(activity: Activity, content: String) {
        mCacheStringBuilder.setLength(0)
        val currentTimeMillis = System.currentTimeMillis()
        // Line format is formatted time, activity canonical name, then the event name, separated
        // by single spaces.
        mCacheStringBuilder.append(MtFormatUtil.formatTime(currentTimeMillis)).append(" ").append(activity.javaClass.canonicalName).append(" ").append(content)
        synchronized(mActivityHistoryLock) {
            mActivityHistory.add(mCacheStringBuilder.toString())
            if (mActivityHistory.size > MAX_PAGE_RECORD_LENS) {
                mActivityHistory.removeFirst()
            }
        }
    }

    fun getCurrentActivityName(): String {

        val activity = currentActivity.get() ?: return mDefaultActivityFlag
        // canonicalName is null for anonymous and local classes, which then report "unknown".
        return activity.javaClass.canonicalName ?: "unknown"

    }

    fun getActivityHistory(): String {
        val sb = StringBuilder(INIT_LIST_STRING_BUILDER_LEN)
        synchronized(mActivityHistoryLock) {
            mActivityHistory.forEach {
                sb.append(it + "\n")
            }
        }

        return sb.toString()
    }

    private const val LIMIT_PAGE_NAME_LEN = 256
    private const val LIMIT_PAGE_PARAMS_STRING_LEN = 256
    private val mCachePageStringBuilder = StringBuilder(INIT_ITEM_STRING_BUILDER_LEN)
    private const val MAX_PAGE_RECORD_LENS = 50
    private val mPageHistoryLock = Any()
    private val mPageHistory = LinkedList<String>()
    /**
     * Name of the page last begun and not yet ended; empty when there is none.
     */
    private var mCurrentPage = ""

    fun recordCustomPage(page: String, action: String, params: Map<String, String>) {
        // Names longer than 256 chars keep only their first 256, so a 300-char name is stored as
        // its prefix, and the same cut string is compared on end.
        val subPage = if (page.length > LIMIT_PAGE_NAME_LEN) page.substring(0, LIMIT_PAGE_NAME_LEN) else page
        synchronized(mPageHistoryLock) {
            when (action) {
                PAGE_BEGIN_ACTION -> mCurrentPage = subPage
                // An end clears the current page only if it names that page, so ending an older
                // page leaves a newer one current; any action, known or not, is still logged
                // below.
                PAGE_END_ACTION -> if (TextUtils.equals(mCurrentPage, subPage)) {
                    mCurrentPage = ""
                }
            }
            // The let applies to the whole if/else: empty params give an empty suffix, otherwise
            // their JSON cut to 256 chars.
            if (params.isEmpty()) ""
            else {
                val paramsRes = GsonHelper.toString(params)
                if (paramsRes.length > LIMIT_PAGE_PARAMS_STRING_LEN)
                    paramsRes.substring(0, LIMIT_PAGE_PARAMS_STRING_LEN)
                else paramsRes
            }.let { paramsRes ->
                mCachePageStringBuilder.setLength(0)
                mCachePageStringBuilder.append(MtFormatUtil.formatTime(System.currentTimeMillis())).append(" ")
                        .append(subPage).append(" ")
                        .append(action).append(" ")
                        .append(paramsRes)
                mPageHistory.addLast(mCachePageStringBuilder.toString())
            }
            // Each call adds exactly one line, so a single removal keeps the list at
            // MAX_PAGE_RECORD_LENS (50) entries.
            if (mPageHistory.size > MAX_PAGE_RECORD_LENS) {
                mPageHistory.removeFirst()
            }
        }
    }

    fun getCurrentPage(): String {
        synchronized(mPageHistoryLock) {
            return mCurrentPage
        }
    }

    fun getPageHistory(): String {
        val sb = StringBuilder(INIT_LIST_STRING_BUILDER_LEN)
        synchronized(mPageHistoryLock) {
            mPageHistory.forEach {
                sb.append(it + "\n")
            }
        }
        return sb.toString()
    }

    private const val JOBS_LIST_MAX_NUM = 10
    private const val JOB_NAME_MAX_LEN = 64
    private val mJobsLock = Any()
    private val mJobs = LinkedList<String>()
    fun recordJobs(job: String, action: String, params: Map<String, String> = emptyMap()) {
        //params：此处不做处理
        val subJob = if (job.length > JOB_NAME_MAX_LEN) {
            job.substring(0, JOB_NAME_MAX_LEN)
        } else {
            job
        }
        // Begin moves an existing name to the tail. A new name is appended, and past
        // JOBS_LIST_MAX_NUM the oldest is dropped, so with ten jobs an eleventh evicts the head.
        // End removes the first match, and other actions are only logged.
        when (action) {
            PAGE_BEGIN_ACTION -> synchronized(mJobsLock) {
                val index = mJobs.indexOf(subJob)
                if (index >= 0) {
                    mJobs.removeAt(index)
                    mJobs.addLast(subJob)
                } else {
                    mJobs.addLast(subJob)
                    if (mJobs.size > JOBS_LIST_MAX_NUM) {
                        val first = mJobs.pollFirst()
                        AppCIALog.d1(TAG, "jobs remove old: $first")
                    }
                }
            }
            PAGE_END_ACTION -> synchronized(mJobsLock) {
                mJobs.remove(subJob)
            }
            else -> {
                AppCIALog.d1(TAG, "unknown action=$action")
            }
        }
    }


    fun getCurrentJobs(): String {
        synchronized(mJobsLock) {
            // Serialized under the lock so the JSON array reflects one consistent list.
            return GsonHelper.toString(mJobs)
        }
    }

    /**
     * Guards only the isInitialized check in initialize.
     */
    private val sLock = Any()
}
