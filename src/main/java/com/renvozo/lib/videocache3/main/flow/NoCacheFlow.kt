/*
 * Flow for requests with caching turned off. A dispatch step, DispatchV2Chain or NoDispatchChain
 * depending on isDispatch, is followed by a no-cache handling step. In start, the base class still
 * notifies the evictor about the per-URL directory and creates a disk info cache for it.
 */
package com.renvozo.lib.videocache3.main.flow

import android.content.Context
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.DispatchV2Chain
import com.renvozo.lib.videocache3.chain.NoCacheHandleChain
import com.renvozo.lib.videocache3.chain.NoDispatchChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder

internal class NoCacheFlow(context: Context, sourceUrl: String, serverBuilder: ProxyServerBuilder, isDispatch: Boolean) :
    CacheFlow(sourceUrl, serverBuilder) {

    /**
     * isDispatch is read only here, so the dispatch step is fixed for the life of the flow.
     */
    private val chain = if (isDispatch) {
        DispatchV2Chain(context, this, serverBuilder.fileNameGenerator)
            .next(
                NoCacheHandleChain(
                    context,
                    this,
                    serverBuilder.fileNameGenerator
                )
            )
            .head()
    } else {
        NoDispatchChain(context, this, serverBuilder.fileNameGenerator)
            .next(
                NoCacheHandleChain(
                    context,
                    this,
                    serverBuilder.fileNameGenerator
                )
            )
            .head()
    }


    override fun getChain(): Chain {
        return chain
    }

}
