package com.renvozo.library.appcia.crash.core

import android.content.Context
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import xcrash.ICrashCallback
import xcrash.XCrash

/**
 * Initializes XCrash with the given parameters exactly as supplied, adding nothing of its own.
 */
class DefaultXCrashInitializer : IXCrashInitializer {

    override fun init(
        context: Context?,
        defaultParams: XCrash.InitParameters?,
        callback: ICrashCallback?
    ) {
        XCrash.init(context, defaultParams)
    }
}
