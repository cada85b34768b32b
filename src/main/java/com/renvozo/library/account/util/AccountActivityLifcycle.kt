/*
 * Cleans up sign-in listeners when an activity is destroyed. Only onActivityDestroyed does work;
 * the other callbacks are empty. It receives events only once registered with the Application.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renvozo.library.account.open.AccountLoginHelper

/**
 * Drops the sign-in listeners an activity registered when it is destroyed.
 */
class AccountActivityLifcycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Called for each destroyed activity of the app, whether or not it registered listeners.
        AccountLoginHelper.unRegisterEvent(activity)
    }
}
