package com.renvozo.library.httpsign

import android.content.Context

/**
 * The application context the signing library loads its native part with.
 */
object HttpSignGlobal {
    private var globalContext: Context? = null

    @JvmStatic
    fun getGlobalContext(): Context? = globalContext

    @JvmStatic
    fun setGlobalContext(context: Context?) {
        globalContext = context
    }
}
