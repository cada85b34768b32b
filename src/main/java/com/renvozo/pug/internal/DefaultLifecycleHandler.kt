/*
 * Turns activity and fragment lifecycle callbacks into log lines written through
 * Pug.printAndRecord at the configured lifecycle output level. Activity lines are tagged Pug-A and
 * fragment lines Pug-F.
 */
package com.renvozo.pug.internal

import android.app.Activity

import androidx.fragment.app.Fragment

import com.renvozo.pug.core.Pug

internal class DefaultLifecycleHandler : IPugLifecycle {

    override fun onActivityLifecycle(activity: Activity, activityLifecycle: String) {
        val level = Pug.getConfig()?.lifecycleOutPutLevel
        // Level 5 turns lifecycle output off
        if (level == 5) {
            return
        }
        Pug.printAndRecord(
            level!!,
            "Pug-A",
            "$activityLifecycle -> ${activity.javaClass.canonicalName}@${activity.hashCode()}"
        )
    }

    override fun onFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String) {
        val level = Pug.getConfig()?.lifecycleOutPutLevel
        // Level 5 turns lifecycle output off
        if (level == 5) {
            return
        }
        Pug.printAndRecord(
            level!!,
            "Pug-F",
            "$fragmentLifecycle -> ${fragment.javaClass.canonicalName}@${fragment.hashCode()}"
        )
    }

    override fun onAllFragmentLifecycle(fragment: Fragment, fragmentLifecycle: String) {
        // Only reads the configured level; these events are not output
        Pug.getConfig()?.lifecycleOutPutLevel ?: return
    }
}
