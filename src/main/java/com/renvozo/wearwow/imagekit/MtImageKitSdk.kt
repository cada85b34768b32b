/*
 * Runs the kit's GL setup once per process, using double-checked locking on a volatile flag.
 */
package com.renvozo.wearwow.imagekit

import android.content.Context

import com.renvozo.mtimagekit.MTIKGlobalInterface

/**
 * MTImageKit GL 初始化（[MTIKGlobalInterface.makeUp4glInit] + [MTIKGlobalInterface.glInit]），只执行一次。
 */
object MtImageKitSdk {
    @Volatile
    private var glInitialized = false

    fun initGl() {
        // Lock-free fast path once setup has finished.
        if (glInitialized) return
        synchronized(this) {
            // Checks again under the lock so that a racing second caller skips setup.
            if (glInitialized) return
            MTIKGlobalInterface.makeUp4glInit {
                MTIKGlobalInterface.glInit()
            }
            // The flag is set only after makeUp4glInit returns, so if it throws, a later call
            // retries.
            glInitialized = true
        }
    }

    fun init(context: Context) {
        initGl()
    }
}
