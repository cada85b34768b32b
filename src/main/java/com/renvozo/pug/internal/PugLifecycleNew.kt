package com.renvozo.pug.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Hands every activity's lifecycle steps, and those of the fragments of each fragment activity,
 * to Pug's lifecycle handler.
 */
class PugLifecycleNew(context: Context, private val handler: IPugLifecycle = DefaultLifecycleHandler()) :
    Application.ActivityLifecycleCallbacks {

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        private fun step(f: Fragment, name: String) {
            handler.onFragmentLifecycle(f, name)
            handler.onAllFragmentLifecycle(f, name)
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = step(f, "onCreate")
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = step(f, "onStart")
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = step(f, "onResume")
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = step(f, "onPause")
        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = step(f, "onStop")
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = step(f, "onDestroy")
    }

    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        handler.onActivityLifecycle(activity, "onCreate")
    }

    override fun onActivityStarted(activity: Activity) = handler.onActivityLifecycle(activity, "onStart")

    override fun onActivityResumed(activity: Activity) = handler.onActivityLifecycle(activity, "onResume")

    override fun onActivityPaused(activity: Activity) = handler.onActivityLifecycle(activity, "onPause")

    override fun onActivityStopped(activity: Activity) = handler.onActivityLifecycle(activity, "onStop")

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) = handler.onActivityLifecycle(activity, "onDestroy")
}
