/*
 * Declares native functions backed by the "mttmo" library. Constructing an instance, or calling
 * loadLibraryOnce, loads that library.
 */
package com.bradalin.n

import com.renvozo.onelinker.OneLinker

class Tu {
    external fun sal(androidSystemVersion: Int, value: String?): Boolean
    external fun unzI(): Boolean
    external fun ontI(): Boolean
    external fun vsvr(value: String?): String?
    external fun sdmt(type: Int): String?

    companion object {
        const val SDMT_TYPE_M = 0
        const val SDMT_TYPE_A = 1
        @Volatile
        private var sIsLibLoaded = false
        private val sLock = Any()

        // Double-checked locking: once the volatile flag is true, the lock is skipped. A failed
        // load is swallowed and leaves the flag false, so the next call tries again.
        fun loadLibraryOnce() {
            if (sIsLibLoaded) {
                return
            }
            synchronized(sLock) {
                if (!sIsLibLoaded) {
                    val success: Boolean = try {
                        OneLinker.loadLibrary("mttmo")
                        true
                    } catch (t: Throwable) {
                        false
                    }
                    sIsLibLoaded = success
                }
            }
        }
    }

    init {
        loadLibraryOnce()
    }
}
