package com.renvozo.lib.videocache3.main

/**
 * The resolutions a play url can be dispatched in; size is the height that the dispatch map and
 * the proxy url ("r=") use as the key.
 */
enum class VideoResolution(val size: Int) {
    VIDEO_480(480),
    VIDEO_720(720),
    VIDEO_1080(1080)
}
