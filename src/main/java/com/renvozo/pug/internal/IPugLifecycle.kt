package com.renvozo.pug.internal

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Told of each activity and fragment lifecycle step, by its name ("onCreate", ...).
 */
interface IPugLifecycle {
    fun onActivityLifecycle(activity: Activity, activityLifecycle: String)

    fun onFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String)

    fun onAllFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String)
}
