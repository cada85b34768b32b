package com.renvozo.lib.videocache3.strategy

/** What a download does on an http 301/302: retry the url as https, or follow the redirect. */
enum class HttpMovedRetryStrategy {
    REPLACE_HTTPS,
    FOLLOW_HTTP_DIRECT
}
