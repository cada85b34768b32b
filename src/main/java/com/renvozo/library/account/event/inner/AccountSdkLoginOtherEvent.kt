/*
 * Reports a login from another path. It holds its activity only weakly, so the getter returns null
 * once that activity is collected.
 */
package com.renvozo.library.account.event.inner

import android.app.Activity

import java.lang.ref.WeakReference

class AccountSdkLoginOtherEvent(activity: Activity, val justExitBindPhone: Boolean = false) {
    private val weakReference = WeakReference(activity)
    val activity: Activity?
        get() {
            return weakReference.get()
        }
}
