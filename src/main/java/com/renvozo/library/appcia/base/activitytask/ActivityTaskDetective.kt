/*
 * Tracks which started activities are visible and turns the per-activity lifecycle stream into
 * app-level visible and invisible events. Application callbacks arrive here, update a set of
 * started activities, and are then relayed to each ActivityStateChangeListener in registration
 * order. When the first activity starts, onAppVisible fires before that activity's
 * onActivityStarted is relayed. When the last one stops, onAppInvisible fires before its
 * onActivityStopped. The single OnAppVisibleListener gets only the visible transition.
 */
package com.renvozo.library.appcia.base.activitytask

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class ActivityTaskDetective : Application.ActivityLifecycleCallbacks {

    /**
     * Holds hash codes of activities between onActivityStarted and onActivityStopped, and repeated
     * starts of one activity count once. Example: A starts (size 1, visible fires), B starts (size
     * 2, no event), A stops (size 1), B stops (size 0, invisible fires).
     */
    private val visibleActivityTask = HashSet<Int>(16)
    /**
     * Copy-on-write, so a listener added during a notification loop does not disturb it; the loop
     * works on the list as it was when it began.
     */
    private val mLifeCycleCallbackList = CopyOnWriteArrayList<ActivityStateChangeListener>()
    /**
     * Only one is kept, and a later setOnAppVisibleListener call replaces it.
     */
    private var onAppVisibleListener: OnAppVisibleListener? = null

    fun registerActivityLifecycleCallbacks(
        listener: ActivityStateChangeListener
    ) {
        mLifeCycleCallbackList.add(listener)
        // A listener added while an activity is already started would otherwise miss the visible
        // transition, so it is told at once; nothing is sent when the app is invisible.
        recallAppVisible(listener)
    }

    /**
     * 处理过[onActivityStarted]后再注册的情况
     */
    private fun recallAppVisible(listener: ActivityStateChangeListener) {
        if (visibleActivityTask.isNotEmpty()) {
            listener.onAppVisible()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        notifyActivityLifecycle {
            it.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        visibleActivityTask.add(activity.hashCode())
        if (visibleActivityTask.size == 1) {
            notifyActivityLifecycle {
                it.onAppVisible()
            }
            onAppVisibleListener?.onAppVisible()
        }

        notifyActivityLifecycle {
            it.onActivityStarted(activity)
        }

    }

    override fun onActivityResumed(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityPaused(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        visibleActivityTask.remove(activity.hashCode())
        if (visibleActivityTask.isEmpty()) {
            notifyActivityLifecycle {
                it.onAppInvisible()
            }
        }
        notifyActivityLifecycle {
            it.onActivityStopped(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        notifyActivityLifecycle {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        notifyActivityLifecycle {
            it.onActivityDestroyed(activity)
        }
    }

    private fun notifyActivityLifecycle(callBack: (ActivityStateChangeListener) -> Unit) {
        mLifeCycleCallbackList.forEach {
            callBack(it)
        }
    }

    fun setOnAppVisibleListener(listener: OnAppVisibleListener) {
        onAppVisibleListener = listener
    }


    fun interface OnAppVisibleListener {
        fun onAppVisible()
    }

    /**
     * Implementers must supply onAppVisible and onAppInvisible, while the per-activity callbacks
     * default to empty bodies so only the needed ones are overridden.
     */
    interface ActivityStateChangeListener : Application.ActivityLifecycleCallbacks {

        fun onAppVisible()

        fun onAppInvisible()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

    }
}
