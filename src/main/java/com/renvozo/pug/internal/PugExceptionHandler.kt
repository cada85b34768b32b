/*
 * Logs uncaught exceptions through Pug.e using the injected format, then passes each one on to the
 * previous default handler.
 */
package com.renvozo.pug.internal

import com.renvozo.pug.core.Pug

internal class PugExceptionHandler(private val mExceptionFormat: IExceptionFormat = LogStackTraceExceptionFormat()) :
    Thread.UncaughtExceptionHandler {

    /**
     * Read before init replaces the default, since initializers run in declaration order;
     * otherwise this handler would capture itself and call itself again.
     */
    private val mDefaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val format = mExceptionFormat.logUncaughtException(t, e)
        Pug.e(TAG, format.toString())
        if (mDefaultHandler == null) return
        mDefaultHandler.uncaughtException(t, e)
    }

    companion object {
        private const val TAG = "Pug-Exc"
    }
}
