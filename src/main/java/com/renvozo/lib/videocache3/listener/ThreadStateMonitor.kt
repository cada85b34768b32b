package com.renvozo.lib.videocache3.listener

/** Lets a download or read task ask whether the thread that owns it was shut down. */
interface ThreadStateMonitor {
    fun isShutdown(): Boolean
}
