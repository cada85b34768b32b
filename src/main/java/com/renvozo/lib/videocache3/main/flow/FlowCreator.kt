/*
 * Chooses the CacheFlow subclass for a request from its URL prefix and three flags.
 */
package com.renvozo.lib.videocache3.main.flow

import android.content.Context
import com.renvozo.lib.videocache3.config.ProxyServerBuilder

internal object FlowCreator {
    @JvmStatic
    fun newFlow(
        context: Context,
        serverBuilder: ProxyServerBuilder,
        sourceUrl: String,
        isDispatch: Boolean,
        useCache: Boolean,
        fragCacheEnable: Boolean
    ): CacheFlow {
        // The case-sensitive "Local" prefix wins over every flag. Otherwise useCache=false gives
        // NoCacheFlow. With caching on, fragCacheEnable picks DispatchV2 or NoDispatch by
        // isDispatch, or else NoFragCacheFlow, which takes isDispatch itself. For example,
        // useCache=true, fragCacheEnable=false and isDispatch=true gives NoFragCacheFlow(...,
        // true).
        return if (sourceUrl.startsWith("Local")) {
            //本地文件
            LocalSourceFlow(context, sourceUrl,serverBuilder)
        } else if (useCache) {
            if (fragCacheEnable) {
                if (isDispatch) {
                    DispatchV2CacheFlow(context, sourceUrl, serverBuilder)
                } else {
                    NoDispatchCacheFlow(context, sourceUrl, serverBuilder)
                }
            } else {
                NoFragCacheFlow(context, sourceUrl, serverBuilder,isDispatch)
            }
        } else {
            NoCacheFlow(context, sourceUrl, serverBuilder,isDispatch)
        }
    }

}
