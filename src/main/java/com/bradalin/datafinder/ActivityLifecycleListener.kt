/*
 * Supplies the activity lifecycle callbacks that AbsAgent registers under the "mtdf" name. Every
 * callback body is empty, so registering this listener has no effect on tracked events.
 */
package com.bradalin.datafinder

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Todo 检查是否需要在各个阶段上报Activity-Name
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
