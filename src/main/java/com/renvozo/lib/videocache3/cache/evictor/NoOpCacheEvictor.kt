/*
 * Evictor that ignores start and end events, so it never deletes anything.
 */
package com.renvozo.lib.videocache3.cache.evictor

import java.io.File

class NoOpCacheEvictor : CacheEvictor {
    override fun onStartFile(file: File) {
    }

    override fun onEndFile(file: File) {
    }
}
