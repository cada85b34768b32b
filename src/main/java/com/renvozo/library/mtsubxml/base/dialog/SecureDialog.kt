package com.renvozo.library.mtsubxml.base.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Dialog that shows only while its activity is alive, so a late callback cannot throw a
 * BadTokenException, and always dismisses a showing window so it cannot leak.
 */
open class SecureDialog : LeakSafeDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun show() {
        if (isActivityAlive()) {
            super.show()
        }
    }

    override fun dismiss() {
        if (isShowing) {
            // Once the activity is destroyed the system has removed its windows, and removing
            // this one again throws.
            try {
                super.dismiss()
            } catch (ignore: IllegalArgumentException) {
            }
        }
    }

    private fun isActivityAlive(): Boolean {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return !c.isFinishing && !c.isDestroyed
            }
            c = c.baseContext
        }
        return true
    }
}
