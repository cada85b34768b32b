package com.renvozo.library.appcia.crash.core

import android.content.Context
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import xcrash.ICrashCallback
import xcrash.XCrash

/**
 * Initializes XCrash with the given parameters, with the given callback registered for Java
 * crashes, native crashes and ANRs.
 */
class DefaultXCrashInitializer : IXCrashInitializer {

    override fun init(
        context: Context?,
        defaultParams: XCrash.InitParameters?,
        callback: ICrashCallback?
    ) {
        if (callback != null) {
            defaultParams?.setJavaCallback(callback)?.setNativeCallback(callback)?.setAnrCallback(callback)
        }
        XCrash.init(context, defaultParams)
    }
}
