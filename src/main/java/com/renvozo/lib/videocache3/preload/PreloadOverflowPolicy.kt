package com.renvozo.lib.videocache3.preload

/** What a full preload queue does with one more task. */
enum class PreloadOverflowPolicy {
    WAIT,
    DISCARD_OLDEST_TASK,
    DISCARD_NEW_TASK
}
