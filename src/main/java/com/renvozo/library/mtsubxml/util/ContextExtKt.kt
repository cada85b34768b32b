/*
 * Lifecycle guards: an activity counts as usable only when it is non-null, not destroyed and not
 * finishing. The fragment helpers also require that the fragment is not removing and not detached,
 * and isActive also requires that it is added.
 */
package com.renvozo.library.mtsubxml.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity?.isUseful() = this != null && !isDestroyed && !isFinishing

fun Fragment.getActivityAtSafe() = if (isRemoving || isDetached || !activity.isUseful()) null else activity

fun Fragment.isActive(): Boolean {
    return isAdded && !isRemoving && !isDetached && activity.isUseful()
}
