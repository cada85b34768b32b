package com.renvozo.library.mtsubxml.base.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Dialog that shows and dismisses only while its activity is alive, so a late callback cannot
 * throw a BadTokenException or leak the window.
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
        if (isShowing && isActivityAlive()) {
            super.dismiss()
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
