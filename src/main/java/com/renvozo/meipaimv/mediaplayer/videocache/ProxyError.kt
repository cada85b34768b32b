package com.renvozo.meipaimv.mediaplayer.videocache

/**
 * proxy error
 */
data class ProxyError(
    val isProxyError: Boolean,//是否为proxy error
    val proxyErrorCode: Int//proxy errorCode
)
