package com.renvozo.lib.videocache3.preload

/** The order queued preloads run in. */
enum class PreloadOrder {
    FIFO,
    LIFO
}
