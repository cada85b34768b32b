package com.renvozo.lib.videocache3.main

/** The kinds of proxy server MTVideoCache keeps one of per cache directory. */
enum class ProxyType {
    VIDEO
}
