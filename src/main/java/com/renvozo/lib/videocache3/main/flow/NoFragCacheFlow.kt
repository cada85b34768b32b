/*
 * Serves a source URL through one of two handler chains, picked once at construction by
 * isDispatch. Both chains end in NoFragCacheHandleChain, which works on a single
 * RandomAccessFileStorage owned by this flow. The chain stays fixed for the flow's life, and close
 * shuts that storage after the base class closes.
 */
package com.renvozo.lib.videocache3.main.flow

import android.content.Context

import com.renvozo.lib.videocache3.cache.RandomAccessFileStorage
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.DispatchV2Chain
import com.renvozo.lib.videocache3.chain.NoDispatchChain
import com.renvozo.lib.videocache3.chain.NoFragCacheHandleChain
import com.renvozo.lib.videocache3.chain.QingCDNChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder

/**
 * use RandomAccessFileStorage
 */
class NoFragCacheFlow(
    context: Context,
    sourceUrl: String,
    serverBuilder: ProxyServerBuilder, isDispatch: Boolean
) : CacheFlow(sourceUrl, serverBuilder) {

    /**
     * Stays above chain so that it is already set when either branch passes it to
     * NoFragCacheHandleChain.
     */
    private val fileStorage = RandomAccessFileStorage()

    /**
     * With isDispatch, the request passes DispatchV2Chain and QingCDNChain before the cache
     * handler; without it, only NoDispatchChain comes first.
     */
    private val chain: Chain = if (isDispatch) {
        DispatchV2Chain(context, this, serverBuilder.fileNameGenerator).next(
            QingCDNChain(
                context, this, serverBuilder.fileNameGenerator
            )
        ).next(
            NoFragCacheHandleChain(
                context,
                this, serverBuilder.fileNameGenerator, fileStorage, getCacheDir()
            )
        ).head()
    } else {
        NoDispatchChain(context, this, serverBuilder.fileNameGenerator)
            .next(
                NoFragCacheHandleChain(
                    context, this, serverBuilder.fileNameGenerator, fileStorage, getCacheDir()
                )
            )
            .head()
    }

    override fun getChain(): Chain {
        return chain
    }

    override fun close() {
        super.close()
        fileStorage.close()
    }

}
