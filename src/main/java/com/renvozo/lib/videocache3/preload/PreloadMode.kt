package com.renvozo.lib.videocache3.preload

/** How much a preload fetches: a fixed size, a size that follows the network, or a period of the video. */
enum class PreloadMode {
    FIXED,
    DYNAMIC,
    PERIOD
}
