/*
 * Serves URLs that FlowCreator routes as local files through a single local-source step. It uses
 * CacheFlow's per-URL directory, evictor notifications and disk info cache unchanged.
 */
package com.renvozo.lib.videocache3.main.flow

import android.content.Context
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.LocalSourceHandleChain
import com.renvozo.lib.videocache3.config.ProxyServerBuilder

class LocalSourceFlow(context: Context, sourceUrl: String, serverBuilder: ProxyServerBuilder) :
    CacheFlow(sourceUrl, serverBuilder) {

    private val chain = LocalSourceHandleChain(context, this, serverBuilder.fileNameGenerator).head()

    override fun getChain(): Chain {
        return chain
    }

}
