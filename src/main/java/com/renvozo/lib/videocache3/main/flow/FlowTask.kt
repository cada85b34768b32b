/*
 * Immutable description of one proxy request that a flow's start receives. It holds the source and
 * real play URLs with their file names, the HTTP request, and optional preload and URL settings.
 */
package com.renvozo.lib.videocache3.main.flow

import com.renvozo.lib.videocache3.bean.ProxyUrlParams
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.main.GetRequest

data class FlowTask(
    val taskId: Int,
    val sourceUrl: String,
    val videoDataBean: VideoDataBean?,
    val sourceUrlFileName: String,
    val realPlayUrl: String,
    val realPlayFileNameWithParams: String,
    val httpGetRequest: GetRequest,
    val preLoadConfig: PreLoadConfig? = null,     //非null表示预加载
    val dispatch: Boolean = false,
    val proxyUrlParams: ProxyUrlParams? = null
) {
    fun isPreload() = preLoadConfig != null
    /**
     * Fragment caching counts as enabled when proxyUrlParams is null.
     */
    fun fragmentCacheEnable() = proxyUrlParams?.fragmentCacheEnable ?: true
}
