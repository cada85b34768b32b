/*
 * Loads the koom-strip-dump native library at most once, using double-checked locking on a
 * volatile flag. A failed load is not remembered, so later calls try again.
 */
package com.kwai.koom.base

import com.renvozo.onelinker.OneLinker

object KoomNativeLib {
    @Volatile
    private var isLoad = false

    fun loadLibrary() = if (isLoad) {
        true
    } else {
        synchronized(this) {
            if (isLoad) {
                true
            } else {
                isLoad = loadLibraryInternal()
                isLoad
            }
        }
    }

    private fun loadLibraryInternal(): Boolean {
        return try {
            OneLinker.loadLibrary("koom-strip-dump")
            true
        } catch (e: Throwable) {
            false
        }
    }
}
