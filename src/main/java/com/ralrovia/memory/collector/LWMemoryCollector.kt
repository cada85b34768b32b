/*
 * Wraps a native memory collector whose instances call native code to fill an LWMemoryInfo or
 * report VM size, RSS pages and page size. The companion's static init loads the mtmcollector
 * library and initialises it, and reloadLibrary can run again later after a failure. getMBToPage
 * caches the pages-per-MiB ratio once it is computed.
 */
package com.ralrovia.memory.collector

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.onelinker.OneLinker

class LWMemoryCollector {
    external fun initLWMemoryCollector()
    external fun getLWMemoryInfo(emptyInfo: LWMemoryInfo): Boolean
    external fun getVMMemoryInByte(): Long
    external fun getVMRSSMemoryInPage(): Long
    external fun getPageSize(): Long

    companion object {
        @Volatile
        private var cacheMBtoPage: Long = 0

        private val sLock: Any = Any()

        @Volatile
        private var sIsLibLoaded = false

        init {
            reloadLibrary()
        }

        fun reloadLibrary() {
            if (!sIsLibLoaded) {
                synchronized(sLock) {
                    if (!sIsLibLoaded) {
                        // Both the library load and the native init must succeed. Any Throwable,
                        // including a linkage error, leaves the flag false so a later call can
                        // retry.
                        sIsLibLoaded = try {
                            OneLinker.loadLibrary("mtmcollector")
                            LWMemoryCollector().initLWMemoryCollector()
                            true
                        } catch (throwable: Throwable) {
                            false
                        }
                    }
                }
            }
        }

        fun isLoadSuccess(): Boolean {
            return sIsLibLoaded
        }

        /**
         * Number of memory pages in one MiB; falls back to 256 (4 KiB pages) when the native library is unavailable.
         */
        fun getMBToPage(): Long {
            if (cacheMBtoPage > 0) {
                return cacheMBtoPage
            }
            reloadLibrary()
            return try {
                if (sIsLibLoaded) {
                    // With 4096-byte pages this is 1048576 / 4096 = 256. A zero page size throws,
                    // lands in the catch and returns 256.
                    cacheMBtoPage = 1024 * 1024 / LWMemoryCollector().getPageSize()
                    cacheMBtoPage
                } else {
                    256
                }
            } catch (e: Throwable) {
                AppCIALog.d1("lwn", e.toString())
                256
            }
        }
    }
}
