/*
 * Cloud disk event with a login flag; activity is held weakly and reads null once garbage
 * collected.
 */
package com.renvozo.library.account.event

import android.app.Activity
import java.lang.ref.WeakReference

class CloudDiskEvent(
        val login: Boolean,
        activity: Activity) {

    /**
     * 设计目的防止：[activity]持留造成的内存泄漏
     */
    private val weakReference = WeakReference(activity)

    val activity: Activity?
        get() = weakReference.get()
}
