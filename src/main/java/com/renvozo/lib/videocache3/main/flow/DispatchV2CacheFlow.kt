/*
 * Cached playback flow for fragment-cached, dispatched URLs. It builds a four-step chain of
 * dispatch, CDN, file-length and file-cache handling, and the last step stores data in the per-URL
 * directory through a pool wrapping fixed-piece file storage. close first runs the base close,
 * which interrupts the chain, and then closes that storage. A CloseGuard checks that close is
 * called, but only when logging is on or the process runs under a monkey test.
 */
package com.renvozo.lib.videocache3.main.flow

import android.app.ActivityManager
import android.content.Context
import com.renvozo.lib.videocache3.cache.FileStoragePool
import com.renvozo.lib.videocache3.cache.FixedPieceFileStorage
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.DispatchV2Chain
import com.renvozo.lib.videocache3.chain.FileCacheHandleChain
import com.renvozo.lib.videocache3.chain.GetFileLengthChain
import com.renvozo.lib.videocache3.chain.QingCDNChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.util.CloseGuard

internal class DispatchV2CacheFlow(context: Context, sourceUrl: String, serverBuilder: ProxyServerBuilder) :
    CacheFlow(sourceUrl, serverBuilder) {

    /**
     * This flow owns the pool: it hands it to the cache step and closes both of its parts in
     * close().
     */
    private val fileStoragePool = FileStoragePool(FixedPieceFileStorage())

    private val closeGuard: CloseGuard = CloseGuard.get()
    /**
     * Read once, so the guard checks in init, close and finalize all use the same value.
     */
    private val userAMonkey = ActivityManager.isUserAMonkey()

    init {
        if (VideoCacheLog.logEnable || userAMonkey)
            closeGuard.open("close")
    }

    /**
     * The chain is built once per flow. getCacheDir() here returns the base per-URL directory
     * because this class does not override it.
     */
    private val chain = DispatchV2Chain(context, this, serverBuilder.fileNameGenerator)
        .next(
            QingCDNChain(context, this, serverBuilder.fileNameGenerator)
        )
        .next(
            GetFileLengthChain(
                context,
                this,
                serverBuilder.fileNameGenerator,
            )
        )
        .next(
            FileCacheHandleChain(
                context,
                this,
                getCacheDir(),
                fileStoragePool,
                serverBuilder.fileNameGenerator
            )
        )
        .head()

    override fun getChain(): Chain {
        return chain
    }

    override fun close() {
        super.close()
        if (VideoCacheLog.logEnable || userAMonkey) {
            closeGuard.close()
            VideoCacheLog.d("cacheFlow close DispatchV2CacheFlow")
        }
        // These run after super.close(), so the chain has already been interrupted when the
        // storage is closed.
        fileStoragePool.fileStorage.close()
        fileStoragePool.sliceCachePool.close()

    }

    fun finalize() {
        // This uses the same condition as init, so the check only runs when the guard was opened.
        if (!VideoCacheLog.logEnable && !userAMonkey) return
        closeGuard.warnIfOpen()
    }
}
