/*
 * Serves a source URL through three handlers in a fixed order: NoDispatchChain, then
 * GetFileLengthChain, then FileCacheHandleChain. The last one works through a pool built on
 * FixedPieceFileStorage. The flow hands out the assembled chain and releases the pool's resources
 * on close.
 */
package com.renvozo.lib.videocache3.main.flow

import android.content.Context

import com.renvozo.lib.videocache3.cache.FileStoragePool
import com.renvozo.lib.videocache3.cache.FixedPieceFileStorage
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.FileCacheHandleChain
import com.renvozo.lib.videocache3.chain.GetFileLengthChain
import com.renvozo.lib.videocache3.chain.NoDispatchChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.main.VideoCacheLog

/**
 * use FixedPieceFileStorage As A Cache
 */
class NoDispatchCacheFlow(
    private val context: Context,
    sourceUrl: String,
    serverBuilder: ProxyServerBuilder
) : CacheFlow(sourceUrl, serverBuilder) {

    /**
     * Must stay above chain: Kotlin runs property initializers in declaration order, so declaring
     * it below would pass a null pool to FileCacheHandleChain.
     */
    private val fileStoragePool = FileStoragePool(FixedPieceFileStorage())

    private val chain: Chain =
        NoDispatchChain(context, this, serverBuilder.fileNameGenerator)
            .next(GetFileLengthChain(context, this, serverBuilder.fileNameGenerator))
            .next(
                FileCacheHandleChain(
                    context, this,
                    getCacheDir(), fileStoragePool, serverBuilder.fileNameGenerator
                )
            )
            .head()

    override fun getChain(): Chain {
        return chain
    }

    override fun close() {
        super.close()
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("cacheFlow close NoDispatchCacheFlow")
        }
        // The storage and the slice pool are both closed, and only after the base class has
        // closed.
        fileStoragePool.fileStorage.close()
        fileStoragePool.sliceCachePool.close()
    }
}
