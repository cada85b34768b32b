package com.renvozo.lib.videocache3.main

interface OnSocketShutdownListener {
    /**
     * Called with the source URL whose client connection shut down.
     */
    fun onClientShutDown(sourceUrl: String)
}
